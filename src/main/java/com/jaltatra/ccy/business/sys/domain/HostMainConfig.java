package com.jaltatra.ccy.business.sys.domain;

/**
 * 主页配置项：标题、图片、跳转标识（url）、简介、时间
 */
public class HostMainConfig {
	private String title;
	private String imgPath;
	private String url;
	private String remark;
	private String time;

	public HostMainConfig() {
	}

	public HostMainConfig(String title, String imgPath, String url, String remark) {
		this.title = title;
		this.imgPath = imgPath;
		this.url = url;
		this.remark = remark;
	}

	public HostMainConfig(String title, String imgPath, String url, String remark, String time) {
		this(title, imgPath, url, remark);
		this.time = time;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}
}
