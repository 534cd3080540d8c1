package com.fenrotro.bean;

/**
 * Paging state of a list: rows start at start, numPerPage rows per page, totalCount rows in all.
 */
public class Page {
	/**
	 * Pages count from 1; start is a row offset and nothing here derives it from currentPage.
	 */
	private int currentPage = 1;
	private int numPerPage = 10;
	private int start;
	private int totalCount;

	public int getCurrentPage() {
		return currentPage;
	}
	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}
	public int getNumPerPage() {
		return numPerPage;
	}
	public void setNumPerPage(int numPerPage) {
		this.numPerPage = numPerPage;
	}
	public int getStart() {
		return start;
	}
	public void setStart(int start) {
		this.start = start;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
