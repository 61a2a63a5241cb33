/*
 * Queries the info section. getInfoHeaderData and getInfoContentData each post a filter object
 * through HttpRequest and report to an HttpCompleteListener. The listener gets the returnCode
 * parsed from the response together with the whole response, or 0 and null when no response
 * arrives.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.network.HttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;

import org.json.JSONObject;

public class InfoDataRequest {
	/**
	 * 根据条件查询楚才资讯头部内容
	 */
	public static void getInfoHeaderData(String clsStatus, String clsType, HttpCompleteListener listener, Context context, HttpSetting setting){
		try {
			JSONObject objec = new JSONObject();
			objec.put("clsStatus", clsStatus);
			objec.put("clsType", clsType);
			JSONObject reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_INFO_HEADER, objec);

			final HttpCompleteListener completeListener = listener;

			HttpRequest.RequestListener rl = new HttpRequest.RequestListener() {
				@Override
				public void onComplete(JSONObject response) {
					if (response != null){
						// returnCode is read as a string and parsed with Integer.valueOf, so it
						// must be numeric text such as "1" to reach the listener as a code.
						completeListener.onHttpComplete(Integer.valueOf(response.optString("returnCode")),response);
					}else{
						completeListener.onHttpComplete(0,null);
					}
				}
			};

			HttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", rl, context);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据条件查询列表内容
	 */
	public static void getInfoContentData(String infoStatus, String optCode, String begTime, String infoCls, HttpCompleteListener listener, Context context, HttpSetting setting){
		try {
			JSONObject objec = new JSONObject();
			objec.put("infoStatus", infoStatus);
			objec.put("optCode", optCode);
			objec.put("begTime", begTime);
			objec.put("infoCls", infoCls);
			JSONObject reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_INFO_CONTENT, objec);

			final HttpCompleteListener completeListener = listener;

			HttpRequest.RequestListener rl = new HttpRequest.RequestListener() {
				@Override
				public void onComplete(JSONObject response) {
					if (response != null){
						completeListener.onHttpComplete(Integer.valueOf(response.optString("returnCode")),response);
					}else{
						completeListener.onHttpComplete(0,null);
					}
				}
			};

			// Unlike getInfoHeaderData, this call forwards the caller's HttpSetting to
			// HttpRequest.
			HttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", rl, context, setting);

		} catch (Exception e) {
			// Errors while building the request are only printed and the listener is not called.
			e.printStackTrace();
		}
	}
}
