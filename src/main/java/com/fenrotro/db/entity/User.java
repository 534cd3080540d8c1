/*
 * Plain mutable holder for a login's id, user name, password and ser_name, each set and read
 * through accessors with no checks.
 */
package com.fenrotro.db.entity;

/**
 * Login remembered on this device; ser_name is not stored.
 */
public class User {
	/**
	 * All four fields start as null until their setters run.
	 */
	private String id;
	private String userName;
	private String password;
	private String ser_name;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getSer_name() {
		return ser_name;
	}
	public void setSer_name(String ser_name) {
		this.ser_name = ser_name;
	}
}
