package com.fenrotro.bean;

/**
 * Area code sent to the server with Gson.
 */
public class AreaCode {
	/**
	 * Gson writes this under the key code, so renaming the field changes the JSON.
	 */
	private String code;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
