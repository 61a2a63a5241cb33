/*
 * Groups the string codes used for notice tags, notice categories and delete flags. getType turns
 * a category code into its Chinese display name.
 */
package com.jaltatra.ccy.business.information.domain;

/**
 * 系统通知返回信息
 */
public class InformationDict {
	/**
	 * 标签
	 */
	public static final class InformationTag {
		/**
		 * Tag codes are the strings "0" to "5" and are compared as strings, not parsed as numbers.
		 */
		public static final String TAG_LYZR = "0";
		public static final String TAG_ZSJL = "1";
		public static final String TAG_YATX = "2";
		public static final String TAG_RABJ = "3";
		public static final String TAG_YDTP = "4";
		public static final String TAG_SKSJ = "5";

	}

	/**
	 * 消息分类
	 */
	public static final class InformationType {
		/** 所有通知 */
		public static final String TYPE_ALL = "0";

		/** 布置作业 */
		public static final String TYPE_BZZY = "1";

		/** 学校通知 */
		public static final String TYPE_XXTZ = "2";

		/** 在校表现 */
		public static final String TYPE_ZXBX = "3";

	}

	/**
	 * 删除标记
	 */
	public static final class DeleteFlag {
		/**
		 * 删除
		 */
		public static final String FLAG_DEL = "0";
		/**
		 * 正常
		 */
		public static final String FLAG_NOR = "1";

	}

	/**
	 * 获取消息分类名称
	 * 
	 * @param info_cls 分类编号
	 * @return 分类名称
	 */
	public static String getType(String info_cls) {
		// Any code other than "1", "2" or "3", including "0", null or an unknown value, falls to
		// the all-notices label. Calling equals on the constant keeps a null code from throwing.
		// The initial empty string is always replaced.
		String type = "";
		if (InformationType.TYPE_BZZY.equals(info_cls)) {
			type = "布置作业";
		} else if (InformationType.TYPE_XXTZ.equals(info_cls)) {
			type = "学校通知";
		} else if (InformationType.TYPE_ZXBX.equals(info_cls)) {
			type = "在校表现";
		} else {
			type = "所有通知";
		}
		return type;
	}
}
