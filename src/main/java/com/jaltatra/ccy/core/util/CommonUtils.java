/*
 * Only text messages yield a digest; every other type gives an empty string, and the context is
 * not used.
 */
package com.jaltatra.ccy.core.util;

import android.content.Context;

import com.easemob.chat.EMMessage;

/**
 * 聊天消息工具
 */
public class CommonUtils {

	/**
	 * 消息的文字摘要，用于列表和通知
	 */
	public static String getMessageDigest(EMMessage message, Context context) {
		switch (message.getType()) {
		case TXT:
			return message.getText();
		default:
			return "";
		}
	}
}
