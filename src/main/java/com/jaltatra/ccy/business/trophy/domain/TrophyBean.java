package com.jaltatra.ccy.business.trophy.domain;

import java.io.Serializable;

/**
 * 获奖查询结果（服务端 JSON 字段名）
 */
public class TrophyBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private String scoreId;
	private String studentName;
	private String entyCard;
	private String prize;
	private String area;
	private String schoolName;
	private String grade;
	private String tutorTeacher;

	public String getScoreId() {
		return scoreId;
	}

	public void setScoreId(String scoreId) {
		this.scoreId = scoreId;
	}

	public String getStudentName() {
		return studentName;
	}

	public void setStudentName(String studentName) {
		this.studentName = studentName;
	}

	public String getEntyCard() {
		return entyCard;
	}

	public void setEntyCard(String entyCard) {
		this.entyCard = entyCard;
	}

	public String getPrize() {
		return prize;
	}

	public void setPrize(String prize) {
		this.prize = prize;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getSchoolName() {
		return schoolName;
	}

	public void setSchoolName(String schoolName) {
		this.schoolName = schoolName;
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
}
