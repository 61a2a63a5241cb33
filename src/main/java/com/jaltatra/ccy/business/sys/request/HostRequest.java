/*
 * Wraps the home-page, competition and teacher-vote calls sent to the business servlet. Each
 * method builds a biz object, wraps it with RequestUtil.RequestProtocol under an operation code,
 * and passes it to BruceHttpRequest with a listener that reports to the caller's ResponseHandler.
 * Most listeners reject a response whose returnCode is not 1 by throwing CustomHttpException 10004
 * with the server msg, then pass the data node on unchanged. syncAd checks with
 * ResponseUtil.isSucc instead and converts ads into beans, and querySelection does no check at
 * all. Calls that need the user read the stored login id from SPUtil at call time.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.log.CCLog;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;
import com.jaltatra.ccy.core.util.JsonHelper;
import com.jaltatra.ccy.core.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostRequest {

	/**
	 * Operation code for the ad list call made by syncAd.
	 */
	public static String DO_HOME_SYNC = "base.ad.app";

	/**
	 * Unlike DiscoveryRequest.parseJson this accepts null and returns an empty list, so a response
	 * without an adlist array yields no ads.
	 */
	public static List<HomeConfigBean> parseJson(JSONArray arr) {
		List<HomeConfigBean> list = new ArrayList<HomeConfigBean>();
		if(arr != null){
			for (int i = 0; i < arr.length(); i++) {
				HomeConfigBean tempBean = JsonHelper.parseJson(arr.optString(i),
						HomeConfigBean.class);
				list.add(tempBean);
			}
		}
		
		return list;
	}

	public static void syncAd(final ResponseHandler handler, Context context) {
		try {
			JSONObject biz = new JSONObject();
			biz.put("optCode", "3");
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_HOME_SYNC, biz);

			BruceRequestListener listener = new BruceRequestListener() {
				@SuppressWarnings("unused")
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					if (!ResponseUtil.isSucc(obj)) {
						throw new CustomHttpException(
								10004,
								obj.optString("msg"));
					}

					// Ads are read from the nested data.adlist array, not from data itself.
					List<HomeConfigBean> list = HostRequest.parseJson(obj
							.optJSONObject("data").optJSONArray("adlist"));

					handler.handleResponse(list);

				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};

			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet",
					listener, context, new HttpSetting(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 查询当前用户是否有可报名试卷
	 */
	public static void queryCanCheckPaper(final ResponseHandler handler, Context context){
		try {
			JSONObject biz = new JSONObject();
			// All competition calls share the operation competition.app; the optCode in biz
			// selects the specific action.
			biz.put("optCode", "competition.signup.listsignup"); //optCode,uid
			// uid is read from SPUtil under the login key when the call is made, not passed in by
			// the caller.
			biz.put("uid", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
			JSONObject reqJson = RequestUtil.RequestProtocol("competition.app", biz);

			BruceRequestListener listener = new BruceRequestListener() {
				@SuppressWarnings("unused")
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					// optInt defaults to 0, so a missing or non-numeric returnCode counts as
					// failure, the same as any value other than 1.
					if (obj.optInt("returnCode", 0) != 1) {
						throw new CustomHttpException(10004, obj.optString("msg"));
					}

					JSONObject dataObj = obj.optJSONObject("data");
					// optJSONObject gives null when data is absent or is not an object, and that
					// null is passed to the handler as the response.
					handler.handleResponse(dataObj);
				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};

			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, new HttpSetting(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取首页信息
	 */
	public static void queryIndex(final ResponseHandler handler, Context context){
		try {
			JSONObject biz = new JSONObject();
			biz.put("optCode", "competition.signup.querycfg"); 
			JSONObject reqJson = RequestUtil.RequestProtocol("competition.app", biz);

			BruceRequestListener listener = new BruceRequestListener() {
				@SuppressWarnings("unused")
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					if (obj.optInt("returnCode", 0) != 1) {
						throw new CustomHttpException(10004, obj.optString("msg"));
					}

					JSONObject dataObj = obj.optJSONObject("data");
					handler.handleResponse(dataObj);
				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};

			// This overload fixes HttpSetting(false); the overload below is otherwise identical
			// but forwards the caller's setting.
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, new HttpSetting(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 获取首页信息
	 */
	public static void queryIndex(final ResponseHandler handler, Context context,
								HttpSetting httpSetting){
		try {
			JSONObject biz = new JSONObject();
			biz.put("optCode", "competition.signup.querycfg");
			JSONObject reqJson = RequestUtil.RequestProtocol("competition.app", biz);

			BruceRequestListener listener = new BruceRequestListener() {
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					if (obj.optInt("returnCode", 0) != 1) {
						throw new CustomHttpException(10004, obj.optString("msg"));
					}

					JSONObject dataObj = obj.optJSONObject("data");
					handler.handleResponse(dataObj);
				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};

			// The caller's HttpSetting is forwarded as is, the only difference from the
			// two-argument queryIndex.
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, httpSetting);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据试卷id查询试卷详情
	 */
	public static void queryPaper(String pagerid, final ResponseHandler handler, Context context){
		try {
			JSONObject biz = new JSONObject();
			biz.put("optCode", "competition.signup.pagerpic"); 
			biz.put("pagerid", pagerid);
			biz.put("uid", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
			JSONObject reqJson = RequestUtil.RequestProtocol("competition.app", biz);

			BruceRequestListener listener = new BruceRequestListener() {
				@SuppressWarnings("unused")
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					if (obj.optInt("returnCode", 0) != 1) {
						throw new CustomHttpException(10004, obj.optString("msg"));
					}

					// Paper detail comes back as an array, so the handler receives a JSONArray
					// here, unlike the objects returned by the other competition queries.
					JSONArray dataObj = obj.optJSONArray("data");
					handler.handleResponse(dataObj);
				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};

			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, new HttpSetting(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据 entyCard 查询试卷信息
	 */
	public static void queryPaperByParams(String entyCard, final ResponseHandler handler, Context context){
		try {
			JSONObject biz = new JSONObject();
			biz.put("optCode", "competition.signup.pagerquery"); 
			// entyCard is sent together with the stored uid under the pagerquery action.
			biz.put("entyCard", entyCard);
			biz.put("uid", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
			JSONObject reqJson = RequestUtil.RequestProtocol("competition.app", biz);

			BruceRequestListener listener = new BruceRequestListener() {
				@SuppressWarnings("unused")
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					if (obj.optInt("returnCode", 0) != 1) {
						throw new CustomHttpException(10004, obj.optString("msg"));
					}

					JSONObject dataObj = obj.optJSONObject("data");
					handler.handleResponse(dataObj);
				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};

			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, new HttpSetting(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 根据当前用户id查询试卷列表
	 */
	public static void queryPaperByUID(final ResponseHandler handler, Context context){
		try {
			JSONObject biz = new JSONObject();
			biz.put("optCode", "competition.signup.pagerlist"); 
			biz.put("uid", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
			JSONObject reqJson = RequestUtil.RequestProtocol("competition.app", biz);

			BruceRequestListener listener = new BruceRequestListener() {
				@SuppressWarnings("unused")
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					if (obj.optInt("returnCode", 0) != 1) {
						throw new CustomHttpException(10004, obj.optString("msg"));
					}

					JSONObject dataObj = obj.optJSONObject("data");
					handler.handleResponse(dataObj);
				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};

			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, new HttpSetting(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 名师评选查询
	 */
	public static void querySelection(final ResponseHandler handler, Context context){
		try {
			JSONObject biz = new JSONObject();
			// Sent with an empty biz object, so only the operation code selects this query.
			JSONObject reqJson = RequestUtil.RequestProtocol("teacher.vote.request", biz);

			BruceRequestListener listener = new BruceRequestListener() {
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					// With no returnCode check, whatever the server sends under data is passed on
					// as a string, and optString gives an empty string when data is missing, so
					// server failures reach the handler as ordinary responses.
					String result = obj.optString("data");
					handler.handleResponse(result);
				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};

			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, new HttpSetting(false));

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
