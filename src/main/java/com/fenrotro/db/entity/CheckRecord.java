/*
 * Holds one checked-bill history row. The no-argument constructor lets a row be built field by
 * field, and the one-argument constructor starts a row from its bill code alone.
 */
package com.fenrotro.db.entity;

/**
 * One row of the local checked-bill history.
 */
public class CheckRecord {
	private String id;
	private String billcode;
	private String details;
	private String remark;
	/**
	 * updateTime is text, so sorting rows by time works only as far as the stored format sorts as
	 * text.
	 */
	private String updateTime;

	public CheckRecord() {
	}

	/**
	 * Leaves id, details, remark and updateTime null until a caller sets them.
	 */
	public CheckRecord(String billcode) {
		this.billcode = billcode;
	}

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getBillcode() {
		return billcode;
	}
	public void setBillcode(String billcode) {
		this.billcode = billcode;
	}
	public String getDetails() {
		return details;
	}
	public void setDetails(String details) {
		this.details = details;
	}
	public String getRemark() {
		return remark;
	}
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getUpdateTime() {
		return updateTime;
	}
	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}
}
