/*
 * Runs a JSON request on an AsyncTask through BaseRequest.doRequest and hands the reply to a
 * RequestListener on the main thread. Failures show only as a toast and a null argument to
 * onComplete; no exception reaches the caller. A progress dialog stays up from construction until
 * delivery unless an HttpSetting disables it.
 */
package com.jaltatra.ccy.core.network;

import android.content.Context;
import android.os.AsyncTask;

import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.util.NetworkUtil;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.UtilMethod;

import org.json.JSONObject;

public class HttpRequest {
	/**
	 * http请求执行方法
	 * 
	 * @param biz
	 *            参数对象{key:value}
	 * @param url
	 * @param listener
	 *            回调方法
	 * @param ctx
	 *            activity的上下文
	 */
	public static void execute(JSONObject biz, String url,
			RequestListener listener, Context ctx) {
		execute(biz, url, listener, ctx, null);
	}

	/**
	 * http请求执行方法
	 * 
	 * @param biz
	 *            参数对象{key:value}
	 * @param url
	 * @param listener
	 *            回调方法
	 * @param ctx
	 *            activity的上下文
	 * @param setting
	 *            额外设置
	 */
	public static void execute(JSONObject biz, String url,
			RequestListener listener, Context ctx, HttpSetting setting) {
		boolean isConn = NetworkUtil.checkNetWorkIsAvailable(BaseApplication
				.getApplication());
		if (isConn) {
			// AsyncTask.execute must be called from the main thread, and the runner's constructor
			// also shows the dialog there.
			new RequestRunner(url, listener, ctx, setting).execute(biz);
		} else {
			ToastUtil.showMessage(ctx, "无法连接到网络，请检查网络设置");
		}

	}

	private static class RequestRunner extends
			AsyncTask<JSONObject, Void, JSONObject> {
		private Context ctx;
		private String url;
		private RequestListener listener;
		private HttpSetting setting;

		public RequestRunner(String url, RequestListener listener,
				Context ctx, HttpSetting setting) {
			this.ctx = ctx;
			this.url = url;
			this.listener = listener;
			this.setting = setting;
			if ((setting != null && setting.isShowProg()) || setting == null) {
				UtilMethod.showProgressDialog(ctx);
			}
		}

		@Override
		protected JSONObject doInBackground(JSONObject... params) {
			try {
				// The 15000 ms default applies only without a setting. A setting built without a
				// timeout carries HttpSetting's own 10000 ms default instead.
				return BaseRequest.doRequest(params[0], url,
						(setting == null) ? 15000 : setting.getTimeout());
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMessage(ctx, "网络请求失败");
			}

			return null;
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			// A reply wrapped in "biz" is unwrapped; if "biz" holds something other than an
			// object, optJSONObject gives null and the listener receives null.
			if (json != null) {
				if (json.has("biz")) {
					json = json.optJSONObject("biz");
				}
			}

			if (listener != null) {
				listener.onComplete(json);
			}

			if ((setting != null && setting.isShowProg()) || setting == null) {
				UtilMethod.dismissProgressDialog(ctx);
			}
		}

	}

	/**
	 * onComplete receives null for no network response, a non-200 status, a request error or a
	 * failed decrypt.
	 */
	public static interface RequestListener {
		public void onComplete(JSONObject data);
	}
}
