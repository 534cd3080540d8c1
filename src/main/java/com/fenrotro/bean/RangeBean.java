/*
 * Holds eight String fields and a nested Page, each with a getter and setter that store values
 * unchanged. The same class is used for the query and for answer rows, so any field that is not
 * set stays null and is left out of Gson's default output.
 */
package com.fenrotro.bean;

/**
 * Delivery range query sent with Gson, and one row of the server's answer.
 * keyType is "0", "1" or "2"; the flags are "1" when set.
 */
public class RangeBean {
	private String province;
	private String city;
	/**
	 * keyType is text, so comparisons must use the string values, for example "1".equals(keyType),
	 * not an int.
	 */
	private String keyType;
	private String keyWord;
	private String siteCode;
	private String siteName;
	/**
	 * Both flags are strings; "1".equals(flag) is true only for "1", and a null, "0" or other text
	 * counts as unset.
	 */
	private String ablePayFlag;
	private String recpayFlag;
	/**
	 * setPage stores the caller's Page object itself, so changing that Page afterwards also
	 * changes what this bean carries.
	 */
	private Page page;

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
	public String getKeyType() {
		return keyType;
	}
	public void setKeyType(String keyType) {
		this.keyType = keyType;
	}
	public String getKeyWord() {
		return keyWord;
	}
	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}
	public String getSiteCode() {
		return siteCode;
	}
	public void setSiteCode(String siteCode) {
		this.siteCode = siteCode;
	}
	public String getSiteName() {
		return siteName;
	}
	public void setSiteName(String siteName) {
		this.siteName = siteName;
	}
	public String getAblePayFlag() {
		return ablePayFlag;
	}
	public void setAblePayFlag(String ablePayFlag) {
		this.ablePayFlag = ablePayFlag;
	}
	public String getRecpayFlag() {
		return recpayFlag;
	}
	public void setRecpayFlag(String recpayFlag) {
		this.recpayFlag = recpayFlag;
	}
	public Page getPage() {
		return page;
	}
	public void setPage(Page page) {
		this.page = page;
	}
}
