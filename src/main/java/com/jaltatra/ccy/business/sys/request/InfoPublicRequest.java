/*
 * Publishes info posts through DO_BASE_INFO_CONTENT, the same operation InfoDataRequest uses for
 * listing. publicTextInfo sends the caller's JSON object as the biz payload. publicImgInfo first
 * uploads files with HttpFileRequest. It then stores the upload response as infoFile on the
 * caller's object and posts that object, so the caller's JSONObject is modified in place. Both
 * methods report the returnCode and response, or 0 and null, to the HttpCompleteListener.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.network.HttpFileRequest;
import com.jaltatra.ccy.core.network.HttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoPublicRequest {
	public static void publicTextInfo(JSONObject obj, HttpCompleteListener listener, Context context, HttpSetting setting){
		try {
			JSONObject reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_INFO_CONTENT, obj);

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

			HttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", rl, context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void publicImgInfo(final JSONObject obj, File[] fileArray, final HttpCompleteListener listener, final Context context, final HttpSetting setting){
		try {
			// Upload the files first, then publish the info with the returned file paths
			HttpFileRequest.FileRequestListener mRequestListener = new HttpFileRequest.FileRequestListener() {
				@Override
				public void onComplete(String response) {
					// A null or empty upload response is treated as upload failure: the publish
					// step is skipped and the listener gets 0 and null.
					if (response != null && !"".equals(response)){
						try {
							// The upload response string is stored unparsed under infoFile.
							obj.put("infoFile", response);
						} catch (JSONException e) {
							e.printStackTrace();
						}
						JSONObject reqJson = RequestUtil.RequestProtocol(Constants.DO_BASE_INFO_CONTENT, obj);

						HttpRequest.RequestListener rl = new HttpRequest.RequestListener() {
							@Override
							public void onComplete(JSONObject response) {
								if (response != null){
									listener.onHttpComplete(Integer.valueOf(response.optString("returnCode")),response);
								}else{
									listener.onHttpComplete(0,null);
								}
							}
						};

						HttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", rl, context, new HttpSetting(false));
					}else{
						listener.onHttpComplete(0,null);
					}
				}
			};
			// The upload runs with the fixed arguments "0", "base" and "testInfo" and
			// HttpSetting(false).
			HttpFileRequest.uploadFile("0", "base", "testInfo", fileArray, mRequestListener, context, new HttpSetting(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
