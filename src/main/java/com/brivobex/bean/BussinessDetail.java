/*
 * One business category, with id, name and listorder kept as text; its businesses sit in list,
 * which stays null until set.
 */
package com.brivobex.bean;

import com.brivobex.entity.MyBussinessDetail;

import java.util.List;

/**
 * 商家分类，list 为该分类下的商家
 */
public class BussinessDetail {
	private String id;
	private String name;
	/**
	 * Text, so ordering by it as strings puts "10" before "9"; parse it first.
	 */
	private String listorder;
	private List<MyBussinessDetail> list;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getListorder() {
		return listorder;
	}
	public void setListorder(String listorder) {
		this.listorder = listorder;
	}
	public List<MyBussinessDetail> getList() {
		return list;
	}
	public void setList(List<MyBussinessDetail> list) {
		this.list = list;
	}
}
