package com.fenrotro.bean;

/**
 * Site a bag can be sent to; py is its pinyin group label. Passed between screens as Gson JSON.
 */
public class PreSite {
	/**
	 * Passed between screens as Gson JSON, so every field travels with it, py included.
	 */
	private String id;
	private String k_no;
	private String code;
	private String name;
	private String py;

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
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
}
