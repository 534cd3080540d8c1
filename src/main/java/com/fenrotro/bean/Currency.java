/*
 * Holds the four query values as strings that Gson writes under these field names; setters store
 * them unchanged.
 */
package com.fenrotro.bean;

/**
 * Exchange rate query sent to the server with Gson.
 */
public class Currency {
	private String currentCurrency;
	private String convertCurrency;
	/**
	 * date and money stay text in whatever format the caller sets; nothing here parses or checks
	 * them.
	 */
	private String date;
	private String money;

	public String getCurrentCurrency() {
		return currentCurrency;
	}
	public void setCurrentCurrency(String currentCurrency) {
		this.currentCurrency = currentCurrency;
	}
	public String getConvertCurrency() {
		return convertCurrency;
	}
	public void setConvertCurrency(String convertCurrency) {
		this.convertCurrency = convertCurrency;
	}
	public String getDate() {
		return date;
	}
	public void setDate(String date) {
		this.date = date;
	}
	public String getMoney() {
		return money;
	}
	public void setMoney(String money) {
		this.money = money;
	}
}
