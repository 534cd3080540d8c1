/*
 * A plain bean holding three strings (data_digest, logisticsID, params), with a toString that
 * lists them.
 */
package com.fenrotro.util;

public class ReqJson {
	private String data_digest;
	private String logisticsID;
	private String params;
	public String getData_digest() {
		return data_digest;
	}
	public void setData_digest(String data_digest) {
		this.data_digest = data_digest;
	}
	public String getLogisticsID() {
		return logisticsID;
	}
	public void setLogisticsID(String logisticsID) {
		this.logisticsID = logisticsID;
	}
	public String getParams() {
		return params;
	}
	public void setParams(String params) {
		this.params = params;
	}
	@Override
	public String toString() {
		return "ReqJson [data_digest=" + data_digest + ", logisticsID=" + logisticsID + ", params=" + params + "]";
	}
	
}
