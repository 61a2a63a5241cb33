/*
 * Holds the server base addresses and request paths used for business calls, file upload,
 * verification codes, registration, password recovery and login. SESSIONID is a mutable static
 * shared by the whole app, while every other field is a final constant. The two tags are the
 * labels for single and multiple image or file parts.
 */
package com.jaltatra.ccy.core;

public class Common {

	/* session_id */
	public static String SESSIONID = "";

	// 地址
	public static final String COMMON_PATH = "http://app-server.example:8082/ServerBase/";
	public static final String COMMON_PATH_SHOP = "http://app-server.example:8082/ccyShop/";
	public static final String COMMON_PATH_FILE_HEAD = "http://app-server.example:8082/ccy/";//用户头像
	public static final String COMMON_PATH_COMPOSITION_PAPER_PATH = "http://app-server.example:8082/pagerpath/";//作文第一次下载路径
	public static final String COMMON_PATH_FILE = "http://app-server.example:8082/ServerBase/";//文件路径

	// AC
	public static final String BUSINESS_SERVLET = "/control/BusinessServlet";
	/**
	 * Path of the file-upload servlet, kept separate from the business servlet path above.
	 */
	public static final String BUSINESS_SERVLET_FILE = "/sys/UploadFileServlet";

	// 获取验证码AC
	public static final String GET_CODE_SERVLET = "/sys/GetIdentifyCodeServlet";
	// 注册AC
	public static final String REGISTER_SERVLET = "/sys/RegistService";
	// 找回密码
	public static final String FIND_SERVLET = "/sys/FindPswServlet";
	// 登录AC
	public static final String LOGIN_SERVLET = "/sys/loginServlet";

	// 图片 文件头标签
	public static final String FILESTAG = "FILES";
	/**
	 * FILETAG is the single-item counterpart of FILESTAG.
	 */
	public static final String FILETAG = "FILE";
}
