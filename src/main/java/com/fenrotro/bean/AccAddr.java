/*
 * Holds one consignee address row. Each of the twelve fields has a getter and setter that store
 * and return the value unchanged, with no checks or conversion, so any field never set reads back
 * as null.
 */
package com.fenrotro.bean;

/**
 * Consignee address of a customer. py is the pinyin group label used by the pick list; b_sel is 1
 * for the row the user marked.
 */
public class AccAddr {
	private String id;
	private String name;
	private String linkman;
	private String phone;
	private String address;
	/**
	 * Kept as a String, so a postal code with leading zeros keeps them.
	 */
	private String post_code;
	private String nation;
	private String city;
	/**
	 * Kept as text, unlike b_sel, so any flag test on it has to compare strings rather than
	 * numbers.
	 */
	private String b_def;
	private String idcard;
	private String py;
	/**
	 * Boxed Integer, so an unmarked row may hold null rather than 0; unboxing it into an int
	 * without a null check throws NullPointerException.
	 */
	private Integer b_sel;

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
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPost_code() {
		return post_code;
	}
	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}
	public String getNation() {
		return nation;
	}
	public void setNation(String nation) {
		this.nation = nation;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getB_def() {
		return b_def;
	}
	public void setB_def(String b_def) {
		this.b_def = b_def;
	}
	public String getIdcard() {
		return idcard;
	}
	public void setIdcard(String idcard) {
		this.idcard = idcard;
	}
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
	public Integer getB_sel() {
		return b_sel;
	}
	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
}
