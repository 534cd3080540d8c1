package com.fenrotro.bean;

/**
 * Result of every dao call: success flag, server code and message, and up to four payloads
 * whose types depend on the call (casts are left to the caller).
 */
public class ResultDesc {
	/**
	 * success is a primitive, so a new ResultDesc reads as failed until setSuccess(true) is
	 * called.
	 */
	private boolean success;
	private String code;
	private String desc;
	/**
	 * Payload types differ per call; a wrong cast only fails at run time, with a
	 * ClassCastException.
	 */
	private Object data;
	private Object data_two;
	private Object data_three;
	private Object data_four;

	public boolean isSuccess() {
		return success;
	}
	public void setSuccess(boolean success) {
		this.success = success;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public Object getData() {
		return data;
	}
	public void setData(Object data) {
		this.data = data;
	}
	public Object getData_two() {
		return data_two;
	}
	public void setData_two(Object data_two) {
		this.data_two = data_two;
	}
	public Object getData_three() {
		return data_three;
	}
	public void setData_three(Object data_three) {
		this.data_three = data_three;
	}
	public Object getData_four() {
		return data_four;
	}
	public void setData_four(Object data_four) {
		this.data_four = data_four;
	}
	@Override
	public String toString() {
		// Printed by the daos when a call fails; the payloads are left out.
		return "ResultDesc [success=" + success + ", code=" + code + ", desc=" + desc + "]";
	}
}
