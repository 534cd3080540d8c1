/*
 * Carries one scan record of 23 fields: text, boxed Integer and Float values, and
 * java.sql.Timestamp values. Each field is read and written through a matching getter and setter
 * that return or store the value unchanged. No field has an initializer, so every value is null
 * until its setter is called.
 */
package com.fenrotro.bean;

import java.sql.Timestamp;

public class Scans {

	private String id;
	/**
	 * Boxed Integer, so it may be null. Code that unboxes it, e.g. int n = getK_no(), throws
	 * NullPointerException when the field is unset. The same holds for piece, rec_tag and b_back.
	 */
	private Integer k_no;
	private String scan_type;
	/**
	 * The setter keeps the caller's Timestamp reference rather than a copy, and Timestamp is
	 * mutable. A later change to that object therefore also changes this record, and rec_at
	 * behaves the same way.
	 */
	private Timestamp scan_at;
	private String site_id;
	private String site_name;
	private String cc;
	private Integer piece;
	/**
	 * Float is binary floating point, so a value such as 0.1 is stored only approximately. That
	 * matters when weights are summed or compared with ==.
	 */
	private Float weight;
	private String class_type;
	private String traffic_type;
	private String cc_type;
	private String goods_type;
	private String rec_man;
	private Timestamp rec_at;
	private Integer rec_tag;
	private String rem;
	private String employee_id;
	private String employee_name;
	private String pre_next_site_id;
	private String pre_next_site_name;
	/**
	 * Same Float type as weight, with the same approximation. It is null when unset, and unboxing
	 * it then throws NullPointerException.
	 */
	private Float goods_payment;
	private Integer b_back;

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

	public String getScan_type() {
		return scan_type;
	}

	public void setScan_type(String scan_type) {
		this.scan_type = scan_type;
	}

	/**
	 * Returns the stored reference itself, so a caller that mutates the result alters this
	 * record's scan time too.
	 */
	public Timestamp getScan_at() {
		return scan_at;
	}

	public void setScan_at(Timestamp scan_at) {
		this.scan_at = scan_at;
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

	public String getCc() {
		return cc;
	}

	public void setCc(String cc) {
		this.cc = cc;
	}

	public Integer getPiece() {
		return piece;
	}

	public void setPiece(Integer piece) {
		this.piece = piece;
	}

	public Float getWeight() {
		return weight;
	}

	public void setWeight(Float weight) {
		this.weight = weight;
	}

	public String getClass_type() {
		return class_type;
	}

	public void setClass_type(String class_type) {
		this.class_type = class_type;
	}

	public String getTraffic_type() {
		return traffic_type;
	}

	public void setTraffic_type(String traffic_type) {
		this.traffic_type = traffic_type;
	}

	public String getCc_type() {
		return cc_type;
	}

	public void setCc_type(String cc_type) {
		this.cc_type = cc_type;
	}

	public String getGoods_type() {
		return goods_type;
	}

	public void setGoods_type(String goods_type) {
		this.goods_type = goods_type;
	}

	public String getRec_man() {
		return rec_man;
	}

	public void setRec_man(String rec_man) {
		this.rec_man = rec_man;
	}

	public Timestamp getRec_at() {
		return rec_at;
	}

	public void setRec_at(Timestamp rec_at) {
		this.rec_at = rec_at;
	}

	public Integer getRec_tag() {
		return rec_tag;
	}

	public void setRec_tag(Integer rec_tag) {
		this.rec_tag = rec_tag;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public String getEmployee_id() {
		return employee_id;
	}

	public void setEmployee_id(String employee_id) {
		this.employee_id = employee_id;
	}

	public String getEmployee_name() {
		return employee_name;
	}

	public void setEmployee_name(String employee_name) {
		this.employee_name = employee_name;
	}

	public String getPre_next_site_id() {
		return pre_next_site_id;
	}

	public void setPre_next_site_id(String pre_next_site_id) {
		this.pre_next_site_id = pre_next_site_id;
	}

	public String getPre_next_site_name() {
		return pre_next_site_name;
	}

	public void setPre_next_site_name(String pre_next_site_name) {
		this.pre_next_site_name = pre_next_site_name;
	}

	public Float getGoods_payment() {
		return goods_payment;
	}

	public void setGoods_payment(Float goods_payment) {
		this.goods_payment = goods_payment;
	}

	public Integer getB_back() {
		return b_back;
	}

	public void setB_back(Integer b_back) {
		this.b_back = b_back;
	}

	@Override
	public String toString() {
		return "Signs [id=" + id + ", k_no=" + k_no + ", scan_type=" + scan_type + ", scan_type=" + scan_type
				+ ", site_id=" + site_id + ", site_name=" + site_name + ", cc=" + cc + ", piece=" + piece + ", weight="
				+ weight + ", class_type=" + class_type + ", traffic_type=" + traffic_type + ", cc_type=" + cc_type
				+ ", goods_type=" + goods_type + ", rec_man=" + rec_man + ", rec_at=" + rec_at + ", rec_tag=" + rec_tag
				+ ", rem=" + rem + ", employee_id=" + employee_id + ", employee_name=" + employee_name
				+ ", pre_next_site_id=" + pre_next_site_id + ", pre_next_site_name=" + pre_next_site_name
				+ ", goods_payment=" + goods_payment + ", b_back=" + b_back + "]";
	}

}
