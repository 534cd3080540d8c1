/*
 * Holds one saved shipment draft in thirteen String fields covering both parties, the weight and
 * the remark, each with a getter and setter that store values unchanged. Being Serializable, a
 * whole draft can be passed between screens in a Bundle. Every order-form field of Order has a
 * draft field of the same name, so a draft's values line up one for one with an order, while id
 * and saveTime exist only here.
 */
package com.fenrotro.db.entity;

import java.io.Serializable;

/**
 * Local row of a saved, unsent shipment draft.
 */
public class SenderDrafts implements Serializable {
	private String id;
	/**
	 * customerID marks whose draft this is; nothing here checks it against the logged-in customer.
	 */
	private String customerID;
	private String senderName;
	private String senderPhone;
	private String senderArea;
	private String senderdetailAddress;
	/**
	 * weight is kept as typed text; nothing here parses it, so "1.5" and "" are both stored as
	 * they are.
	 */
	private String weight;
	private String remark;
	private String receiverName;
	private String receiverPhone;
	private String receiverArea;
	private String receiverdetailAddress;
	/**
	 * saveTime is text, so ordering drafts by it works only as far as the stored format sorts as
	 * text.
	 */
	private String saveTime;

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
	public String getSenderName() {
		return senderName;
	}
	public void setSenderName(String senderName) {
		this.senderName = senderName;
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
	public String getSenderdetailAddress() {
		return senderdetailAddress;
	}
	public void setSenderdetailAddress(String senderdetailAddress) {
		this.senderdetailAddress = senderdetailAddress;
	}
	public String getWeight() {
		return weight;
	}
	public void setWeight(String weight) {
		this.weight = weight;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getReceiverName() {
		return receiverName;
	}
	public void setReceiverName(String receiverName) {
		this.receiverName = receiverName;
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
	public String getReceiverdetailAddress() {
		return receiverdetailAddress;
	}
	public void setReceiverdetailAddress(String receiverdetailAddress) {
		this.receiverdetailAddress = receiverdetailAddress;
	}
	public String getSaveTime() {
		return saveTime;
	}
	public void setSaveTime(String saveTime) {
		this.saveTime = saveTime;
	}
}
