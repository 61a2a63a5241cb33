/*
 * Holds one link between a user, a class and a child as strings for Jackson binding. Annotated
 * setters map the server's camelCase keys, such as "ucId" and "bak3", onto the snake_case fields.
 * ContactRequest.parseJson2Relation builds these from the "jsonUserClass" array during a contact
 * sync.
 */
package com.jaltatra.ccy.business.contacts.domain;

import org.codehaus.jackson.annotate.JsonProperty;

public class RelationBean {
	
	String user_id; //userId
	String class_id; //classId
	String child_id; //childId
	String update_time;//updateTime
	String is_delete;//isDelete
	String nickname;
	String relation_id;
	
	@JsonProperty("childId")
	public void setChild_id(String child_id) {
		this.child_id = child_id;
	}

	public String getChild_id() {
		return child_id;
	}
	
	@JsonProperty("classId")
	public void setClass_id(String class_id) {
		this.class_id = class_id;
	}

	public String getClass_id() {
		return class_id;
	}
	
	@JsonProperty("userId")
	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_id() {
		return user_id;
	}
	/**
	 * The key "ucId" fills relation_id, which is read back through getId.
	 */
	@JsonProperty("ucId")
	public void setId(String id) {
		this.relation_id = id;
	}

	public String getId() {
		return relation_id;
	}
	@JsonProperty("updateTime")
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUpdate_time() {
		return update_time;
	}
	
	@JsonProperty("isDelete")
	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getIs_delete() {
		return is_delete;
	}
	/**
	 * The key "bak3" fills nickname.
	 */
	@JsonProperty("bak3")
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getNickname() {
		return nickname;
	}
	
}
