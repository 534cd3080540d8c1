/*
 * Holds the server's latest-version record, filled by Gson, with six fields that getters and
 * setters store unchanged.
 */
package com.fenrotro.bean;

/**
 * Latest app version from the server; id is the version name without dots as a number.
 */
public class UpdateVersion {
	/**
	 * Boxed Integer, so a missing id reads back as null; comparing it with the int from
	 * MyApplication.getVersionCode_i unboxes it and throws NullPointerException on null.
	 */
	private Integer id;
	private String versionName;
	private String updateTime;
	private String updateName;
	/**
	 * url is stored exactly as received; no format check happens here.
	 */
	private String url;
	private String updateText;

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getVersionName() {
		return versionName;
	}
	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
	public String getUpdateName() {
		return updateName;
	}
	public void setUpdateName(String updateName) {
		this.updateName = updateName;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUpdateText() {
		return updateText;
	}
	public void setUpdateText(String updateText) {
		this.updateText = updateText;
	}
}
