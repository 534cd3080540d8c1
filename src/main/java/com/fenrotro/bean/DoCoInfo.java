/*
 * Bundles destination, carrier and fee lists with an id, k_no and two text fields, wt and dt. Each
 * list starts empty and is handed out and replaced by reference.
 */
package com.fenrotro.bean;

import com.fenrotro.db.entity.DestInfo;

import java.util.ArrayList;
import java.util.List;

public class DoCoInfo {

	private String id;
	private String k_no;  // 常客号
	private String wt;	//条件
	private String dt;	//提示
	private List<DestInfo> ldest = new ArrayList<DestInfo>();
	
	private List<TrafficCo> lco = new ArrayList<TrafficCo>();
	/**
	 * lco and lfee are stored separately, and nothing here keeps their sizes or order matched, so
	 * pairing a fee with a carrier by index is up to the caller.
	 */
	private List<TrafficCoFee> lfee = new ArrayList<TrafficCoFee>();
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
	public List<DestInfo> getLdest() {
		return ldest;
	}
	public void setLdest(List<DestInfo> ldest) {
		this.ldest = ldest;
	}
	public List<TrafficCo> getLco() {
		return lco;
	}
	public void setLco(List<TrafficCo> lco) {
		this.lco = lco;
	}
	public List<TrafficCoFee> getLfee() {
		return lfee;
	}
	public void setLfee(List<TrafficCoFee> lfee) {
		this.lfee = lfee;
	}
	@Override
	public String toString() {
		return "Track [id=" + id + ", k_no=" + k_no + "]";
	}
	
	
}
