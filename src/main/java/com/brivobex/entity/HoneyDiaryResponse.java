package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

import java.util.List;

/**
 * Extends BaseEntity. prg holds a single diary and reg holds a list.
 */
public class HoneyDiaryResponse extends BaseEntity {

	private static final long serialVersionUID = -4084094941942821510L;
	
	public String uid;
	public String qj_id;
	public HoneyDiary prg;
	public List<HoneyDiary> reg;
	
}
