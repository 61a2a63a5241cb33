/*
 * Value object for a home-page entry; only the title and url reach the fields, so the getters
 * return just those two.
 */
package com.jaltatra.ccy.business.sys.domain;

/**
 * 主页功能项：标题与跳转键（url）；图标、备注和时间由调用方给出，界面不读
 */
public class HostMainConfig {
	private String title;
	private String url;

	public HostMainConfig() {
	}

	public HostMainConfig(String title, String path, String url, String remark) {
		this.title = title;
		this.url = url;
	}

	/**
	 * Delegates to the four-argument form; time is dropped.
	 */
	public HostMainConfig(String title, String path, String url, String remark, String time) {
		this(title, path, url, remark);
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
