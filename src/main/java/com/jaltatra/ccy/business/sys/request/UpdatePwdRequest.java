/*
 * Changes a user's password through the shared BusinessServlet under Constants.DO_BASE_UPDATE_PWD.
 * Both the old and the new password are MD5-hashed before sending. The response is reported as its
 * parsed returnCode, or as code 0 with null data when it is null.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.network.HttpRequest;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.util.Md5Util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 修改密码
 *
 */
public class UpdatePwdRequest {

	/**
	 * @category 执行修改密码
	 * @param userName
	 * @param oldPassword
	 * @param password
	 * @param roleType
	 * @param completeListener
	 * @param ctx
	 */
	public static void updatePwd(String userName, String oldPassword, String password, String roleType,
			final HttpCompleteListener completeListener, final Context ctx) {
		try {
			JSONObject biz = new JSONObject();
			biz.put("userName",userName);
			// The server compares this hash, so the old password must be hashed the same way as at
			// login.
			biz.put("oldPassword", Md5Util.md5(oldPassword));
			biz.put("password", Md5Util.md5(password));
			biz.put("roleType", roleType);
			
			JSONObject reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_UPDATE_PWD, biz);
			
			HttpRequest.execute(reqJson,
					"http://www.server.example:8082/ServerBase//control/BusinessServlet", new HttpRequest.RequestListener() {
				
				@Override
				public void onComplete(JSONObject result) {
					if(result != null){
						
						// A missing or non-numeric returnCode makes Integer.valueOf throw here
						// instead of calling the listener.
						completeListener.onHttpComplete(Integer.valueOf(result.optString("returnCode")), result);
					}else{
						completeListener.onHttpComplete(0, null);
					}
				}
			}, ctx);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
}
