/*
 * Submits a report through the shared BusinessServlet and hands the parsed response to a
 * ResponseHandler. The request names the content, the two parties and a type. Only a result that
 * ResponseUtil.isSucc accepts reaches handleResponse. Any other result becomes a
 * CustomHttpException, and errors passed to handleException are forwarded to the handler
 * unchanged.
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

public class ReportRequest {
	
	/**
	 * This service name is handed to RequestUtil.RequestProtocol. It is public and not final, so
	 * it can be reassigned elsewhere.
	 */
	public static String DO_REPORT = "schoolClass.reportService";
	
	public static void doReport(String content, String jbr,String bjbr,String type, final ResponseHandler handler, final Context ctx, HttpSetting setting){
		try {
			JSONObject biz = new JSONObject();
			biz.put("content", content);
			biz.put("jbr", jbr);
			biz.put("bjbr", bjbr);
			// The type travels in the generic field "bak1".
			biz.put("bak1", type);
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_REPORT, biz);
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject result) throws Exception {
					CCLog.e("onComplete");
					// Failure carries code 10004 with the server's "msg" text. It is thrown out of
					// onComplete, so handleResponse is skipped.
					if(!ResponseUtil.isSucc(result)){
						throw new CustomHttpException(10004, result.optString("msg"));
					}
					handler.handleResponse(result);
				}
				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, ctx, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
}
