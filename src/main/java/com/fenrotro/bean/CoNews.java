/*
 * Holds one news item in five String fields, each with a getter and setter that store values
 * unchanged, so absent values stay null.
 */
package com.fenrotro.bean;

/**
 * News item of a company.
 */
public class CoNews {
	private String id;
	private String k_no;
	private String title;
	private String rem;
	/**
	 * at is kept as whatever text it was given; nothing here parses it as a date.
	 */
	private String at;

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
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getRem() {
		return rem;
	}
	public void setRem(String rem) {
		this.rem = rem;
	}
	public String getAt() {
		return at;
	}
	public void setAt(String at) {
		this.at = at;
	}
}
