package com.jaltatra.ccy.core;

/* 所有的常量类 */

public class Constants {
	/* 聊天新加常量 */

	public static final String GROUP_USERNAME = "item_groups";
	// 聊天 请求返回 标识1>>所有的activity在startActivityForResult请求时，必须设置，返回时的结果码
	/**
	 * 通用
	 * */
	public static final int REQUEST_STARTFORRLT_1 = 991;
	public static final int REQUEST_STARTFORRLT_2 = 992;
	public static final int REQUEST_STARTFORRLT_3 = 993;
	public static final int REQUEST_STARTFORRLT_4 = 994;

	/** 环信常量 */
	public static final String NEW_FRIENDS_USERNAME = "item_new_friends";
	public static final String MESSAGE_ATTR_IS_VOICE_CALL = "is_voice_call";
	public static final String MESSAGE_ATTR_IS_VIDEO_CALL = "is_video_call";
	public static final String ACCOUNT_REMOVED = "account_removed";
	/**
	 * 作文标识
	 * */
	public static final String COMPOTITION_VERSION = "compotition_version";
	/**
	 * 公共SharedPreference============== *
	 * */
	/**
	 * SharedPreference: 文件名
	 * */
	public static final String SP_NAME = "SP_NAME";
	/**
	 * SharedPreference：登录信息 公司id
	 * */
	public static String SP_LOGIN_COMPANYID = "companyId";
	/**
	 * SharedPreference：登录信息 公司name
	 * */
	public static String SP_LOGIN_COMPANYNAME = "companyName";
	/**
	 * SharedPreference：登录信息 登录员工id
	 * */
	public static String SP_LOGIN_EMPLOYEEID = "employeeId";
	/**
	 * SharedPreference：登录信息 登录员工mobile
	 * */
	public static String SP_LOGIN_EMPLOYEEMOBILE = "employeeMobile";
	/**
	 * SharedPreference：登录信息 登录号码
	 * */
	public static String SP_LOGIN_ACCOUNT = "loginAccount";
	/**
	 * SharedPreference：登录信息 登录密码
	 * */
	public static String SP_LOGIN_PWD = "loginPwd";
	/**
	 * 只收本应用（同签名）发出的广播，如账号状态异常的强制退出
	 * */
	public static final String PERMISSION_BROADCAST = "com.jaltatra.ccy.permission.BROADCAST";
	/**
	 * SharedPreference：登录信息 登录UUIDTOKEN
	 * */
	public static String SP_LOGIN_UUIDTOKEN = "UUIDTOKEN";
	/**
	 * SharedPreference：报名信息 是否报名
	 * */
	public static String SP_LOGIN_BAOMING_FLAG = "baoming";
	/**
	 * SharedPreference：登录信息 登录的角色
	 * */
	public static String SP_LOGIN_ROLE = "role";

	/**
	 * SharedPreference： 临时文件目录路径【用于截图，拍照】
	 * */
	public static String SP_TEMP_FILE_PATH = "tempFilepath";

	/**
	 * SharedPreference：程序指引版本存储 <br>
	 * 【根据版本号存储，当程序升级的时候，如果有新的指引，则进行显示】
	 * */
	public static String SP_BASE_SYS_GUIDE_VERSION = "sp_base_sys_guide_ver_"
			+ BaseApplication.version;
	/**
	 * SharedPreference: 程序设置 是否开启推送
	 * */
	public static String SP_BASE_SYS_SETTING_PUSH = "base_sys_setting_push";
	/**
	 * SharedPreference: 程序设置 是否关闭图片显示
	 * */
	public static String SP_BASE_SYS_SETTING_IMAGE_OFF = "base_sys_setting_image_off";
	/**
	 * SharedPreference: 程序设置 字体大小
	 * */
	public static String SP_BASE_SYS_SETTING_FONT_SIZE = "base_sys_setting_font_size";

	/**
	 * SharedPreference: 大赛信息 比赛场次
	 * */
	public static String SP_MATCH_COMPETIME = "match_competime";
	/**
	 * SharedPreference: 大赛信息 比赛名称
	 * */
	public static String SP_MATCH_NAME = "match_name";
	/**
	 * SharedPreference: 大赛信息 举办年份
	 * */
	public static String SP_MATCH_YEAR = "match_year";
	/**
	 * SharedPreference: 大赛信息 开始时间
	 * */
	public static String SP_MATCH_BTIME = "match_btime";
	/**
	 * SharedPreference: 大赛信息 结束时间
	 * */
	public static String SP_MATCH_ETIME = "match_etime";

	// =============== DO数据接口标识
	/**
	 * 基础基础表 版本更新
	 * */
	public static String DO_BASE_UPDATE = "base.version";
	/**
	 * 基础基础表 意见反馈
	 * */
	public static String DO_BASE_FEEDBACK = "base.feedback";
	/**
	 * 基础基础表 注册申请
	 * */
	public static String DO_BASE_REGIST_APPLY = "base.registverify";
	/**
	 * 基础基础表 验证注册
	 * */
	public static String DO_BASE_REGIST_VERIFY = "base.regist";
	/**
	 * 基础基础表 修改密码
	 * */
	public static String DO_BASE_UPDATE_PWD = "base.updatepassword";
	/**
	 * 简化版学习管理 信息发布 头部
	 * */
	public static String DO_BASE_INFO_HEADER = "base.infopub.cls.list";
	/**
	 * 简化版学习管理 信息发布 内容
	 * */
	public static String DO_BASE_INFO_CONTENT = "base.infopub.app";
}
