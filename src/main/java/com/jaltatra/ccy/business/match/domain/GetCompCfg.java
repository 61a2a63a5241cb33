/*
 * Carries the competition configuration received from the server: competition time, name, sign-up
 * start and end times, and year, all as strings. The setters annotated with JsonProperty name the
 * JSON keys that fill the public fields. save() then writes each field to SPUtil under its own
 * Constants key. The static getters never read an instance; they return what the last save()
 * stored, so nothing is visible through them until save() has run.
 */
package com.jaltatra.ccy.business.match.domain;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonProperty;

public class GetCompCfg  implements Serializable {
	private static final long serialVersionUID = 1L;

/** 比赛时间 */
public String		competime ;

/** 比赛名称 */
public String	name ;

/** 开始报名时间 */
public String	signbtime ;

/** 结束报名时间 */
public String	signetime ;

/** 年度 */
public String	year ;
@JsonProperty("competime")
public void setCompetime(String competime) {
	this.competime = competime;
}
@JsonProperty("name")
public void setName(String name) {
	this.name = name;
}
@JsonProperty("signbtime")
public void setSignbtime(String signbtime) {
	this.signbtime = signbtime;
}
@JsonProperty("signetime")
public void setSignetime(String signetime) {
	this.signetime = signetime;
}
@JsonProperty("year")
public void setYear(String year) {
	this.year = year;
}

/**
 * Copies all five fields to SPUtil, one key per field. doPrepare in MatchRequest calls this on
 * each successful prepare response, so the static getters reflect the most recent server
 * configuration.
 */
public void save()
{
	SPUtil.putString(Constants.SP_MATCH_COMPETIME, this.competime);
	SPUtil.putString(Constants.SP_MATCH_NAME, this.name);
	SPUtil.putString(Constants.SP_MATCH_BTIME, this.signbtime);
	SPUtil.putString(Constants.SP_MATCH_ETIME, this.signetime);
	SPUtil.putString(Constants.SP_MATCH_YEAR, this.year);
}

/**
 * Static and store-backed: it ignores any GetCompCfg object and reads the stored value.
 */
public static String getCompetime() {
	return SPUtil.getString(Constants.SP_MATCH_COMPETIME);
}

public static String getName() {
	return SPUtil.getString(Constants.SP_MATCH_NAME);
}

public static String getSignbtime() {
	return SPUtil.getString(Constants.SP_MATCH_BTIME);
}

public static String getSignetime() {
	return SPUtil.getString(Constants.SP_MATCH_ETIME);
}

/**
 * Unlike the other getters, this one passes SPUtil a fixed fallback year for the case where no
 * year has been stored.
 */
public static String getYear() {
	return SPUtil.getString(Constants.SP_MATCH_YEAR,"2017");
}


}
