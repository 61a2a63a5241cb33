/*
 * One row of the grouped contact list: either a group header carrying only its title, or an entry
 * with name, nickname, head image, id and type. The list adapter branches on isGroup.
 */
package com.jaltatra.ccy.business.contacts.domain;

/**
 * 通讯录列表的一行：分组标题(班级/老师/家长)或一个班级、人物、学生
 */
public class ContactInfo {

	boolean isGroup;  //是否分组标题
	String name;      //名称
	String nickname;  //昵称(班级为学校名称)
	String head;      //头像
	String title;     //所在分组
	String id;
	String type;      //ContactDict.ContactType：1班级 2人物 3学生

	/**
	 * Header rows set only isGroup and title; the other fields stay null.
	 */
	public ContactInfo(boolean isGroup, String title) {
		this.isGroup = isGroup;
		this.title = title;
	}

	/**
	 * Leaves isGroup false, so the row is shown as an entry with no nickname or head image.
	 */
	public ContactInfo(String name, String id, String type) {
		this.name = name;
		this.id = id;
		this.type = type;
	}

	/**
	 * Full form for entries; title names the group the row sits under.
	 */
	public ContactInfo(boolean isGroup, String name, String nickname, String head, String title, String id, String type) {
		this.isGroup = isGroup;
		this.name = name;
		this.nickname = nickname;
		this.head = head;
		this.title = title;
		this.id = id;
		this.type = type;
	}

	public boolean isGroup() {
		return isGroup;
	}

	public String getName() {
		return name;
	}

	public String getNickname() {
		return nickname;
	}

	public String getHead() {
		return head;
	}

	public String getTitle() {
		return title;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
