/*
 * Two registration calls: registApply sends only the mobile number, and registVerify sends the
 * mobile number with a password. Both post a RequestProtocol envelope to the same BusinessServlet
 * URL, each under its own service constant. Both map the response the same way: a non-null result
 * gives its returnCode parsed as an int, and a null result gives code 0 with null data. Any
 * exception raised while building or sending is printed and swallowed.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.network.HttpRequest;
import com.jaltatra.ccy.core.network.RequestUtil;

import org.json.JSONObject;

/**
 * @category 用户注册
 *
 */
public class RegisterRequest {
	/**
	 * @category 注册提交
	 * @param mobile
	 * @param completeListener
	 * @param ctx
	 */
	public static void registApply(String mobile,
			final HttpCompleteListener completeListener, final Context ctx) {
		try {
			JSONObject biz = new JSONObject();
			// The key here is "userName", not the "username" the login servlet uses.
			biz.put("userName",mobile);
			
			// Constants.DO_BASE_REGIST_APPLY selects the server-side service, since
			// BusinessServlet is shared by several request types.
			JSONObject reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_REGIST_APPLY, biz);
			HttpRequest.execute(reqJson,
					"http://www.server.example:8082/ServerBase//control/BusinessServlet", new HttpRequest.RequestListener() {
				
				@Override
				public void onComplete(JSONObject result) {
					if(result != null){
						
						// Integer.valueOf needs a numeric returnCode; a missing one becomes "" and
						// fails to parse.
						completeListener.onHttpComplete(Integer.valueOf(result.optString("returnCode")), result);
					}else{
						completeListener.onHttpComplete(0, null);
					}
				}
			}, ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * @category 注册验证
	 * @param mobile
	 * @param password
	 * @param completeListener
	 * @param ctx
	 */
	public static void registVerify(String mobile, String password,
			final HttpCompleteListener completeListener, final Context ctx) {
		
		try {
			JSONObject biz = new JSONObject();
			biz.put("userName",mobile);
			// The password is put as given; unlike the login and password-change requests, it is
			// not passed through Md5Util.
			biz.put("password", password);
			
			// The only difference from registApply is this service constant and the extra password
			// field.
			JSONObject reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_REGIST_VERIFY,biz);
			
			HttpRequest.execute(reqJson,
					"http://www.server.example:8082/ServerBase//control/BusinessServlet", new HttpRequest.RequestListener() {
				
				@Override
				public void onComplete(JSONObject result) {
					if(result != null){
						
						completeListener.onHttpComplete(Integer.valueOf(result.optString("returnCode")), result);
					}else{
						completeListener.onHttpComplete(0, null);
					}
				}
			}, ctx);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
