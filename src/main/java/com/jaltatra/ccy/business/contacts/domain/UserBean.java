/*
 * Holds one user record as strings for Jackson binding, with annotated setters naming the server
 * keys, for example "userId" for id and "text3" for head. The head field can hold several avatar
 * paths separated by commas. getMinHead and getMidHead pick the first or second entry and fall
 * back when that entry is missing. Both derived getters are marked @JsonIgnore, so they are left
 * out of JSON written from this bean.
 */
package com.jaltatra.ccy.business.contacts.domain;

import com.jaltatra.ccy.core.util.StringUtil;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class UserBean {
	
	String id;
	String name;
	String address;
	String mobile;
	String password;
	String create_time;
	String role;
	String enable;
	String sex;
	String head;//头像
	String nickname;//冗余备注
	
	/**
	 * 是否显示头像标识
	 * 1：显示
	 * 2：隐藏
	 */
	String isShow;
	
	public UserBean() {
		super();
	}

	/**
	 * The second argument is stored in nickname, not in a remark field.
	 */
	public UserBean(String name, String remark) {
		super();
		this.name = name;
		this.nickname = remark;
	}

	@JsonProperty("address")
	public void setAddress(String address) {
		this.address = address;
	}
	public String getAddress() {
		return address;
	}
	
	@JsonProperty("password")
	public void setPassword(String password) {
		this.password = password;
	}
	public String getPassword() {
		return password;
	}
	
	@JsonProperty("userName")
	public void setName(String name) {
		this.name = name;
	}
	public String getName() {
		return name;
	}
	
	@JsonProperty("userId")
	public void setId(String id) {
		this.id = id;
	}
	public String getId() {
		return id;
	}
	@JsonProperty("createTime")
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}
	public String getCreate_time() {
		return create_time;
	}
	@JsonProperty("roleId")
	public void setRole(String role) {
		this.role = role;
	}
	public String getRole() {
		return role;
	}
	/**
	 * The key "enabled" fills enable.
	 */
	@JsonProperty("enabled")
	public void setEnable(String enable) {
		this.enable = enable;
	}
	public String getEnable() {
		return enable;
	}
	@JsonProperty("sex")
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getSex() {
		return sex;
	}
	
	@JsonProperty("mobile")
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	
	public String getMobile() {
		return mobile;
	}
	
	/**
	 * Returns the second comma-separated path when there is one, else defers to getMinHead. For
	 * example, "a.jpg,b.jpg" gives "b.jpg" and "a.jpg" gives "a.jpg".
	 */
	@JsonIgnore
	public String getMidHead(){
		if(StringUtil.isNotEmpty(getHead())){
			String[] ahead = getHead().split(",");
			if(ahead.length>1){
				return ahead[1];
			}
		}
		return getMinHead();
	}
	@JsonIgnore
	public String getMinHead(){
		if(StringUtil.isNotEmpty(getHead())){
			String[] ahead = getHead().split(",");
			if(ahead.length>0){
				return ahead[0];
			}
		}
		return getHead();
	}
	
	public String getHead() {
		return head;
	}
	/**
	 * The key "text3" fills head.
	 */
	@JsonProperty("text3")
	public void setHead(String head) {
		this.head = head;
	}
	public String getNickname() {
		return nickname;
	}
	/**
	 * This setter has no annotation, so Jackson binds it to a key named after the method,
	 * "nickname".
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	/**
	 * 是否显示头像标识
	 * 1：显示
	 * 2：隐藏
	 */
	public String getIsShow() {
		return isShow;
	}

	/**
	 * 是否显示头像标识
	 * 1：显示
	 * 2：隐藏
	 */
	public void setIsShow(String isShow) {
		this.isShow = isShow;
	}
}
