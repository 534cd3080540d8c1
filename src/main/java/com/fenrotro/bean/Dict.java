package com.fenrotro.bean;

/**
 * Id/code/name entry of a server list; also passed between screens as Gson JSON.
 */
public class Dict {
	/**
	 * All fields are strings; any key missing from the JSON leaves its field null.
	 */
	private String id;
	private String code;
	private String name;
	private String rem;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getRem() {
		return rem;
	}
	public void setRem(String rem) {
		this.rem = rem;
	}
}
