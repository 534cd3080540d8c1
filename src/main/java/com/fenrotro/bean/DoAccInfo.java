/*
 * Groups one account's address options and packing-type options, each as a default entry plus a
 * list, with plain accessors. The lists start empty and dbfs_hint starts as an empty string, so
 * their getters return non-null values until a setter passes null.
 */
package com.fenrotro.bean;

import java.util.ArrayList;
import java.util.List;

public class DoAccInfo {

	private String id;
	private String k_no;	// 常客号
	/**
	 * defaddr and defbagdotype are not checked against laddr or lBagDoType, so a default may be
	 * missing from its own list.
	 */
	private AccAddr defaddr;
	private List<AccAddr> laddr = new ArrayList<AccAddr>();
	private String def_kjlx;
	private BagDoType defbagdotype;
	private List<String> lkjlx = new ArrayList<String>();
	private List<BagDoType> lBagDoType = new ArrayList<BagDoType>();
	private String dbfs_hint = "";
	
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
	
	public AccAddr getDefaddr() {
		return defaddr;
	}
	public void setDefaddr(AccAddr defaddr) {
		this.defaddr = defaddr;
	}
	
	public String getDef_kjlx() {
		return def_kjlx;
	}
	public void setDef_kjlx(String def_kjlx) {
		this.def_kjlx = def_kjlx;
	}
	public BagDoType getDefbagdotype() {
		return defbagdotype;
	}
	public void setDefbagdotype(BagDoType defbagdotype) {
		this.defbagdotype = defbagdotype;
	}
	/**
	 * Getters return the live list and setters store the given list itself, so changes made on
	 * either side show up in this object.
	 */
	public List<String> getLkjlx() {
		return lkjlx;
	}
	public void setLkjlx(List<String> lkjlx) {
		this.lkjlx = lkjlx;
	}
	
	public List<AccAddr> getLaddr() {
		return laddr;
	}
	public void setLaddr(List<AccAddr> laddr) {
		this.laddr = laddr;
	}
	public String getDbfs_hint() {
		return dbfs_hint;
	}
	public List<BagDoType> getlBagDoType() {
		return lBagDoType;
	}
	public void setlBagDoType(List<BagDoType> lBagDoType) {
		this.lBagDoType = lBagDoType;
	}
	public void setDbfs_hint(String dbfs_hint) {
		this.dbfs_hint = dbfs_hint;
	}
	
	@Override
	public String toString() {
		return "Track [id=" + id + ", k_no=" + k_no + "]";
	}

	
}
