/*
 * Holds one receiver address, with six String fields stored unchanged through getters and setters.
 * Being Serializable, a whole row can be put into a Bundle or an Intent as one object.
 */
package com.fenrotro.db.entity;

import java.io.Serializable;

/**
 * Local row of a receiver address; receiverArea is "province/city/county".
 */
public class ReceiverAddr implements Serializable {
	private String id;
	/**
	 * customerID ties the row to its owner; nothing here checks it.
	 */
	private String customerID;
	private String receiver;
	private String receiverPhone;
	/**
	 * The whole area is one string: split("/") on "a/b/c" gives three parts, and a value with
	 * fewer slashes gives fewer, so callers check the length before indexing.
	 */
	private String receiverArea;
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
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
	public String getReceiverPhone() {
		return receiverPhone;
	}
	public void setReceiverPhone(String receiverPhone) {
		this.receiverPhone = receiverPhone;
	}
	public String getReceiverArea() {
		return receiverArea;
	}
	public void setReceiverArea(String receiverArea) {
		this.receiverArea = receiverArea;
	}
	public String getDetailAddress() {
		return detailAddress;
	}
	public void setDetailAddress(String detailAddress) {
		this.detailAddress = detailAddress;
	}
}
