/*
 * Holds seven String fields that Gson fills by matching JSON keys to field names, so a key with
 * any other name leaves its field null.
 */
package com.fenrotro.bean;

/**
 * Details of one site's delivery range, read from the server with Gson; payment and backSingle
 * are "1" when offered.
 */
public class RangeDetail {
	private String tel;
	private String fax;
	private String unitAddr;
	/**
	 * noRange and range are independent texts; nothing here checks one against the other.
	 */
	private String noRange;
	private String range;
	/**
	 * Test these with "1".equals(payment); null, "0" or any other text then reads as not offered.
	 */
	private String payment;
	private String backSingle;

	public String getTel() {
		return tel;
	}
	public void setTel(String tel) {
		this.tel = tel;
	}
	public String getFax() {
		return fax;
	}
	public void setFax(String fax) {
		this.fax = fax;
	}
	public String getUnitAddr() {
		return unitAddr;
	}
	public void setUnitAddr(String unitAddr) {
		this.unitAddr = unitAddr;
	}
	public String getNoRange() {
		return noRange;
	}
	public void setNoRange(String noRange) {
		this.noRange = noRange;
	}
	public String getRange() {
		return range;
	}
	public void setRange(String range) {
		this.range = range;
	}
	public String getPayment() {
		return payment;
	}
	public void setPayment(String payment) {
		this.payment = payment;
	}
	public String getBackSingle() {
		return backSingle;
	}
	public void setBackSingle(String backSingle) {
		this.backSingle = backSingle;
	}
}
