/*
 * Sends a login request to the login servlet and reports the outcome through an
 * HttpCompleteListener. The request carries the account, the MD5 hash of the password, the landing
 * type and the IMEI. The response's returnCode string is parsed into an int for the listener, and
 * a null response is reported as code 0 with null data. Exceptions thrown while building or
 * sending the request are caught and printed, so the listener is not called in that case.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.network.HttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.util.Md5Util;

import org.json.JSONObject;

/**
 * @category 用户登录
 *
 */
public class LoginRequest {

	/**
	 * @category 用户登录
	 * @param account
	 * @param password
	 * @param landingType
	 * @param landingImei
	 * @param completeListener
	 * @param ctx
	 * @param setting
	 */
	public static void doLogin(String account,String password,String landingType,String landingImei,
			final HttpCompleteListener completeListener, final Context ctx,HttpSetting setting){
		try {
			JSONObject biz = new JSONObject();
			biz.put("username", account);
			biz.put("password", Md5Util.md5(password));
			biz.put("landingType",landingType);
			biz.put("landingImei", landingImei);
			
			JSONObject json_msg;
			
			// The body is wrapped by hand as {"biz": ..., "e": PLAIN} rather than through
			// RequestUtil.RequestProtocol.
			json_msg = new JSONObject().put("biz", biz).put("e",RequestUtil.PLAIN);
			
			HttpRequest.execute(json_msg, "http://www.server.example:8082/ServerBase//sys/loginServlet", new HttpRequest.RequestListener() {
				
				@Override
				public void onComplete(JSONObject result) {
					if(result != null){
						
						// The response must carry a numeric returnCode: optString gives an empty
						// string when it is absent, and Integer.valueOf cannot parse that.
						completeListener.onHttpComplete(Integer.valueOf(result.optString("returnCode")), result);
					}else{
						completeListener.onHttpComplete(0, null);
					}
				}
			}, ctx, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
