/*
 * One prize entry with an accessor for each field. Only round is numeric: an int that reads 0 when
 * never set. amount and count are strings that need parsing before arithmetic.
 */
package com.brivobex.bean;

/**
 * 抽奖奖项
 */
public class LuckDrawBean {
	private String id;
	private int round;
	private String type;
	private String amount;
	private String prize_name;
	/**
	 * Text such as "3"; parse it with Integer.parseInt before counting with it.
	 */
	private String count;
	private String prize_img;
	/**
	 * win_mobile and true_name have no default, so a prize without them reads null.
	 */
	private String win_mobile;
	private String true_name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public int getRound() {
		return round;
	}
	public void setRound(int round) {
		this.round = round;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getPrize_name() {
		return prize_name;
	}
	public void setPrize_name(String prize_name) {
		this.prize_name = prize_name;
	}
	public String getCount() {
		return count;
	}
	public void setCount(String count) {
		this.count = count;
	}
	public String getPrize_img() {
		return prize_img;
	}
	public void setPrize_img(String prize_img) {
		this.prize_img = prize_img;
	}
	public String getWin_mobile() {
		return win_mobile;
	}
	public void setWin_mobile(String win_mobile) {
		this.win_mobile = win_mobile;
	}
	public String getTrue_name() {
		return true_name;
	}
	public void setTrue_name(String true_name) {
		this.true_name = true_name;
	}
}
