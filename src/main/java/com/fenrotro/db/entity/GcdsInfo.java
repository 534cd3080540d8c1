/*
 * Holds one code-list row; MyApplication.getLgcds hands out the shared map of these rows that
 * InvokeDao keeps.
 */
package com.fenrotro.db.entity;

/**
 * Local row of a code list and its revision (column recv).
 */
public class GcdsInfo {
	private String id;
	private Integer k_no;
	private String name;
	/**
	 * rev is text, so equals matches only exactly the same characters.
	 */
	private String rev;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public Integer getK_no() {
		return k_no;
	}
	public void setK_no(Integer k_no) {
		this.k_no = k_no;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRev() {
		return rev;
	}
	public void setRev(String rev) {
		this.rev = rev;
	}
}
