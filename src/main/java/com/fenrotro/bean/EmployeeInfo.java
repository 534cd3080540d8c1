/*
 * Holds account, contact, site and client fields for one user as mutable values with plain
 * accessors. Every field has a default: kno and kcfg are 0, the three b_ flags other than b_email
 * are "0", mac_info and clt_info have fixed values, and the rest are empty strings. A fresh
 * instance therefore never returns null.
 */
package com.fenrotro.bean;

public class EmployeeInfo {
	/**
	 * kno and kcfg are boxed Integers that accept null through their setters, and unboxing the
	 * getter result then throws NullPointerException.
	 */
	private Integer kno = 0;
	private Integer kcfg = 0;
	private String uid = "";
	private String uconame = "";
	private String uname = "";
	private String uname_id = "";
	/**
	 * upwd and new_upwd are separate fields, and setting new_upwd does not change upwd.
	 */
	private String upwd = "";
	private String uphone = "";
	
	private String employee_id = "";
	private String employee_name = "";
	private String site_id = "";
	/**
	 * site_id and site_name are independent; changing one leaves the other as it was.
	 */
	private String site_name = "";
	
	private String new_upwd = "";
	
	/**
	 * The contact fields linkman, address, nation, city, post_code and email are free text with no
	 * format checks.
	 */
	private String linkman = "";
	private String address = "";
	private String nation = "";
	private String city = "";
	private String post_code = "";
	private String email = "";
	
	private String b_email = "";
	private String uweb_name = "";	// 微信公众号
	/**
	 * These flags are "0" strings, not booleans, so callers must test them with string equality.
	 * Calling equals on the literal, as in "1".equals(getB_guoji()), stays false instead of
	 * throwing when a setter has stored null.
	 */
	private String b_guoji = "0";
	private String b_more_depot = "0";
	private String b_commit_need_pay = "0";
	
	/**
	 * mac_info and clt_info start with fixed client values that setters can overwrite. mac_os
	 * starts empty, and this class does not link it to mac_info.
	 */
	private String mac_info = "android";
	private String clt_info = "1.0.0.1";
	private String link_wx = "";
	
	/**
	 * token starts empty, and this class neither checks nor refreshes it.
	 */
	private String token = "";
	private String p_name = "";
	
	private String mac_os = "";
	public Integer getKno() {
		return kno;
	}
	public void setKno(Integer kno) {
		this.kno = kno;
	}
	
	public Integer getKcfg() {
		return kcfg;
	}
	public void setKcfg(Integer kcfg) {
		this.kcfg = kcfg;
	}
	public String getUid() {
		return uid;
	}
	/**
	 * Every setter assigns directly with no null check, so passing null replaces the non-null
	 * default and the getter then returns null.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUconame() {
		return uconame;
	}
	public void setUconame(String uconame) {
		this.uconame = uconame;
	}
	public String getUname() {
		return uname;
	}
	public void setUname(String uname) {
		this.uname = uname;
	}
	public String getUname_id() {
		return uname_id;
	}
	public void setUname_id(String uname_id) {
		this.uname_id = uname_id;
	}
	public String getUpwd() {
		return upwd;
	}
	public void setUpwd(String upwd) {
		this.upwd = upwd;
	}
	public String getUphone() {
		return uphone;
	}
	public void setUphone(String uphone) {
		this.uphone = uphone;
	}
	public String getEmployee_id() {
		return employee_id;
	}
	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}
	public String getEmployee_name() {
		return employee_name;
	}
	public void setEmployee_name(String employee_name) {
		this.employee_name = employee_name;
	}
	public String getSite_id() {
		return site_id;
	}
	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}
	public String getSite_name() {
		return site_name;
	}
	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}
	public String getNew_upwd() {
		return new_upwd;
	}
	public void setNew_upwd(String new_upwd) {
		this.new_upwd = new_upwd;
	}
	public String getLinkman() {
		return linkman;
	}
	public void setLinkman(String linkman) {
		this.linkman = linkman;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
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
	public String getPost_code() {
		return post_code;
	}
	public void setPost_code(String post_code) {
		this.post_code = post_code;
	}
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getB_email() {
		return b_email;
	}
	public void setB_email(String b_email) {
		this.b_email = b_email;
	}
	
	public String getUweb_name() {
		return uweb_name;
	}
	public void setUweb_name(String uweb_name) {
		this.uweb_name = uweb_name;
	}
	
	
	public String getB_guoji() {
		return b_guoji;
	}
	public void setB_guoji(String b_guoji) {
		this.b_guoji = b_guoji;
	}
	
	public String getB_more_depot() {
		return b_more_depot;
	}
	public void setB_more_depot(String b_more_depot) {
		this.b_more_depot = b_more_depot;
	}
	public String getB_commit_need_pay() {
		return b_commit_need_pay;
	}
	public void setB_commit_need_pay(String b_commit_need_pay) {
		this.b_commit_need_pay = b_commit_need_pay;
	}
	
	public String getMac_info() {
		return mac_info;
	}
	public void setMac_info(String mac_info) {
		this.mac_info = mac_info;
	}
	public String getClt_info() {
		return clt_info;
	}
	public void setClt_info(String clt_info) {
		this.clt_info = clt_info;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	
	public String getLink_wx() {
		return link_wx;
	}
	public void setLink_wx(String link_wx) {
		this.link_wx = link_wx;
	}
	public String getP_name() {
		return p_name;
	}
	public void setP_name(String p_name) {
		this.p_name = p_name;
	}
	public String getMac_os() {
		return mac_os;
	}
	public void setMac_os(String mac_os) {
		this.mac_os = mac_os;
	}
	@Override
	public String toString() {
		// The output leaves out upwd and new_upwd; it is labelled "CustomerInfo" and prints
		// uname twice.
		return "CustomerInfo [kno=" + kno + ", uname=" + uname + ", uphone=" + uphone + ", employee_id=" + employee_id + ", employee_name=" + employee_name + ", site_id=" + site_id + ", uname=" + uname + "]";
	}
	
	
}
