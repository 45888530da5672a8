/*
 * Holds one summary made of five private strings, uid, count, sum, qj_id and rest_money, plus a
 * list of PartM detail rows. Every field is reached only through a getter and setter that store
 * and return the value as given.
 */
package com.brivobex.bean;

import com.brivobex.base.BaseEntity;

import java.util.List;

public class PartMoney extends BaseEntity{
	/**
	 * Stays null until setList runs, and getList returns the very list reference that was set.
	 */
	private List<PartM> list;
	/**
	 * A non-static inner class, so each PartM belongs to an enclosing PartMoney and is created in
	 * Java as partMoney.new PartM().
	 */
	public class PartM extends BaseEntity{		
		private String friends_name;
		private String partmoney_money;
		private String partmoney_id;
		private String benison;
		public String getPartmoney_id() {
			return partmoney_id;
		}
		public void setPartmoney_id(String partmoney_id) {
			this.partmoney_id = partmoney_id;
		}
		public String getBack_money() {
			return back_money;
		}
		public void setBack_money(String back_money) {
			this.back_money = back_money;
		}
		public String getBack_remark() {
			return back_remark;
		}
		public void setBack_remark(String back_remark) {
			this.back_remark = back_remark;
		}
		/**
		 * These fields sit below their accessors, which Java allows; field order in the class body
		 * does not change which accessor reads which field.
		 */
		private String back_money;
		private String back_remark;
		private String partmoney_time;
		public String getPartmoney_time() {
			return partmoney_time;
		}
		public void setPartmoney_time(String partmoney_time) {
			this.partmoney_time = partmoney_time;
		}
		public String getFriends_name() {
			return friends_name;
		}
		public void setFriends_name(String friends_name) {
			this.friends_name = friends_name;
		}
		public String getPartmoney_money() {
			return partmoney_money;
		}
		public void setPartmoney_money(String partmoney_money) {
			this.partmoney_money = partmoney_money;
		}
		public String getBenison() {
			return benison;
		}
		public void setBenison(String benison) {
			this.benison = benison;
		}
		
	}
	/**
	 * Amounts such as sum and rest_money are strings, so comparing or adding them needs parsing by
	 * the caller.
	 */
	private String uid;	
	private String count;
	private String sum;
	private String qj_id;
	private String rest_money;
	public String getRest_money() {
		return rest_money;
	}
	public void setRest_money(String rest_money) {
		this.rest_money = rest_money;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getSum() {
		return sum;
	}
	public void setSum(String sum) {
		this.sum = sum;
	}
	public String getQj_id() {
		return qj_id;
	}
	public void setQj_id(String qj_id) {
		this.qj_id = qj_id;
	}
	public List<PartM> getList() {
		return list;
	}
	public void setList(List<PartM> list) {
		this.list = list;
	}

}
