package com.brivobex.entity;

import com.brivobex.base.BaseEntity;

/**
 * 资金操作的返回
 */
public class FundeEntity extends BaseEntity {
	private static final long serialVersionUID = 1L;
}
