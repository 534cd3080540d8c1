/*
 * Holds one destination row in ten fields, each with a getter and setter that store values
 * unchanged.
 */
package com.fenrotro.db.entity;

/**
 * Local row of a destination. py is the pinyin label and is not stored; the list is also passed
 * between screens as Gson JSON.
 */
public class DestInfo {
	private String id;
	/**
	 * Boxed Integer, unlike the String ids, so a row without k_no holds null, and unboxing it into
	 * an int throws NullPointerException.
	 */
	private Integer k_no;
	private String code;
	private String name;
	/**
	 * site_id/site_name and disp_site_id/disp_site_name are two separate id-and-name pairs;
	 * nothing here keeps a name matching its id.
	 */
	private String site_id;
	private String site_name;
	private String disp_site_id;
	private String disp_site_name;
	private String pro;
	/**
	 * py is an ordinary field, so Gson still writes it, once set, when the list is passed between
	 * screens as JSON.
	 */
	private String py;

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
	public String getSite_id() {
		return site_id;
	}
	public void setSite_id(String site_id) {
		this.site_id = site_id;
	}
	public String getSite_name() {
		return site_name;
	}
	public void setSite_name(String site_name) {
		this.site_name = site_name;
	}
	public String getDisp_site_id() {
		return disp_site_id;
	}
	public void setDisp_site_id(String disp_site_id) {
		this.disp_site_id = disp_site_id;
	}
	public String getDisp_site_name() {
		return disp_site_name;
	}
	public void setDisp_site_name(String disp_site_name) {
		this.disp_site_name = disp_site_name;
	}
	public String getPro() {
		return pro;
	}
	public void setPro(String pro) {
		this.pro = pro;
	}
	public String getPy() {
		return py;
	}
	public void setPy(String py) {
		this.py = py;
	}
}
