/*
 * Plain mutable holder for one site's six values, each read and written through its own getter and
 * setter with no checks or conversion.
 */
package com.fenrotro.db.entity;

/**
 * Local row of a site.
 */
public class SiteInfo {
	private String id;
	/**
	 * This is a boxed Integer, so a row without a number holds null rather than 0, and unboxing
	 * getK_no() into an int would then throw.
	 */
	private Integer k_no;
	private String code;
	private String name;
	private String type;
	private String pro;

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
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	public String getPro() {
		return pro;
	}
	public void setPro(String pro) {
		this.pro = pro;
	}
}
