/*
 * Serializable holder for one competition entry: student, school, class, parent contact, card and
 * exam-place details, plus a state code and its display text. It has plain getters and setters
 * only, with no validation or derivation between fields.
 */
package com.jaltatra.ccy.business.match.domain;

import java.io.Serializable;

/**
 * 竞赛报名信息（state：0 待完善，1 待支付，2 已报名）
 */
public class MatchInfo implements Serializable {

	/**
	 * A fixed version id, so serialized copies, for example in intent extras, stay readable while
	 * the field set does not change.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Every field is a String, including the state code and the two place values; callers parse
	 * them if they need numbers.
	 */
	private String id;
	private String name;
	private String gender;
	private String zone;
	private String school;
	private String grade;
	private String cls;
	private String parents;
	private String phone;
	private String uid;
	private String cardcode;
	private String cardpwd;
	/**
	 * Per the class comment, "0" means needs completing, "1" awaiting payment and "2" registered;
	 * nothing here checks the value.
	 */
	private String state;
	/**
	 * Set on its own; nothing in this class keeps it in step with state.
	 */
	private String stateStr;
	private String cardreceipt;
	private String fullSchool;
	private String examzone;
	private String examroom;
	/**
	 * placeX and placeY are stored and returned unchanged as strings; no conversion or range check
	 * happens here.
	 */
	private String placeX;
	private String placeY;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGender() {
		return gender;
	}

	public void setGender(String gender) {
		this.gender = gender;
	}

	public String getZone() {
		return zone;
	}

	public void setZone(String zone) {
		this.zone = zone;
	}

	public String getSchool() {
		return school;
	}

	public void setSchool(String school) {
		this.school = school;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getCls() {
		return cls;
	}

	public void setCls(String cls) {
		this.cls = cls;
	}

	public String getParents() {
		return parents;
	}

	public void setParents(String parents) {
		this.parents = parents;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUid() {
		return uid;
	}

	public void setUid(String uid) {
		this.uid = uid;
	}

	public String getCardcode() {
		return cardcode;
	}

	public void setCardcode(String cardcode) {
		this.cardcode = cardcode;
	}

	public String getCardpwd() {
		return cardpwd;
	}

	public void setCardpwd(String cardpwd) {
		this.cardpwd = cardpwd;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getStateStr() {
		return stateStr;
	}

	public void setStateStr(String stateStr) {
		this.stateStr = stateStr;
	}

	public String getCardreceipt() {
		return cardreceipt;
	}

	public void setCardreceipt(String cardreceipt) {
		this.cardreceipt = cardreceipt;
	}

	public String getFullSchool() {
		return fullSchool;
	}

	public void setFullSchool(String fullSchool) {
		this.fullSchool = fullSchool;
	}

	public String getExamzone() {
		return examzone;
	}

	public void setExamzone(String examzone) {
		this.examzone = examzone;
	}

	public String getExamroom() {
		return examroom;
	}

	public void setExamroom(String examroom) {
		this.examroom = examroom;
	}

	public String getPlaceX() {
		return placeX;
	}

	public void setPlaceX(String placeX) {
		this.placeX = placeX;
	}

	public String getPlaceY() {
		return placeY;
	}

	public void setPlaceY(String placeY) {
		this.placeY = placeY;
	}
}
