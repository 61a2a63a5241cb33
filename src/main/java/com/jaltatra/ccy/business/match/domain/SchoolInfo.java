/*
 * Holds one school record or one data-dictionary entry: the school and dictionary ids, the school
 * name, the dictionary caption, both update times and an sid. The setters carry JsonProperty names
 * for JSON binding, which is how MatchRequest.parseJson2School builds the list it passes to
 * SchoolDao. The constructors build entries in code instead. All fields are package-private
 * strings, so classes in the same package can also read and write them directly.
 */
package com.jaltatra.ccy.business.match.domain;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class SchoolInfo  implements Serializable{

	private static final long serialVersionUID = 1L;

public SchoolInfo() {
	super();
}

/**
 * Builds a dictionary-only entry; schoolId, schoolName, the update times and sid stay null.
 */
public SchoolInfo(String dictId, String dicCaption) {
	super();
	this.dictId = dictId;
	this.dicCaption = dicCaption;
}

/**
 * Builds a school entry tied to a dictionary id; dicCaption, the update times and sid stay null.
 */
public SchoolInfo(String dictId, String schoolId, String schoolName) {
	super();
	this.dictId = dictId;
	this.schoolId = schoolId;
	this.schoolName = schoolName;
}

/**
 * Unlike the other properties, sid's accessors carry no JsonProperty annotation.
 */
public String getSid() {
	return sid;
}

public void setSid(String sid) {
	this.sid = sid;
}

@JsonProperty("schoolId")
public void setSchoolId(String val) {
	this.schoolId = val;
}

public String getSchoolId() {
	return this.schoolId;
}

@JsonProperty("dictId")
public void setDictId(String val) {
	this.dictId = val;
}

public String getDictId() {
	return this.dictId;
}

// 字段说明:学校名称
String	schoolName;

@JsonProperty("schoolName")
public void setSchoolName(String val) {
	this.schoolName = val;
}

public String getSchoolName() {
	return this.schoolName;
}

// 字段说明:数据字典值
String	dicCaption;

@JsonProperty("dicCaption")
public void setDicCaption(String val) {
	this.dicCaption = val;
}

public String getDicCaption() {
	return this.dicCaption;
}


@JsonProperty("schoolUpdatetime")
public void setSchoolUpdatetime(String val) {
	this.schoolUpdatetime = val;
}

public String getSchoolUpdatetime() {
	return this.schoolUpdatetime;
}

// 字段说明:学校信息更新时间
String	schoolUpdatetime;

@JsonProperty("dictUpdatetime")
public void setDictUpdatetime(String val) {
	this.dictUpdatetime = val;
}

public String getDictUpdatetime() {
	return this.dictUpdatetime;
}

// 字段说明:数据字典更新时间
String	dictUpdatetime;

// 字段说明:数据字典ID
String	dictId;

String	schoolId;

String	sid;
}
