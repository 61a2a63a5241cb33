/*
 * Holds one notice as serializable string fields and maps them to and from JSON with Jackson 1
 * annotations, renaming the snake_case fields to camelCase keys. Several getters are marked
 * @JsonIgnore while their setters carry a @JsonProperty name, so those values are read from
 * incoming JSON but left out when the bean is written out. Some keys do not match their field
 * names: info_receive_id travels as "infoAbstract", info_receive_name as "infoSource", info_tag as
 * "infoType" and info_class as "infoRole".
 */
package com.jaltatra.ccy.business.information.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 系统通知
 */
public class InformationBean implements Serializable {

	/**
	 * Kept fixed so Java serialization does not derive a version from the class shape; changing it
	 * makes instances serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;
	// 通知id
	String info_id;
	// 通知标题
	String info_title;
	// 接收者id
	String info_receive_id;
	// 接收者name
	String info_receive_name;
	// who创建,实际创建者
	String info_creator;
	// who创建,实际创建者name
	String creatorName;
	// when创建时间
	String info_createtime;
	// 通知标签
	String info_tag;
	// 更新时间
	String info_updatetime;
	// 具体信息内容
	String info_content;
	// 关联的文件
	String info_file;
	// 状态
	String info_status;
	// 客户端类型
	String client_type;
	// 分类 1-布置作业 2-学校通知 3-在校表现
	String info_cls;
	// 数量
	@JsonIgnore
	String count;

	// 回复统计
	String plcount;
	// 是否已读
	@JsonIgnore
	String isRead;
	// 权限
	String info_class;

	/**
	 * The id is accepted from JSON as "infoId" but is not written out, because the getter below is
	 * ignored; create time, update time, comment count and creator name follow the same pattern.
	 */
	@JsonProperty("infoId")
	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	@JsonIgnore
	public String getInfo_id() {
		return info_id;
	}

	@JsonProperty("infoFile")
	public void setInfo_file(String info_file) {
		this.info_file = info_file;
	}

	@JsonProperty("infoFile")
	public String getInfo_file() {
		return info_file;
	}

	@JsonProperty("infoCreatetime")
	public void setInfo_createtime(String info_createtime) {
		this.info_createtime = info_createtime;
	}

	@JsonIgnore
	public String getInfo_createtime() {
		return info_createtime;
	}

	@JsonProperty("infoCls")
	public void setInfo_cls(String info_cls) {
		this.info_cls = info_cls;
	}

	@JsonProperty("infoCls")
	public String getInfo_cls() {
		return info_cls;
	}

	@JsonProperty("infoStatus")
	public void setInfo_status(String info_status) {
		this.info_status = info_status;
	}

	@JsonProperty("infoStatus")
	public String getInfo_status() {
		return info_status;
	}

	/**
	 * The "infoAbstract" key fills info_receive_id in both directions, so a rename here changes
	 * what the server's abstract value is stored as.
	 */
	@JsonProperty("infoAbstract")
	public void setInfo_receive_id(String info_receive_id) {
		this.info_receive_id = info_receive_id;
	}

	@JsonProperty("infoAbstract")
	public String getInfo_receive_id() {
		return info_receive_id;
	}

	@JsonProperty("infoContent")
	public void setInfo_content(String info_content) {
		this.info_content = info_content;
	}

	@JsonProperty("infoContent")
	public String getInfo_content() {
		return info_content;
	}

	public void setInfo_title(String info_title) {
		this.info_title = info_title;
	}

	@JsonIgnore
	public String getInfo_title() {
		return info_title;
	}

	/**
	 * The "infoSource" key fills info_receive_name, so the receiver name field holds whatever the
	 * server sends as the source.
	 */
	@JsonProperty("infoSource")
	public void setInfo_receive_name(String info_receive_name) {
		this.info_receive_name = info_receive_name;
	}

	@JsonProperty("infoSource")
	public String getInfo_receive_name() {
		return info_receive_name;
	}

	@JsonProperty("clientType")
	public void setClient_type(String client_type) {
		this.client_type = client_type;
	}

	@JsonProperty("clientType")
	public String getClient_type() {
		return client_type;
	}

	@JsonProperty("infoCreator")
	public void setInfo_creator(String info_creator) {
		this.info_creator = info_creator;
	}

	@JsonProperty("infoCreator")
	public String getInfo_creator() {
		return info_creator;
	}

	/**
	 * The update time is read from "updateTime" but never serialized; doSyncById overwrites it
	 * with an empty string before storing.
	 */
	@JsonProperty("updateTime")
	public void setInfo_updatetime(String info_updatetime) {
		this.info_updatetime = info_updatetime;
	}

	@JsonIgnore
	public String getInfo_updatetime() {
		return info_updatetime;
	}

	@JsonProperty("infoType")
	public void setInfo_tag(String info_tag) {
		this.info_tag = info_tag;
	}

	@JsonProperty("infoType")
	public String getInfo_tag() {
		return info_tag;
	}

	@JsonIgnore
	public String getPlcount() {
		return plcount;
	}

	@JsonProperty("countComment")
	public void setPlcount(String plcount) {
		this.plcount = plcount;
	}

	@JsonIgnore
	public String getCreatorName() {
		return creatorName;
	}

	@JsonProperty("userName")
	public void setCreatorName(String creatorName) {
		this.creatorName = creatorName;
	}

	/**
	 * count and isRead are ignored on the field, getter and setter alike, so JSON never touches
	 * them and only code that calls these accessors sets them.
	 */
	@JsonIgnore
	public String getCount() {
		return count;
	}

	@JsonIgnore
	public void setCount(String count) {
		this.count = count;
	}

	@JsonIgnore
	public String getIsRead() {
		return isRead;
	}

	@JsonIgnore
	public void setIsRead(String isRead) {
		this.isRead = isRead;
	}

	/**
	 * info_class travels under "infoRole" in both directions.
	 */
	@JsonProperty("infoRole")
	public String getInfo_class() {
		return info_class;
	}

	@JsonProperty("infoRole")
	public void setInfo_class(String info_class) {
		this.info_class = info_class;
	}

}
