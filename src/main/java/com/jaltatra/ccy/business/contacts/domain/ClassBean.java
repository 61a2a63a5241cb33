/*
 * Holds one school class record as plain strings for JSON binding with the Jackson 1.x
 * annotations. Each annotated setter names the camelCase key that fills its snake_case field, so
 * "gradeId" lands in grade_id and "bak1" in class_no. ContactRequest.parseJson2Class passes each
 * class element, with this type, to JsonHelper.parseJson. No field is checked or converted: any
 * value stays whatever string the server sent, or null when the key is absent.
 */
package com.jaltatra.ccy.business.contacts.domain;

import org.codehaus.jackson.annotate.JsonProperty;

public class ClassBean {
	
	/**
	 * Filled by setId from the "classId" key and read back through getId, not through a getter
	 * named after the field.
	 */
	String  class_id;          //班级ID
	String  class_no;          //班级号
	String  school_name;		//学校名称
	String  grade_id;          //年级编码
	String  grade_name;        //年级名称
	String  class_leader_id;   //班级领导
	String  class_name;        //班级名称
	String  year;              //年份
	String  invit_code;         //班级邀请码
	String  create_time;        //创建时间
	String  update_time;        //修改时间
	String  remark;             //备注
	String  head;
	String  school_id;
	String  is_delete;
	String emid;
	
	
	/**
	 * Sets only the school and class names and leaves every other field null.
	 */
	public ClassBean(String school_name, String class_name) {
		super();
		this.school_name = school_name;
		this.class_name = class_name;
	}

	/**
	 * Jackson needs this no-argument constructor to create the bean before calling the annotated
	 * setters.
	 */
	public ClassBean() {
		super();
	}
	
	
	@JsonProperty("classLeaderId")
	public void setClass_leader_id(String class_leader_id) {
		this.class_leader_id = class_leader_id;
	}

	public String getClass_leader_id() {
		return class_leader_id;
	}

	@JsonProperty("gradeId")
	public void setGrade_id(String grade_id) {
		this.grade_id = grade_id;
	}

	public String getGrade_id() {
		return grade_id;
	}
	
	@JsonProperty("schoolName")
	public void setSchool_name(String school_name) {
		this.school_name = school_name;
	}

	public String getSchool_name() {
		return school_name;
	}
	
	/**
	 * The key "classYear" fills the field year, so the key and field names differ here.
	 */
	@JsonProperty("classYear")
	public void setYear(String year) {
		this.year = year;
	}

	public String getYear() {
		return year;
	}
	@JsonProperty("invitCode")
	public void setInvit_code(String invit_code) {
		this.invit_code = invit_code;
	}

	public String getInvit_code() {
		return invit_code;
	}
	
	/**
	 * The accessor pair is named Id rather than Class_id, so callers use getId to read the class
	 * ID.
	 */
	@JsonProperty("classId")
	public void setId(String id) {
		this.class_id = id;
	}

	public String getId() {
		return class_id;
	}
	
	@JsonProperty("updateTime")
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getUpdate_time() {
		return update_time;
	}
	
	@JsonProperty("createTime")
	public void setCreate_time(String create_time) {
		this.create_time = create_time;
	}

	public String getCreate_time() {
		return create_time;
	}
	
	@JsonProperty("schoolId")
	public void setSchool_id(String school_id) {
		this.school_id = school_id;
	}

	public String getSchool_id() {
		return school_id;
	}
	
	@JsonProperty("isDelete")
	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	public String getIs_delete() {
		return is_delete;
	}
	
	@JsonProperty("gradeName")
	public void setGrade_name(String grade_name) {
		this.grade_name = grade_name;
	}

	public String getGrade_name() {
		return grade_name;
	}
	
	@JsonProperty("className")
	public void setClass_name(String class_name) {
		this.class_name = class_name;
	}

	public String getClass_name() {
		return class_name;
	}

	/**
	 * This setter has no annotation, so Jackson binds it to a key named after the method, "head".
	 */
	public void setHead(String head) {
		this.head = head;
	}

	public String getHead() {
		return head;
	}

	public String getRemark() {
		return remark;
	}
	@JsonProperty("remark")
	public void setRemark(String remark) {
		this.remark = remark;
	}
	public String getClass_no() {
		return class_no;
	}

	/**
	 * The key "bak1" fills class_no.
	 */
	@JsonProperty("bak1")
	public void setClass_no(String class_no) {
		this.class_no = class_no;
	}
	public String getEmid() {
		return emid;
	}
	/**
	 * The key "bak2" fills emid.
	 */
	@JsonProperty("bak2")
	public void setEmid(String emid) {
		this.emid = emid;
	}
}
