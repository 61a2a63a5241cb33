/*
 * Sends an invitation for a mobile number through the Invite.send operation and reports to a
 * ResponseHandler. When ResponseUtil.isSucc accepts the envelope, the handler receives the full
 * response object. Otherwise the listener throws CustomHttpException 10004 carrying the server
 * msg.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.log.CCLog;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;

import org.json.JSONObject;

public class InviteRequest {

	public static String DO_INVITE = "Invite.send";
	
	
	public static void doInvite(String phone, final ResponseHandler handler, Context context, HttpSetting setting){
		try {
			JSONObject biz = new JSONObject();
			biz.put("mobileNum", phone);
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_INVITE, biz);
			
			BruceRequestListener listener = new BruceRequestListener() {
				@SuppressWarnings("unused")
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					if (!ResponseUtil.isSucc(obj)) {
						throw new CustomHttpException(
								10004, obj.optString("msg"));
					}
									
					handler.handleResponse(obj);

				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};
			
			// The caller's HttpSetting is passed straight through, unlike most requests in these
			// classes, which fix HttpSetting(false).
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, setting);
			
		} catch (Exception e) {
			// Build errors are only printed; the handler is not told.
			e.printStackTrace();
		}
	}
	
	
}
