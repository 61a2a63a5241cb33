package com.jaltatra.ccy.business.sys.domain;

import java.util.HashMap;
import java.util.Map;

import org.codehaus.jackson.annotate.JsonProperty;

import com.jaltatra.ccy.R;

public class PublicConfigBean {
	String config_id;
	String config_title;
	String config_action;
	String config_path;
	String config_remark;

	String config_seq; // 显示顺序

	String config_group_seq;
	/**
	 * Filled from the "funIsvisable" JSON key, despite the field name.
	 */
	String is_delete;
	String update_time;

	String text1;
	String text2;
	String text3;
	
	boolean isSep;

	public PublicConfigBean() {
	}

	/**
	 * Builds a separator entry, leaving every string field null.
	 */
	public PublicConfigBean(boolean isSep) {
		this.isSep = isSep;
	}

	/**
	 * The action code given here is also the key that getDefaultIcon uses.
	 */
	public PublicConfigBean(String title, String action) {
		this.config_title = title;
		this.config_action = action;
		this.isSep = false;
	}

	/**
	 * The "funIcon" JSON key lands in config_path.
	 */
	@JsonProperty("funIcon")
	public void setConfig_path(String config_path) {
		this.config_path = config_path;
	}

	public String getConfig_path() {
		return config_path;
	}

	@JsonProperty("text2")
	public void setText2(String text2) {
		this.text2 = text2;
	}

	public String getText2() {
		return text2;
	}

	@JsonProperty("text1")
	public void setText1(String text1) {
		this.text1 = text1;
	}

	public String getText1() {
		return text1;
	}

	@JsonProperty("funIsvisable")
	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getIs_delete() {
		return is_delete;
	}

	@JsonProperty("updateTime")
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUpdate_time() {
		return update_time;
	}

	@JsonProperty("funName")
	public void setConfig_title(String config_title) {
		this.config_title = config_title;
	}

	public String getConfig_title() {
		return config_title;
	}

	@JsonProperty("funCode")
	public void setConfig_action(String config_action) {
		this.config_action = config_action;
	}

	public String getConfig_action() {
		return config_action;
	}

	@JsonProperty("fId")
	public void setConfig_id(String config_id) {
		this.config_id = config_id;
	}

	public String getConfig_id() {
		return config_id;
	}

	@JsonProperty("text3")
	public void setText3(String text3) {
		this.text3 = text3;
	}

	public String getText3() {
		return text3;
	}

	public void setConfig_remark(String config_remark) {
		this.config_remark = config_remark;
	}

	public String getConfig_remark() {
		return this.config_remark;
	}

	public String getConfig_seq() {
		return config_seq;
	}

	@JsonProperty("funSeq")
	public void setConfig_seq(String config_seq) {
		this.config_seq = config_seq;
	}

	public String getConfig_group_seq() {
		return config_group_seq;
	}

	@JsonProperty("groupSeq")
	public void setConfig_group_seq(String config_group_seq) {
		this.config_group_seq = config_group_seq;
	}

	public boolean isSep() {
		return isSep;
	}

	public void setSep(boolean isSep) {
		this.isSep = isSep;
	}

	public String getDefaultIcon() {
		return getDiscoveryIcon().get(config_action);
	}

	/**
	 * Built on the first call to getDiscoveryIcon and kept per instance.
	 */
	private Map<String, String> discoveryIcon;

	public Map<String, String> getDiscoveryIcon() {

		if (discoveryIcon == null) {
			// An anonymous HashMap subclass fills itself in an instance initializer, so it holds a
			// reference to this bean.
			discoveryIcon = new HashMap<String, String>() {

				{
					put("F_001", "drawable://" + R.drawable.zxzx);
					put("F_002", "drawable://" + R.drawable.khzt);
					put("F_003", "drawable://" + R.drawable.yycx);
					put("F_004", "drawable://" + R.drawable.xxzl);
					put("F_005", "drawable://" + R.drawable.jxxz);
					put("F_006", "drawable://" + R.drawable.jtxx);
					put("F_007", "drawable://" + R.drawable.kcap);
					put("F_008", "drawable://" + R.drawable.cjcx);
					// Maps to the same drawable as "F_001".
					put("F_009", "drawable://" + R.drawable.zxzx);
				}
			};
		}
		return discoveryIcon;
	}
}
