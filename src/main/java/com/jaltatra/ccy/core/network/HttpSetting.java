/*
 * Holds per-request options read by the request runners: the socket timeout in milliseconds,
 * whether a progress dialog is shown, and custom dialog text.
 */
package com.jaltatra.ccy.core.network;

public class HttpSetting {
	/**
	 * This 10000 ms default applies when the object is built with the boolean or String
	 * constructor.
	 */
	private int timeout = 10000;

	private boolean showProg = true;

	private String content;

	public HttpSetting(int timeout) {
		this.timeout = timeout;
	}

	public HttpSetting(boolean showProg) {
		this.showProg = showProg;
	}

	public HttpSetting(int timeout, boolean showProg) {
		this.timeout = timeout;
		this.showProg = showProg;
	}

	public HttpSetting(String content) {
		this.content = content;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

	public boolean isShowProg() {
		return showProg;
	}

	public void setShowProg(boolean showProg) {
		this.showProg = showProg;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

}
