/*
 * Holds one sender address record as plain strings, read and written through getters and setters
 * that return or store each value unchanged, without validation. Most fields default to an empty
 * string, but sendAddrId, bdStreetNumber and totalCount default to null. toString lists all
 * nineteen fields in declaration order on one line.
 */
package com.fenrotro.bean;

public class SenderAddr {
	/**
	 * No initializer, so it is null until setSendAddrId is called, and toString prints the word
	 * null for it.
	 */
	private String sendAddrId;
	private String customerId = "";
	private String sender = "";
	private String senderPhone = "";
	private String province = "";
	private String city = "";
	private String area = "";
	private String detailAddr = "";
	private String markBuilding = "";
	/**
	 * Stored independently of bdLat and bdLng. Updating one never touches the others, so keeping
	 * them in agreement is up to the caller.
	 */
	private String coordinate = "";
	private String postcode = "";
	private String bdLat = "";
	private String bdLng = "";
	private String bdStreet = "";
	private String bdDistrict = "";
	private String bdCity = "";
	private String bdProvince = "";
	/**
	 * Unlike the bd fields above it, this field and totalCount start as null rather than "".
	 */
	private String bdStreetNumber;
	/**
	 * A String, not a number, so any arithmetic needs a parse by the caller, which must also cope
	 * with null or non-numeric text.
	 */
	private String totalCount;

	/**
	 * Uses plain concatenation, so null fields appear as null, and untouched empty-string fields
	 * appear blank, e.g. "sender=," for a new object.
	 */
	@Override
	public String toString() {
		return "SenderAddr [sendAddrId=" + sendAddrId + ", customerId=" + customerId + ", sender=" + sender
				+ ", senderPhone=" + senderPhone + ", province=" + province + ", city=" + city + ", area=" + area
				+ ", detailAddr=" + detailAddr + ", markBuilding=" + markBuilding + ", coordinate=" + coordinate
				+ ", postcode=" + postcode + ", bdLat=" + bdLat + ", bdLng=" + bdLng + ", bdStreet=" + bdStreet
				+ ", bdDistrict=" + bdDistrict + ", bdCity=" + bdCity + ", bdProvince=" + bdProvince
				+ ", bdStreetNumber=" + bdStreetNumber + ", totalCount=" + totalCount + "]";
	}

	public String getSendAddrId() {
		return sendAddrId;
	}

	public void setSendAddrId(String sendAddrId) {
		this.sendAddrId = sendAddrId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getSender() {
		return sender;
	}

	/**
	 * Stores null if given null, replacing the "" default; the other setters of "" fields act
	 * alike.
	 */
	public void setSender(String sender) {
		this.sender = sender;
	}

	public String getSenderPhone() {
		return senderPhone;
	}

	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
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

	public String getDetailAddr() {
		return detailAddr;
	}

	public void setDetailAddr(String detailAddr) {
		this.detailAddr = detailAddr;
	}

	public String getMarkBuilding() {
		return markBuilding;
	}

	public void setMarkBuilding(String markBuilding) {
		this.markBuilding = markBuilding;
	}

	public String getCoordinate() {
		return coordinate;
	}

	public void setCoordinate(String coordinate) {
		this.coordinate = coordinate;
	}

	public String getPostcode() {
		return postcode;
	}

	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}

	public String getBdLat() {
		return bdLat;
	}

	public void setBdLat(String bdLat) {
		this.bdLat = bdLat;
	}

	public String getBdLng() {
		return bdLng;
	}

	public void setBdLng(String bdLng) {
		this.bdLng = bdLng;
	}

	public String getBdStreet() {
		return bdStreet;
	}

	public void setBdStreet(String bdStreet) {
		this.bdStreet = bdStreet;
	}

	public String getBdDistrict() {
		return bdDistrict;
	}

	public void setBdDistrict(String bdDistrict) {
		this.bdDistrict = bdDistrict;
	}

	public String getBdCity() {
		return bdCity;
	}

	public void setBdCity(String bdCity) {
		this.bdCity = bdCity;
	}

	public String getBdProvince() {
		return bdProvince;
	}

	public void setBdProvince(String bdProvince) {
		this.bdProvince = bdProvince;
	}

	public String getBdStreetNumber() {
		return bdStreetNumber;
	}

	public void setBdStreetNumber(String bdStreetNumber) {
		this.bdStreetNumber = bdStreetNumber;
	}

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}


}
