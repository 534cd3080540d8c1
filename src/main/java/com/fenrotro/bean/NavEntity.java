/*
 * Describes one navigation entry: an id, a name, hint text, two image names, a class string, a
 * group marker, four remark fields and an Integer b_sel, each with plain accessors. All fields
 * start as null, and nothing is parsed or checked here.
 */
package com.fenrotro.bean;

public class NavEntity {
	private String id;
	private String name;
	private String hint;
	private String img_nav;
	private String img_hint;
	
	private String nav_class;// back class
	/**
	 * nav_group is text, so the -1 case must be tested against the string "-1", and a null group
	 * matches neither case.
	 */
	private String nav_group;// 是否有子项-1为无，返回数字为有
	private String nav_rem;
	private String nav_remone;
	private String nav_remtwo;
	private String nav_remthree;
	
	/**
	 * b_sel is a boxed Integer that starts null, so unboxing it before a setter has run throws
	 * NullPointerException.
	 */
	private Integer b_sel;
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getHint() {
		return hint;
	}
	public void setHint(String hint) {
		this.hint = hint;
	}
	public String getImg_nav() {
		return img_nav;
	}
	public void setImg_nav(String img_nav) {
		this.img_nav = img_nav;
	}
	public String getImg_hint() {
		return img_hint;
	}
	public void setImg_hint(String img_hint) {
		this.img_hint = img_hint;
	}
	public String getNav_class() {
		return nav_class;
	}
	public void setNav_class(String nav_class) {
		this.nav_class = nav_class;
	}
	public String getNav_group() {
		return nav_group;
	}
	public void setNav_group(String nav_group) {
		this.nav_group = nav_group;
	}
	public String getNav_rem() {
		return nav_rem;
	}
	public void setNav_rem(String nav_rem) {
		this.nav_rem = nav_rem;
	}
	public String getNav_remone() {
		return nav_remone;
	}
	public void setNav_remone(String nav_remone) {
		this.nav_remone = nav_remone;
	}
	public String getNav_remtwo() {
		return nav_remtwo;
	}
	public void setNav_remtwo(String nav_remtwo) {
		this.nav_remtwo = nav_remtwo;
	}
	public String getNav_remthree() {
		return nav_remthree;
	}
	public void setNav_remthree(String nav_remthree) {
		this.nav_remthree = nav_remthree;
	}
	public Integer getB_sel() {
		return b_sel;
	}
	public void setB_sel(Integer b_sel) {
		this.b_sel = b_sel;
	}
	/**
	 * Reports only id and name, so entries that differ only in other fields print the same.
	 */
	@Override
	public String toString() {
		return "NavEntity [id=" + id + ", name=" + name + "]";
	}
	
	
}
