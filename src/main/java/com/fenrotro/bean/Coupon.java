/*
 * Holds one coupon as six string fields with plain getters and setters, each null until set. money
 * and money_mini stay text, so any numeric comparison needs parsing by the caller.
 */
package com.fenrotro.bean;

public class Coupon {

	private String id;
	private String money;
	private String at_e;
	private String code;
	private String tye;
	private String money_mini;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
	public String getAt_e() {
		return at_e;
	}
	public void setAt_e(String at_e) {
		this.at_e = at_e;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getTye() {
		return tye;
	}
	public void setTye(String tye) {
		this.tye = tye;
	}
	
	public String getMoney_mini() {
		return money_mini;
	}
	public void setMoney_mini(String money_mini) {
		this.money_mini = money_mini;
	}
	/**
	 * Reports only id and money, leaving out code, tye, at_e and money_mini.
	 */
	@Override
	public String toString() {
		return "Coupon [id=" + id + ", money=" + money + "]";
	}
	
	
}
