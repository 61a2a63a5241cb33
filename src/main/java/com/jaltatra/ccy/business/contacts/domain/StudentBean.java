/*
 * Student record built from JSON by Jackson through annotated setters. Each setter's JsonProperty
 * gives the camelCase JSON key, while the fields keep snake_case names. Every value, dates and
 * delete flag included, is kept as the raw string.
 */
package com.jaltatra.ccy.business.contacts.domain;

import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 学生(通讯录 biz_stu_info)
 */
public class StudentBean {

	/**
	 * Fields are package-private and are set only through the annotated setters shown here.
	 */
	String address_id;   //学生ID
	String name;         //姓名
	String class_id;     //班级ID
	String xh;           //学号
	String mobile1;      //电话
	String in_time;      //入学时间
	String address;      //地址
	String create_time;  //创建时间
	String update_time;  //修改时间
	String is_delete;    //删除标记
	String remark;       //备注

	/**
	 * The JSON key addressId fills address_id, which getId returns.
	 */
	@JsonProperty("addressId")
	public void setId(String id) {
		this.address_id = id;
	}

	public String getId() {
		return address_id;
	}

	@JsonProperty("name")
	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * JSON key classId, exposed as getClassid.
	 */
	@JsonProperty("classId")
	public void setClassid(String classid) {
		this.class_id = classid;
	}

	public String getClassid() {
		return class_id;
	}

	@JsonProperty("xh")
	public void setXh(String xh) {
		this.xh = xh;
	}

	public String getXh() {
		return xh;
	}

	@JsonProperty("mobile1")
	public void setMobile1(String mobile1) {
		this.mobile1 = mobile1;
	}

	public String getMobile1() {
		return mobile1;
	}

	/**
	 * The entry time stays the string sent in the JSON and is not parsed.
	 */
	@JsonProperty("inTime")
	public void setInTime(String inTime) {
		this.in_time = inTime;
	}

	public String getInTime() {
		return in_time;
	}

	@JsonProperty("address")
	public void setAddress(String address) {
		this.address = address;
	}

	public String getAddress() {
		return address;
	}

	@JsonProperty("createTime")
	public void setCreateTime(String createTime) {
		this.create_time = createTime;
	}

	public String getCreateTime() {
		return create_time;
	}

	@JsonProperty("updateTime")
	public void setUpdateTime(String updateTime) {
		this.update_time = updateTime;
	}

	public String getUpdateTime() {
		return update_time;
	}

	/**
	 * The JSON key isDelete is stored through a setter named setInDelete; the getter uses the same
	 * spelling, getInDelete.
	 */
	@JsonProperty("isDelete")
	public void setInDelete(String isDelete) {
		this.is_delete = isDelete;
	}

	public String getInDelete() {
		return is_delete;
	}

	@JsonProperty("remark")
	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getRemark() {
		return remark;
	}
}
