package com.fenrotro.bean;

/**
 * Bill number sent to the server with Gson; a new order also carries the order form, under the names of
 * the sender's drafts (AddOrdersActivity copies its form into it).
 */
public class Order {
	private String billId;
	/**
	 * These fields have no accessors; Gson still reads and writes them by reflection under these
	 * names.
	 */
	private String customerID, senderName, senderPhone, senderArea, senderdetailAddress;
	private String receiverName, receiverPhone, receiverArea, receiverdetailAddress, weight, remark;

	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
}
