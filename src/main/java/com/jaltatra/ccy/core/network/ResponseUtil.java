/*
 * Decides whether a parsed server response counts as a success, checking returnCode, then succ,
 * then code, in that order.
 */
package com.jaltatra.ccy.core.network;

import org.json.JSONObject;

/**
 * 完全根据服务器返回解析
 *
 */
public class ResponseUtil {
	/**
	 * 1、根据returnCode 确定结果
	 * 2、根据succ 确定结果
	 * 3、根据code 确定结果
	 * @param biz
	 * @return
	 */
	public static boolean isSucc (JSONObject biz){
		boolean succ = true;
		// The first key present decides the outcome, so {"returnCode":0,"succ":true} is false. A
		// biz with none of the three keys is false.
		if (biz.has("returnCode")) {
			succ = biz.optInt("returnCode") == 1;
		} else if (biz.has("succ")){
			succ = biz.optBoolean("succ") || "1".equals(biz.optString("succ"));
		} else if (biz.has("code")){
			succ=biz.optInt("code") == 100;
		}else {
			succ = false;
		}
		return succ;
	}
}
