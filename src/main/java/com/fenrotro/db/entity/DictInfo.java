/*
 * Holds one dictionary row; k_no is a boxed Integer, so a missing value reads back as null.
 */
package com.fenrotro.db.entity;

/**
 * Local row of a dictionary entry.
 */
public class DictInfo {
	private String id;
	private Integer k_no;
	private String code;
	private String name;
	/**
	 * pid is a separate String; nothing here checks that it names an existing row's id.
	 */
	private String pid;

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
	public String getPid() {
		return pid;
	}
	public void setPid(String pid) {
		this.pid = pid;
	}
}
