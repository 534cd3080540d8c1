/*
 * Holds one receiver address record as plain strings. Each setter stores the given value as is and
 * each getter returns it, with no checks, no parsing and no link between fields. Most text fields
 * start as an empty string, so a fresh object reports "" for them, while receiverAddrId,
 * bdStreetNumber and totalCount start as null. toString joins all nineteen fields into one line in
 * declaration order.
 */
package com.fenrotro.bean;

public class ReceiverAddr {
	/**
	 * Starts as null, unlike the empty-string fields after it, and stays null until
	 * setReceiverAddrId is called; toString then prints the word null for it.
	 */
	private String receiverAddrId;
	private String customerId = "";
	private String receiver = "";
	private String receiverPhone = "";
	private String province = "";
	private String city = "";
	private String area = "";
	private String detailAddr = "";
	private String markBuilding = "";
	/**
	 * Kept apart from bdLat and bdLng: setting this string never updates those two, and setting
	 * them never changes this one, so callers must keep them consistent themselves.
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
	 * This field and totalCount have no initializer, so they stay null until set, which differs
	 * from the "" default of the bd fields above.
	 */
	private String bdStreetNumber;
	/**
	 * Held as a String, not a number, so a caller that needs a count must parse it and handle null
	 * or non-numeric text itself.
	 */
	private String totalCount;

	/**
	 * Built by plain concatenation, so a null field shows as the text null, and an unset
	 * empty-string field shows nothing after its equals sign, e.g. "receiver=," for a fresh
	 * object.
	 */
	@Override
	public String toString() {
		return "ReceiverAddr [receiverAddrId=" + receiverAddrId + ", customerId=" + customerId + ", receiver="
				+ receiver + ", receiverPhone=" + receiverPhone + ", province=" + province + ", city=" + city
				+ ", area=" + area + ", detailAddr=" + detailAddr + ", markBuilding=" + markBuilding + ", coordinate="
				+ coordinate + ", postcode=" + postcode + ", bdLat=" + bdLat + ", bdLng=" + bdLng + ", bdStreet="
				+ bdStreet + ", bdDistrict=" + bdDistrict + ", bdCity=" + bdCity + ", bdProvince=" + bdProvince
				+ ", bdStreetNumber=" + bdStreetNumber + ", totalCount=" + totalCount + "]";
	}

	public String getReceiverAddrId() {
		return receiverAddrId;
	}

	public void setReceiverAddrId(String receiverAddrId) {
		this.receiverAddrId = receiverAddrId;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getReceiver() {
		return receiver;
	}

	/**
	 * Accepts null and overwrites the empty-string default with it; every setter of a field that
	 * starts as "" behaves the same way.
	 */
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}

	public String getReceiverPhone() {
		return receiverPhone;
	}

	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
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
