/*
 * Holds one comment on a notice and maps its fields to JSON keys such as "noticeId" and
 * "commentTime", again with some values only read and never written. The commenter's avatar
 * arrives in the "bak1" key as a single comma-separated string, and getMinHead and getMidHead pick
 * its first and second entries, each falling back when the string is empty or has fewer entries.
 */
package com.jaltatra.ccy.business.information.domain;

import com.jaltatra.ccy.core.util.StringUtil;

import java.io.Serializable;

import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class InformationCommentBean implements Serializable {
	private static final long serialVersionUID = 1L;
	// 通知id
	String info_id;
	// 评论id
	String comment_id;
	// 评论内容
	String content;
	// 评论时间
	String comment_time;
	// 评论者id
	String commenter;
	// 评论者昵称
	String commenterNickname;
	// 评论者头像
	String commenterHead;
	// 当前评论的状态
	String is_delete;
	// 附属
	String bak2;
	/**
	 * A spare value carried under "bak3" in both directions, with no logic in this class reading
	 * it.
	 */
	String bak3;

	// 更新时间
	String update_time;

	@JsonProperty("content")
	public void setContent(String content) {
		this.content = content;
	}

	@JsonProperty("content")
	public String getContent() {
		return content;
	}

	@JsonProperty("commentTime")
	public void setComment_time(String comment_time) {
		this.comment_time = comment_time;
	}

	@JsonProperty("commentTime")
	public String getComment_time() {
		return comment_time;
	}

	@JsonProperty("commenter")
	public void setCommenter(String commenter) {
		this.commenter = commenter;
	}

	@JsonProperty("commenter")
	public String getCommenter() {
		return commenter;
	}

	/**
	 * The notice id travels as "noticeId"; doComment reads it back through getInfo_id to reload
	 * that notice's comments.
	 */
	@JsonProperty("noticeId")
	public void setInfo_id(String info_id) {
		this.info_id = info_id;
	}

	@JsonProperty("noticeId")
	public String getInfo_id() {
		return info_id;
	}

	@JsonProperty("commentId")
	public void setComment_id(String comment_id) {
		this.comment_id = comment_id;
	}

	/**
	 * The comment id is read from "commentId" but not written out.
	 */
	@JsonIgnore
	public String getComment_id() {
		return comment_id;
	}

	@JsonProperty("updateTime")
	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	@JsonProperty("updateTime")
	public String getUpdate_time() {
		return update_time;
	}

	@JsonProperty("isDelete")
	public void setIs_delete(String is_delete) {
		this.is_delete = is_delete;
	}

	@JsonProperty("isDelete")
	public String getIs_delete() {
		return is_delete;
	}

	@JsonProperty("bak2")
	public String getBak2() {
		return bak2;
	}

	@JsonProperty("bak2")
	public void setBak2(String bak2) {
		this.bak2 = bak2;
	}

	@JsonProperty("bak3")
	public String getBak3() {
		return bak3;
	}

	@JsonProperty("bak3")
	public void setBak3(String bak3) {
		this.bak3 = bak3;
	}

	@JsonIgnore
	public String getCommenterNickname() {
		return commenterNickname;
	}

	@JsonProperty("commentName")
	public void setCommenterNickname(String commenterNickname) {
		this.commenterNickname = commenterNickname;
	}

	@JsonIgnore
	public String getCommenterHead() {
		return commenterHead;
	}

	/**
	 * The JSON key "bak1" fills commenterHead, which is the comma-separated string the two head
	 * getters below split.
	 */
	@JsonProperty("bak1")
	public void setCommenterHead(String commenterHead) {
		this.commenterHead = commenterHead;
	}

	/**
	 * Returns the first comma-separated entry, for example "a.png,b.png" gives "a.png". A string
	 * like "," splits to an empty array because String.split drops trailing empty strings, so the
	 * length check sends it to the fallback and the raw value is returned. Values that
	 * StringUtil.isNotEmpty rejects are also returned unchanged.
	 */
	@JsonIgnore
	public String getMinHead() {
		if (StringUtil.isNotEmpty(getCommenterHead())) {
			String[] ahead = getCommenterHead().split(",");
			if (ahead.length > 0) {
				return ahead[0];
			}
		}
		return getCommenterHead();
	}

	/**
	 * Returns the second entry, for example "a.png,b.png" gives "b.png". With only one entry, as
	 * in "a.png", it falls back to getMinHead and returns "a.png".
	 */
	@JsonIgnore
	public String getMidHead() {
		if (StringUtil.isNotEmpty(getCommenterHead())) {
			String[] ahead = getCommenterHead().split(",");
			if (ahead.length > 1) {
				return ahead[1];
			}
		}
		return getMinHead();
	}

}
