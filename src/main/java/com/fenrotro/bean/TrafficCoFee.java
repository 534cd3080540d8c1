/*
 * Holds one row of text fields plus two Integer fields, b_sel and seq, with getters and setters
 * that store and return values unchanged. Nothing has an initializer, so each field is null until
 * set.
 */
package com.fenrotro.bean;

public class TrafficCoFee {

	private String id;
	private String co;
	/**
	 * fee, wt and dt are kept as strings, so no numeric or date parsing happens here; callers must
	 * convert them and handle null.
	 */
	private String fee;
	private String wt;
	private String dt;
	private String rem;
	private Integer b_sel;
	private String imgname;
	private Integer seq;
	private String addr;
	private String addrarea;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCo() {
		return co;
	}

	public void setCo(String co) {
		this.co = co;
	}

	public String getFee() {
		return fee;
	}

	public void setFee(String fee) {
		this.fee = fee;
	}

	public String getWt() {
		return wt;
	}

	public void setWt(String wt) {
		this.wt = wt;
	}

	public String getDt() {
		return dt;
	}

	public void setDt(String dt) {
		this.dt = dt;
	}

	public String getRem() {
		return rem;
	}

	public void setRem(String rem) {
		this.rem = rem;
	}

	public Integer getB_sel() {
		return b_sel;
	}

	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}

	public String getImgname() {
		return imgname;
	}

	public void setImgname(String imgname) {
		this.imgname = imgname;
	}

	public Integer getSeq() {
		return seq;
	}

	public void setSeq(Integer seq) {
		this.seq = seq;
	}

	public String getAddr() {
		return addr;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public String getAddrarea() {
		return addrarea;
	}

	public void setAddrarea(String addrarea) {
		this.addrarea = addrarea;
	}

	/**
	 * The text form includes only id and co; the other nine fields never appear in it.
	 */
	@Override
	public String toString() {
		return "Track [id=" + id + ", co=" + co + "]";
	}

}
