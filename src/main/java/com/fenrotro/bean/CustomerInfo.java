/*
 * Holds one customer account in eleven String fields, each with a getter and setter that store and
 * return the value unchanged. Nothing is validated, so an unset field stays null, and Gson by
 * default leaves null fields out of the JSON it writes.
 */
package com.fenrotro.bean;

/**
 * Customer account; sent to and read from the server with Gson, so the field names are the JSON
 * keys. province, city and area are the three parts of a "a/b/c" area.
 */
public class CustomerInfo {
	private String custId;
	/**
	 * Both password fields are plain Strings held as set; nothing here masks, hashes or clears
	 * them, so the object keeps them in memory while it lives.
	 */
	private String custPass;
	private String newPass;
	private String loginAccount;
	private String custName;
	private String telephone;
	private String email;
	/**
	 * The three area parts are stored separately; joining them into the a/b/c form or splitting
	 * that form happens outside this class.
	 */
	private String province;
	private String city;
	private String area;
	private String address;

	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	public String getCustPass() {
		return custPass;
	}
	public void setCustPass(String custPass) {
		this.custPass = custPass;
	}
	public String getNewPass() {
		return newPass;
	}
	public void setNewPass(String newPass) {
		this.newPass = newPass;
	}
	public String getLoginAccount() {
		return loginAccount;
	}
	public void setLoginAccount(String loginAccount) {
		this.loginAccount = loginAccount;
	}
	public String getCustName() {
		return custName;
	}
	public void setCustName(String custName) {
		this.custName = custName;
	}
	public String getTelephone() {
		return telephone;
	}
	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	public String getProvince() {
		return province;
	}
	public void setProvince(String province) {
		this.province = province;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getArea() {
		return area;
	}
	public void setArea(String area) {
		this.area = area;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
}
