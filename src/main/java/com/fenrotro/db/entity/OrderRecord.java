/*
 * Holds one order-history row in five String fields, each with a getter and setter that store
 * values unchanged.
 */
package com.fenrotro.db.entity;

/**
 * Local row of the order history.
 */
public class OrderRecord {
	private String id;
	private String customerID;
	private String orderNo;
	/**
	 * sender and receiver are single strings, whereas SenderDrafts splits each party into name,
	 * phone, area and detail address.
	 */
	private String sender;
	private String receiver;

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
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public String getSender() {
		return sender;
	}
	public void setSender(String sender) {
		this.sender = sender;
	}
	public String getReceiver() {
		return receiver;
	}
	public void setReceiver(String receiver) {
		this.receiver = receiver;
	}
}
