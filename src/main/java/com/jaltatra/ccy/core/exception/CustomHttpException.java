/*
 * Carries an int error code and an optional message. getCodeMessage gives fallback text for codes
 * 10001 to 10003, and any other code, 10004 included, gets the generic failure text.
 */
package com.jaltatra.ccy.core.exception;

/**
 * 请求异常：10001 无网络，10002 无响应，10003 处理出错，10004 服务器返回失败
 */
public class CustomHttpException extends Exception {

	private static final long serialVersionUID = 1L;

	private int code;

	public CustomHttpException(int code) {
		this.code = code;
	}

	public CustomHttpException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public int getCode() {
		return code;
	}

	public static String getCodeMessage(int code) {
		switch (code) {
		case 10001:
			return "网络不可用，请检查网络";
		case 10002:
			return "服务器无响应，请稍后再试";
		case 10003:
			return "数据处理出错";
		default:
			return "请求失败";
		}
	}
}
