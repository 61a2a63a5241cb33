/*
 * Serializable record of one candidate's competition result, with every field held as a string, so
 * values such as scoreId arrive unparsed. ListTrophyAdapter displays four of the fields: name,
 * entry card, school and prize.
 */
package com.jaltatra.ccy.business.trophy.domain;

import java.io.Serializable;

/**
 * 竞赛成绩：一名考生的获奖结果（scoreId 大于 0 为获奖）
 */
public class TrophyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	/**
	 * The fields are package-private, so classes in this package can read them directly as well as
	 * through the accessors.
	 */
	String scoreId;
	String entyCard;
	String area;
	String studentName;
	String grade;
	String tutorTeacher;
	String schoolName;
	String prize;

	public String getScoreId() {
		return scoreId;
	}

	public void setScoreId(String scoreId) {
		this.scoreId = scoreId;
	}

	public String getEntyCard() {
		return entyCard;
	}

	public void setEntyCard(String entyCard) {
		this.entyCard = entyCard;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getGrade() {
		return grade;
	}

	public void setGrade(String grade) {
		this.grade = grade;
	}

	public String getTutorTeacher() {
		return tutorTeacher;
	}

	public void setTutorTeacher(String tutorTeacher) {
		this.tutorTeacher = tutorTeacher;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}
}
