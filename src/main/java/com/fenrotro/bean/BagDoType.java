package com.fenrotro.bean;

/**
 * Handling type of a bag; py is its pinyin group label and may stay null.
 */
public class BagDoType {
	private String name;
	/**
	 * May stay null; check it before grouping by it.
	 */
	private String py;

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
