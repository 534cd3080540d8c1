/*
 * Holds one feedback entry in six String fields, each with a getter and setter that store values
 * unchanged and leave unset ones null.
 */
package com.fenrotro.bean;

/**
 * Feedback entry with the user who wrote it and when.
 */
public class FeeBack {
	private String id;
	private String k_no;
	private String rem;
	/**
	 * u_id and u_name sit side by side with nothing keeping them consistent, and u_at is raw text
	 * rather than a parsed time.
	 */
	private String u_id;
	private String u_name;
	private String u_at;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getK_no() {
		return k_no;
	}
	public void setK_no(String k_no) {
		this.k_no = k_no;
	}
	public String getRem() {
		return rem;
	}
	public void setRem(String rem) {
		this.rem = rem;
	}
	public String getU_id() {
		return u_id;
	}
	public void setU_id(String u_id) {
		this.u_id = u_id;
	}
	public String getU_name() {
		return u_name;
	}
	public void setU_name(String u_name) {
		this.u_name = u_name;
	}
	public String getU_at() {
		return u_at;
	}
	public void setU_at(String u_at) {
		this.u_at = u_at;
	}
}
