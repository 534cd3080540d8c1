package com.fenrotro.bean;

/**
 * Bill number sent to the server with Gson.
 */
public class Order {
	private String billId;

	public String getBillId() {
		return billId;
	}
	public void setBillId(String billId) {
		this.billId = billId;
	}
}
