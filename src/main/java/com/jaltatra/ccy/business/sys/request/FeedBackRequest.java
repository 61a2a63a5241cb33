/*
 * Sends one feedback entry (class, content, device type, name and phone) and reports the outcome
 * to an HttpCompleteListener as 1 or 0.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.network.HttpRequest;
import com.jaltatra.ccy.core.network.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈请求
 */
public class FeedBackRequest {

	/**
	 * 发送用户填写的反馈问题
	 */
	public static void sendFeedbackContent(String fdbClass,String fdbContent,String devType,String fdbName,String fdbPhone,HttpCompleteListener listener ,Context context){
		try {
			JSONObject objec = new JSONObject();
			objec.put("fdbClz", fdbClass);
			objec.put("fdbContent",fdbContent);
			objec.put("devType",devType);
			objec.put("fdbName",fdbName);
			objec.put("fdbPhone",fdbPhone);

			JSONObject reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_FEEDBACK, objec);
			
			final HttpCompleteListener completeListener = listener;

			HttpRequest.RequestListener rl = new HttpRequest.RequestListener() {
				@Override
				public void onComplete(JSONObject response) {
					// Success requires returnCode to be exactly the string "1"; a null response or
					// any other code maps to 0, and no response data is passed on in either case.
					if (response!=null && "1".equals(response.optString("returnCode"))){
						completeListener.onHttpComplete(1,null);
					}else{
						completeListener.onHttpComplete(0,null);
					}
				}
			};

			HttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", rl, context);
		} catch (JSONException e) {
			// A JSON build error is only printed, so the listener is never called for it.
			e.printStackTrace();
		}

	}
}
