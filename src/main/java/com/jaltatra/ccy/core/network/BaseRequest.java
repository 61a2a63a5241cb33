/*
 * Sends requests described by a JSON object as HTTP POSTs with the Apache HttpClient, and turns
 * each reply into a JSONObject or a downloaded file. Each doRequest overload builds its own client
 * with a 3000 ms connect timeout and asks for gzip. It also sends a JSESSIONID cookie from
 * Common.SESSIONID when that value is set. The request's "e" field picks the body format: under
 * RequestUtil.DES the payload is DES-encrypted with a key derived from "tok", and under
 * RequestUtil.PLAIN it is sent as it is. The JSON overloads decrypt the reply with that same key,
 * and the file overload streams the body to external storage while it reports progress.
 */
package com.jaltatra.ccy.core.network;

import android.os.Environment;
import android.util.Log;

import com.jaltatra.ccy.core.Common;
import com.jaltatra.ccy.core.util.DES;
import com.jaltatra.ccy.core.util.Md5Util;
import com.jaltatra.ccy.core.util.TokenUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class BaseRequest {
	private static String TAG = BaseRequest.class.getSimpleName();
	/**
	 * Used both as the Accept-Encoding request value and, compared case-insensitively, against the
	 * response Content-Encoding to decide whether to unzip.
	 */
	private static String GZIP = "gzip";

	/**
	 * Posts pJsObj as a URL-encoded form and returns the parsed reply. It returns null when the
	 * status is not 200 or when decryption yields null. timeout is the socket read timeout in
	 * milliseconds, separate from the fixed connect timeout. Network, crypto and JSON parse errors
	 * propagate to the caller.
	 */
	public static JSONObject doRequest(JSONObject pJsObj, String url,int timeout)
			throws Exception {
		JSONObject resJsObj = null;
		DefaultHttpClient hc = new DefaultHttpClient();
		String result = null;
		// Assigned only in the DES branch and kept outside the try block because the same key must
		// decrypt the reply after the request finishes.
		String secretKey = "";
		try {
			int connectionTimeout = 3000;
			HttpConnectionParams.setConnectionTimeout(hc.getParams(),
					connectionTimeout);
			//请求超时
			int socketTimeout = timeout;
			HttpConnectionParams.setSoTimeout(hc.getParams(), socketTimeout);
			HttpPost hp = new HttpPost(url);

			// 添加压缩
			hp.addHeader("Accept-Encoding", GZIP);

			// 判断是否已经登录过
			if (!"".equals(Common.SESSIONID)) {
				hp.setHeader("Cookie", "JSESSIONID=" + Common.SESSIONID);
			}
			Log.i(TAG, "request[" + url + "]");
			// 非文件请求加密信息
			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// In DES mode "d" must hold a JSON object; a missing one makes optJSONObject return
			// null and the toString call throw. The form carries four fields: d, tok, sign and e.
			if (RequestUtil.DES.equals(pJsObj.optString("e"))) {
				String tok = pJsObj.optString("tok");
				secretKey = TokenUtil.tokenDesSecretKey(tok);
				String e = pJsObj.optString("e");
				// sign = md5(tok + md5(ciphertext)), so the signature covers the encrypted payload
				// and the token together, not the plain JSON.
				String sign = Md5Util.md5(tok
						+ Md5Util.md5(DES.encryptDES(pJsObj.optJSONObject("d")
								.toString(), secretKey)));
				formparams.add(new BasicNameValuePair("d", DES.encryptDES(
						pJsObj.optJSONObject("d").toString(), secretKey)));
				formparams.add(new BasicNameValuePair("tok", tok));
				formparams.add(new BasicNameValuePair("sign", sign));
				formparams.add(new BasicNameValuePair("e", e));
			} else if (RequestUtil.PLAIN.equals(pJsObj.optString("e"))) {
				formparams.add(new BasicNameValuePair("d", pJsObj
						.optJSONObject("biz").toString()));
			}

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					"UTF-8");
			hp.setEntity(entity);

			HttpResponse hr = hc.execute(hp);
			// A non-200 status leaves result null, so the method returns null instead of throwing.
			if (hr.getStatusLine().getStatusCode() == 200) {
				HttpEntity hent = hr.getEntity();

				// 处理压缩
				if (hent.getContentEncoding() != null
						&& GZIP.equalsIgnoreCase(hent.getContentEncoding()
								.getValue())) {
					// The gzip body is read in 1 KB chunks into memory before it is turned into a
					// String.
					InputStream is = new GZIPInputStream(hent.getContent());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte b[] = new byte[1024];
					int length = 0;
					while ((length = is.read(b)) != -1) {
						baos.write(b, 0, length);
					}
					baos.close();
					is.close();
					result = new String(baos.toByteArray());

				} else {
					result = EntityUtils.toString(hent, "UTF-8");
				}
			}
		} catch (Exception e) {
			throw e;
		}

		Log.i(TAG, "respons[" + url + "]");
		// The reply is decoded according to the request's "e" value: DES replies are decrypted
		// with the key derived above, and every other mode is parsed directly, so an empty plain
		// body throws from the JSONObject constructor.
		if (result == null) {
			resJsObj = null;
		} else if (RequestUtil.DES.equals(pJsObj.optString("e"))) {
			Log.i(TAG, "unPack respons[" + url + "]");
			String json = DES.decryptDES(result, secretKey);
			if (json != null) {
				resJsObj = new JSONObject(json);
			} else {
				resJsObj = null;
			}
		} else {
			resJsObj = new JSONObject(result);
		}
		return resJsObj;
	}


	/**
	 * Multipart variant for uploads. "d" is read with optString, so it may be a string or a JSON
	 * value. Files go out as parts FILE0..FILEn-1, with their count in the FILES part. An empty
	 * reply body yields null instead of a parse error.
	 */
	public static JSONObject doRequest(JSONObject pJsObj, File[] files,
			String url,int timeout) throws Exception {
		JSONObject resJsObj = null;
		DefaultHttpClient hc = new DefaultHttpClient();
		String result = null;
		String secretKey = "";
		try {
			int connectionTimeout = 3000;
			HttpConnectionParams.setConnectionTimeout(hc.getParams(),
					connectionTimeout);
			//请求超时
			int socketTimeout = timeout;
			HttpConnectionParams.setSoTimeout(hc.getParams(), socketTimeout);
			HttpPost hp = new HttpPost(url);

			// 添加压缩
			hp.addHeader("Accept-Encoding", GZIP);

			// 判断是否已经登录过
			if (!"".equals(Common.SESSIONID)) {
				hp.setHeader("Cookie", "JSESSIONID=" + Common.SESSIONID);
			}

			Log.i(TAG, "request[" + url + "]");
			MultipartEntity entity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE, null,
					Charset.forName("UTF-8"));
			// Unlike the form overload, DES mode here sends only d and tok, with no sign or e
			// part.
			if (RequestUtil.DES.equals(pJsObj.optString("e"))) {
				String tok = pJsObj.optString("tok");
				secretKey = TokenUtil.tokenDesSecretKey(tok);
				entity.addPart(
						"d",
						new StringBody(DES.encryptDES(pJsObj.optString("d"),
								secretKey), Charset.forName("UTF-8")));
				entity.addPart("tok", new StringBody(tok, Charset
						.forName("UTF-8")));
			} else if (RequestUtil.PLAIN.equals(pJsObj.optString("e"))) {
				entity.addPart(
						"d",
						new StringBody(pJsObj.optString("d"), Charset
								.forName("UTF-8")));
			}

			// Example: two files give FILES="2" plus parts FILE0 and FILE1. A null array sends
			// FILES="0" and no file parts.
			if (files != null) {
				// 添加文件
				entity.addPart("FILES",
						new StringBody(String.valueOf(files.length)));
				for (int i = 0; i < files.length; i++) {
					entity.addPart("FILE" + i, new FileBody(files[i]));
				}
			} else {
				entity.addPart("FILES", new StringBody("0"));
			}

			hp.setEntity(entity);

			HttpResponse hr = hc.execute(hp);
			if (hr.getStatusLine().getStatusCode() == 200) {
				HttpEntity hent = hr.getEntity();

				// 处理压缩
				if (hent.getContentEncoding() != null
						&& GZIP.equalsIgnoreCase(hent.getContentEncoding()
								.getValue())) {
					InputStream is = new GZIPInputStream(hent.getContent());
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte b[] = new byte[1024];
					int length = 0;
					while ((length = is.read(b)) != -1) {
						baos.write(b, 0, length);
					}
					baos.close();
					is.close();
					result = new String(baos.toByteArray());

				} else {
					result = EntityUtils.toString(hent, "UTF-8");
				}
			}
		} catch (Exception e) {
			throw e;
		}

		Log.i(TAG, "respons[" + url + "]");
		if (result == null) {
			resJsObj = null;
		} else if (result.equals("")) {
			resJsObj = null;
		} else if (RequestUtil.DES.equals(pJsObj.optString("e"))) {
			Log.i(TAG, "unPack respons[" + url + "]");
			String json = DES.decryptDES(result, secretKey);
			if (json != null) {
				resJsObj = new JSONObject(json);
			} else {
				resJsObj = null;
			}
		} else {
			resJsObj = new JSONObject(result);
		}
		return resJsObj;
	}
	
	/**
	 * Downloads the reply body into a new file and returns it. Progress is reported to listener
	 * from the calling (background) thread. The socket timeout is fixed at 600000 ms (ten
	 * minutes), and any timeout the caller's settings carry is not used.
	 */
	public static File doRequest(JSONObject pJsObj, String url, HttpFileRequest.FileLoadRequestListener listener)
			throws Exception {
		DefaultHttpClient hc = new DefaultHttpClient();
		try {
			int connectionTimeout = 3000;
			HttpConnectionParams.setConnectionTimeout(hc.getParams(),
					connectionTimeout);
			int socketTimeout = 600000;
			HttpConnectionParams.setSoTimeout(hc.getParams(), socketTimeout);
			HttpPost hp = new HttpPost(url);

			// 添加压缩
			hp.addHeader("Accept-Encoding", GZIP);

			// 判断是否已经登录过
			if (!"".equals(Common.SESSIONID)) {
				hp.setHeader("Cookie", "JSESSIONID=" + Common.SESSIONID);
			}

			List<NameValuePair> formparams = new ArrayList<NameValuePair>();
			// DES mode sends d, tok and e without a sign, reading "d" as a string. PLAIN mode
			// expects "d" to be a JSON object.
			if (RequestUtil.DES.equals(pJsObj.optString("e"))) {
				String tok = pJsObj.optString("tok");
				String secretKey = TokenUtil.tokenDesSecretKey(tok);
				String d = pJsObj.optString("d");
				formparams.add(new BasicNameValuePair("d", DES.encryptDES(d,
						secretKey)));
				formparams.add(new BasicNameValuePair("tok", tok));
				formparams.add(new BasicNameValuePair("e", RequestUtil.DES));
			} else if (RequestUtil.PLAIN.equals(pJsObj.optString("e"))) {
				formparams.add(new BasicNameValuePair("d", pJsObj.optJSONObject(
						"d").toString()));
			}

			UrlEncodedFormEntity entity = new UrlEncodedFormEntity(formparams,
					"UTF-8");
			hp.setEntity(entity);

			HttpResponse hr = hc.execute(hp);
			HttpEntity hent = hr.getEntity();

			long size = hent.getContentLength(); // 获取长度
			System.out.println("file length --> " + size);

			InputStream is = hent.getContent();
			File dir = Environment.getExternalStorageDirectory();
			// The file is named after the current time in milliseconds and placed in the root of
			// external storage.
			File ziptemp = new File(dir, String.valueOf(System
					.currentTimeMillis()));
			FileOutputStream fos = new FileOutputStream(ziptemp);
			byte[] buf = new byte[1024 * 10];
			int numread = 0;
			while (true) {
				int len = is.read(buf, 0, buf.length);
				if (len == -1) {
					break;
				} else {
					fos.write(buf, 0, len);
				}
				numread += len;
				// 长度未知时不报告进度
				if (size > 0 && numread / size < 1) {
					int l = (int) (numread * 100L / size);
					System.out.println("download file --> " + l + "%");
					if (listener != null) {
						listener.onProgress(l);
					}
				}
			}
			fos.close();
			is.close();
			return ziptemp;
		} catch (Exception e) {
			throw e;
		}
	}
}
