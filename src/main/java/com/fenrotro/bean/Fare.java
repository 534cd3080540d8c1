/*
 * Carries the inputs of one fare query, namely sender address, receiver address code and weight,
 * as strings with getters and setters. All three are null until set, and toString lists all three.
 */
package com.fenrotro.bean;

public class Fare {

	private String sendAddr;		//寄件地址
	private String receiverAddr;	//收件地址代号
	private String fWeight;			//重量
	public String getfWeight() {
		return fWeight;
	}
	public void setfWeight(String fWeight) {
		this.fWeight = fWeight;
	}
	public String getSendAddr() {
		return sendAddr;
	}
	public void setSendAddr(String sendAddr) {
		this.sendAddr = sendAddr;
	}
	public String getReceiverAddr() {
		return receiverAddr;
	}
	public void setReceiverAddr(String receiverAddr) {
		this.receiverAddr = receiverAddr;
	}
	@Override
	public String toString() {
		return "Fare [fWeight=" + fWeight + ", sendAddr=" + sendAddr + ", receiverAddr=" + receiverAddr + "]";
	}
	
	
}
