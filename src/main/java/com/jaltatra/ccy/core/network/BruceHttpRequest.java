/*
 * Runs a request through BaseRequest and reports to a BruceRequestListener. Success calls
 * onComplete with the reply, unwrapped from "biz" when present; failure calls handleException with
 * a CustomHttpException code. Without a network, code 10001 is delivered at once. When
 * BaseApplication.test equals 1 the request runs synchronously on the calling thread. Otherwise an
 * AsyncTask runs it in the background and delivers on the main thread, showing a progress dialog
 * while it is pending.
 */
package com.jaltatra.ccy.core.network;

import android.content.Context;
import android.os.AsyncTask;

import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.util.NetworkUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.UtilMethod;

import org.json.JSONObject;

public class BruceHttpRequest {

	public static void execute(JSONObject biz, String url, BruceRequestListener listener, Context ctx) {
	    execute(biz, url, listener, ctx, null);
	}

	/**
	 * A null setting means a 15000 ms timeout and a default progress dialog. In test mode the
	 * setting is ignored and the timeout is always 15000 ms.
	 */
	public static void execute(JSONObject biz, String url, BruceRequestListener listener, Context ctx, HttpSetting setting) {
		boolean isConn = NetworkUtil.checkNetWorkIsAvailable(BaseApplication.getApplication());
		if (isConn) {
			if(BaseApplication.test==1){
				execute(biz, url, listener, ctx,false);
			}else{
				new RequestRunner(url, listener, ctx, setting).execute(biz);
			}
		} else {
			listener.handleException(new CustomHttpException(10001));
		}
	}

	public static void execute(JSONObject biz, String url, BruceRequestListener listener, Context ctx,boolean flag) {
		JSONObject json = null;
		try {
			json = BaseRequest.doRequest(biz, url, 15000);
		} catch (Exception e) {
			listener.handleException(new CustomHttpException(10002,e.getMessage()));
		}

		try{
			if(json != null){
					// Error codes: a null reply throws 10002, which the first catch passes on
					// unchanged, and any other exception, including one thrown inside onComplete,
					// becomes 10003 with its message.
					if(json.has("biz")){
						json = json.optJSONObject("biz");
					}
					listener.onComplete(json);
			}else{
				throw new CustomHttpException(10002);
			}
		} catch (CustomHttpException ce) {
			listener.handleException(ce);
			ce.printStackTrace();
		} catch (Exception e) {
			listener.handleException(new CustomHttpException(10003,e.getMessage()));
			e.printStackTrace();
		}
	
	}

	/**
	 * Must be created and executed on the main thread, because the constructor shows a dialog and
	 * AsyncTask.execute requires it.
	 */
	private static class RequestRunner extends
			AsyncTask<JSONObject, Void, JSONObject> {

		private Context ctx;
		private String url;
		private BruceRequestListener listener;
		private HttpSetting setting;

		public RequestRunner(String url, BruceRequestListener listener,
				Context ctx, HttpSetting setting) {
			this.ctx = ctx;
			this.url = url;
			this.listener = listener;
			this.setting = setting;
			// True when setting is null or showProg is set. Custom dialog text is used only when
			// setting.getContent() is not empty.
			if ((setting != null && setting.isShowProg()) || setting == null) {
				if (setting != null
						&& StringUtil.isNotEmpty(setting.getContent())) {
					UtilMethod.showProgressDialog(ctx, setting.getContent());
				} else {
					UtilMethod.showProgressDialog(ctx);
				}
			}
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			try {
				// Exceptions are swallowed and null is returned, which onPostExecute turns into
				// code 10002.
				return BaseRequest.doRequest(params[0], url,
						(setting == null) ? 15000 : setting.getTimeout());
			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			try {
				if (json != null) {
					if (json.has("biz")) {
						json = json.optJSONObject("biz");
					}
					listener.onComplete(json);
				} else {
					throw new CustomHttpException(10002);
				}
			} catch (CustomHttpException ce) {
				listener.handleException(ce);
				ce.printStackTrace();
			} catch (Exception e) {
				listener.handleException(new CustomHttpException(
						10003, e.getMessage()));
				e.printStackTrace();
			} finally {
				// Uses the same condition as the constructor, so a dialog is dismissed only when
				// one was shown, even if the listener throws.
				if ((setting != null && setting.isShowProg())
						|| setting == null) {
					UtilMethod.dismissProgressDialog(ctx);
				}
			}
		}

	}
}
