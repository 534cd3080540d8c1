/*
 * Carries five String fields that Gson writes under their own names by default, so renaming a
 * field changes the JSON key that is sent.
 */
package com.fenrotro.bean;

/**
 * Complaint, praise or suggestion sent to the server with Gson.
 */
public class Comment {
	private String phone;
	/**
	 * orderId is a String, so a bill number keeps its exact typed form, leading zeros included.
	 */
	private String orderId;
	private String details;
	private String custId;
	private String courier;

	public String getPhone() {
		return phone;
	}
	public void setPhone(String phone) {
		this.phone = phone;
	}
	public String getOrderId() {
		return orderId;
	}
	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public String getCustId() {
		return custId;
	}
	public void setCustId(String custId) {
		this.custId = custId;
	}
	public String getCourier() {
		return courier;
	}
	public void setCourier(String courier) {
		this.courier = courier;
	}
}
