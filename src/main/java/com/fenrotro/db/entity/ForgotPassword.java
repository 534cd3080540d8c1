/*
 * Holds three String fields with plain getters and setters; finaDate is raw text and is never
 * parsed here, so its format is whatever the caller stores.
 */
package com.fenrotro.db.entity;

/**
 * Local row of a password reset request.
 */
public class ForgotPassword {
	private String id;
	private String account;
	private String finaDate;

	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getAccount() {
		return account;
	}
	public void setAccount(String account) {
		this.account = account;
	}
	public String getFinaDate() {
		return finaDate;
	}
	public void setFinaDate(String finaDate) {
		this.finaDate = finaDate;
	}
}
