/*
 * Asks the shared BusinessServlet for version-update information, sending a fixed client type of
 * "1" under Constants.DO_BASE_UPDATE. The caller's BruceRequestListener receives the raw result
 * with no success check here. Only a JSONException while building the request is caught, and in
 * that case nothing is sent.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @category 版本更新
 *
 */
public class VersionRequest {
	
	/**
	 * @category 执行版本更新
	 * @param listener
	 * @param ctx
	 * @param setting
	 */
	public static void doUpdateVersion(BruceRequestListener listener, Context ctx, HttpSetting setting){
		JSONObject reqJson;
		try {
			JSONObject biz = new JSONObject();
			biz.put("clientType", "1");
			
			reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_UPDATE, biz);
			
			// The listener is passed through unwrapped, so the caller must handle both success and
			// failure results itself.
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, ctx, setting);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
