/*
 * Holds one scan record as a plain mutable object: a private field per value, with a getter and a
 * setter for each and a toString that prints them all. Nothing is checked or derived, so callers
 * fill the object through the setters in any order and read it back through the getters. Every
 * field stays null until it is set.
 */
package com.fenrotro.db.entity;

import java.sql.Timestamp;

public class LocalScans {
	private String id;
	/**
	 * Boxed Integer rather than int, so null can mean "not set"; unboxing it into an int while it
	 * is still null throws NullPointerException.
	 */
	private Integer k_no;
	private String scan_type;
	/**
	 * java.sql.Timestamp is mutable, and the setter stores the caller's reference without copying
	 * it, so later changes the caller makes to that object show up here too (the same holds for
	 * rec_at).
	 */
	private Timestamp scan_at;	
	private String site_id;
	private String site_name;
	private String cc;
	private Integer piece;
	/**
	 * Boxed Double kept exactly as passed: no unit conversion, rounding or range check is applied
	 * anywhere in this class.
	 */
	private Double weight;	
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
	 * A binary Double, so sums of such values are not exact decimals; for example 0.1 + 0.2 gives
	 * 0.30000000000000004 rather than 0.3.
	 */
	private Double goods_payment;
	private Integer b_back;
	private String dest_name;
	private String sign_man;
	
	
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
	public Double getWeight() {
		return weight;
	}
	public void setWeight(Double weight) {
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
	
	public Double getGoods_payment() {
		return goods_payment;
	}
	public void setGoods_payment(Double goods_payment) {
		this.goods_payment = goods_payment;
	}
	/**
	 * Returns the boxed value itself; two Integers read from here compare by identity with ==,
	 * which is only reliable inside the cached range -128 to 127 (200 == 200 on two boxed values
	 * can be false), so use equals.
	 */
	public Integer getB_back() {
		return b_back;
	}
	public void setB_back(Integer b_back) {
		this.b_back = b_back;
	}
	public String getDest_name() {
		return dest_name;
	}
	public void setDest_name(String dest_name) {
		this.dest_name = dest_name;
	}
	
	public String getSign_man() {
		return sign_man;
	}
	public void setSign_man(String sign_man) {
		this.sign_man = sign_man;
	}
	/**
	 * Builds the text by plain string concatenation, so a null field prints as the word null and
	 * each Timestamp prints through its own toString in the yyyy-mm-dd hh:mm:ss.fffffffff form.
	 */
	@Override
	public String toString() {
		return "LoacalScans [id=" + id + ", k_no=" + k_no + ", scan_type="
				+ scan_type + ", scan_type=" + scan_type + ", scan_at="
				+ scan_at + ", " + " site_id=" + site_id + ", site_name="
				+ site_name + ", cc=" + cc + ", piece=" + piece + ", weight="
				+ weight + ", class_type=" + class_type + ", traffic_type="
				+ traffic_type + ", cc_type=" + cc_type + ", goods_type="
				+ goods_type + ", rec_man=" + rec_man + ", rec_at=" + rec_at
				+ ", rec_tag=" + rec_tag + ", rem=" + rem + ", employee_id="
				+ employee_id + ", employee_name=" + employee_name
				+ ", pre_next_site_id=" + pre_next_site_id
				+ ", pre_next_site_name=" + pre_next_site_name
				+ ", goods_payment=" + goods_payment + ", b_back=" + b_back
				+ ", dest_name=" + dest_name + ", sign_man="
				+ sign_man + "]";
	}
	
}
