/*
 * Holds one sender address, with six String fields stored unchanged through getters and setters.
 * Being Serializable, a whole row can be put into a Bundle or an Intent as one object.
 */
package com.fenrotro.db.entity;

import java.io.Serializable;

/**
 * Local row of a sender address; senderArea is "province/city/county".
 */
public class SenderAddr implements Serializable {
	private String id;
	/**
	 * customerID ties the row to its owner; nothing here checks it.
	 */
	private String customerID;
	private String sender;
	private String senderPhone;
	/**
	 * The area is one string: split("/") on "a/b/c" gives three parts, and a value with fewer
	 * slashes gives fewer, so callers check the length before indexing.
	 */
	private String senderArea;
	private String detailAddress;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCustomerID() {
		return customerID;
	}
	public void setCustomerID(String customerID) {
		this.customerID = customerID;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getSenderPhone() {
		return senderPhone;
	}
	public void setSenderPhone(String senderPhone) {
		this.senderPhone = senderPhone;
	}
	public String getSenderArea() {
		return senderArea;
	}
	public void setSenderArea(String senderArea) {
		this.senderArea = senderArea;
	}
	public String getDetailAddress() {
		return detailAddress;
	}
	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
}
