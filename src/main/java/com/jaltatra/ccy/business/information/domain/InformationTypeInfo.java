/*
 * A filter choice shown by name and selected by its id.
 */
package com.jaltatra.ccy.business.information.domain;

/**
 * 通知筛选项：名称与其编号（类型或接收人）
 */
public class InformationTypeInfo {
	private String name;
	private String id;

	public InformationTypeInfo(String name, String id) {
		this.name = name;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getId() {
		return id;
	}
}
