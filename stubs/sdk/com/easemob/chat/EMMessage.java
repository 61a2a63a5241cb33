// Stand-in for the easemob chat SDK: a text chat message, from a user to a user or a group.
package com.easemob.chat;

import java.util.UUID;

public class EMMessage {

	public enum Type {
		TXT
	}

	private final String msgId = UUID.randomUUID().toString();
	private final long msgTime = System.currentTimeMillis();
	private final String from;
	private final String to;
	private final boolean group;
	private final String text;
	boolean unread;

	/** @param to a user name, or a group id when group is true */
	public EMMessage(String from, String to, boolean group, String text) {
		this.from = from;
		this.to = to;
		this.group = group;
		this.text = text;
	}

	public Type getType() {
		return Type.TXT;
	}

	public String getMsgId() {
		return msgId;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public String getText() {
		return text;
	}

	boolean isGroup() {
		return group;
	}
}
