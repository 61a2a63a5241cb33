/*
 * Groups the one-character string codes stored in PublicBean: FocusType for text6, ReadType for
 * isread, DeleteFlag for is_delete.
 */
package com.jaltatra.ccy.business.pubnum.domain;

/** 
 * Description：公众号信息需要使用到的常量等<br/>
 */
public class PublicDict{
	//关注类型
	public static final class FocusType{
		public static final String TYPE_FOCUS = "1";//关注
		public static final String TYPE_DISFOCUS= "2";//取消关注
	}
	//阅读类型
	public static final class ReadType{
		public static final String TYPE_READ = "1";//已读
		public static final String TYPE_UNREAD = "2";//未读
	}
	//公众号删除标识
	public static final class DeleteFlag{
		public static final String FLAG_DEL = "0";//，标记为删除
		public static final String FLAG_NOR = "1";//，1为正常
	}
}
