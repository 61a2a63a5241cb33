/*
 * Uploads files and downloads a file on background AsyncTasks, reporting through the two listener
 * interfaces declared here. An upload wraps isGenImg, folder and subFolder into a
 * "base.uploadfile" request through RequestUtil.RequestProtocol and sends it with the files
 * through the multipart BaseRequest.doRequest. A download uses BaseRequest's file overload. Both
 * first check connectivity and only show a toast when it is unavailable, and both show a progress
 * dialog while running unless an HttpSetting disables it.
 */
package com.jaltatra.ccy.core.network;

import android.content.Context;
import android.os.AsyncTask;

import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.util.NetworkUtil;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.UtilMethod;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpFileRequest {
	
	/**
	 * 文件上传
	 * 
	 * @param isGenImg
	 *            是否生成缩略图
	 * @param folder
	 *            文件生成的根目录
	 * @param subFolder
	 *            文件生成的目录层级
	 * @param files
	 *            文件数组
	 * @param listener
	 *            回调
	 */
	public static void uploadFile(String isGenImg, String folder,
			String subFolder,File[] files, FileRequestListener listener, Context ctx) {
		uploadFile(isGenImg, folder, subFolder, files, listener, ctx, null);
    }

	/**
	 * A JSONException while building the request is only printed; no task starts and the listener
	 * is never called.
	 */
	public static void uploadFile(String isGenImg, String folder,
			String subFolder,File[] files, FileRequestListener listener, Context ctx,
			HttpSetting setting) {
		boolean isConn = NetworkUtil.checkNetWorkIsAvailable(BaseApplication
				.getApplication());
		if (isConn) {
			try {
				JSONObject biz = new JSONObject();
				biz.put("isGenImg", isGenImg);
				biz.put("folder", folder);
				biz.put("subFolder", subFolder);
				
				JSONObject reqJson = RequestUtil.RequestProtocol("base.uploadfile",biz);  
				// reqJson and files travel as positional Object params, and doInBackground casts
				// params[0] and params[1] back, so the order must stay as it is.
				new RequestRunner("http://files.example:8082/ServerBase//sys/UploadFileServlet", listener, ctx,
						setting).execute(reqJson, files);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			ToastUtil.showMessage(ctx, "无法连接到网络，请检查网络设置");
		}

    }

	/**
	 * Receives the server-side file path on success and an empty string on any failure, never
	 * null.
	 */
	public static interface FileRequestListener {
		public void onComplete(String localFilePath);
	}

	private static class RequestRunner extends
			AsyncTask<Object, Void, JSONObject> {
		private Context ctx;
		private String url;
		private FileRequestListener listener;
		private HttpSetting setting;

		public RequestRunner(String url, FileRequestListener listener,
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
		protected JSONObject doInBackground(Object... params) {
			try {
				JSONObject biz = (JSONObject) params[0];
				File[] files = (File[]) params[1];
				// Uploads default to a 60000 ms read timeout when no setting is given.
				return BaseRequest
						.doRequest(biz, files, url,(setting==null)?60000:setting
								.getTimeout());
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMessage(ctx, "网络请求失败");
			}
			return null;
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			String paths = "";
			// A path is taken only when the reply has "biz" with succ equal to "1"; e.g.
			// {"biz":{"succ":"1","filePath":"a/b.jpg"}} yields "a/b.jpg", and anything else yields
			// "".
			if (result != null && result.has("biz")) {
				JSONObject rbiz = result.optJSONObject("biz");
				if ("1".equals(rbiz.optString("succ"))) {
					paths = rbiz.optString("filePath");
				}
			}

			if (listener != null) {
				listener.onComplete(paths);
			}

			if ((setting != null && setting.isShowProg()) || setting == null) {
				UtilMethod.dismissProgressDialog(ctx);
			}
		}

	}
	
	/**
	 * onProgress is called from the background thread with percentages below 100. onComplete runs
	 * on the main thread.
	 */
	public static interface FileLoadRequestListener {
		public void onComplete(File localFilePath);
		public void onProgress(int progress); 
	}
	
	public static void loadFile(JSONObject biz, String url,
			FileLoadRequestListener listener, Context ctx) {
		loadFile(biz, url, listener, ctx, null);
	}
	
	/**
	 * The setting only controls the progress dialog, since the download read timeout is fixed
	 * inside BaseRequest.
	 */
	public static void loadFile(JSONObject biz, String url,
			FileLoadRequestListener listener, Context ctx, HttpSetting setting) {
		boolean isConn = NetworkUtil.checkNetWorkIsAvailable(BaseApplication
				.getApplication());
		if (isConn) {
			new LoadRequestRunner(url, listener, ctx, setting).execute(biz);
		} else {
			ToastUtil.showMessage(ctx, "无法连接到网络，请检查网络设置");
		}

	}

	private static class LoadRequestRunner extends AsyncTask<JSONObject, Void, File> {
		private Context ctx;
		private String url;
		private FileLoadRequestListener listener;
		private HttpSetting setting;

		public LoadRequestRunner(String url, FileLoadRequestListener listener,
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
		protected File doInBackground(JSONObject... params) {
			File localFile = null;
			try {
				localFile = BaseRequest.doRequest(params[0],url,listener);
			} catch (Exception e) {
				e.printStackTrace();
				ToastUtil.showMessage(ctx, "网络请求失败");
			}

			return localFile;
		}

		@Override
		protected void onPostExecute(File localFile) {
			super.onPostExecute(localFile);
			if (listener != null){ 
				// localFile is null when the download threw, so listeners must handle a null file.
				listener.onComplete(localFile);
			}
			if ((setting != null && setting.isShowProg()) || setting == null){
				UtilMethod.dismissProgressDialog(ctx);
			}
		}
	}
}
