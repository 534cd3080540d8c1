/*
 * Pairs two strings, opt_at and opt_content, both null until set, with plain accessors and a
 * toString that prints both.
 */
package com.fenrotro.bean;

public class Track {
	private String opt_at;
	private String opt_content;

	public String getOpt_at() {
		return opt_at;
	}

	public void setOpt_at(String opt_at) {
		this.opt_at = opt_at;
	}

	public String getOpt_content() {
		return opt_content;
	}

	public void setOpt_content(String opt_content) {
		this.opt_content = opt_content;
	}

	@Override
	public String toString() {
		return "Track [opt_at=" + opt_at + ", opt_content=" + opt_content + "]";
	}

}
