/*
 * Sends the match signup operations, namely query, card verification, commit and delete, to one
 * fixed business servlet endpoint. Each request method puts its fields and an optCode into a JSON
 * object, wraps it with RequestUtil.RequestProtocol under the DO_MATCH service name, and runs it
 * through the HTTP helper with a listener that passes successful replies to the caller's
 * ResponseHandler. A reply that ResponseUtil does not mark as successful becomes a
 * CustomHttpException carrying the server's msg text. parseJson2User turns a JSON array into
 * MatchInfo objects.
 */
package com.jaltatra.ccy.business.match.view.weiget;

import android.content.Context;

import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;
import com.jaltatra.ccy.core.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomRequest {

	/*******************************************************************
	 * 我的比赛
	 *******************************************************************/
	public static String DO_MATCH = "competition.app";

	/**
	 * 解析成对象
	 * 
	 * @param array
	 * @return MatchInfo列表
	 */
	public static List<MatchInfo> parseJson2User(JSONArray array) {
		// Keeps the array's order by parsing each element separately from its string form; an
		// empty array yields an empty list.
		List<MatchInfo> list = new ArrayList<MatchInfo>();
		for (int i = 0; i < array.length(); i++) {
			MatchInfo bean = JsonHelper.parseJson(array.optString(i), MatchInfo.class);
			list.add(bean);
		}
		return list;
	}
	
	/**
	 * 提交报名资料详细信息查询
	 */
	public static void doQuery(String signupid,String name,String gender,String zone,String school,String grade,String cls,
			String parents,String phone,String uid, final ResponseHandler handler,
			final Context ctx,HttpSetting httpSetting) {

		// Exceptions thrown while building the JSON or starting the request are caught and only
		// printed, so the caller's handler gets no callback in that case.
		try {
			JSONObject objectData = new JSONObject();
			objectData.put("signupid", signupid);
			objectData.put("uid", uid);

			// optCode tells the four operations apart, since they share the same service name and
			// endpoint.
			objectData.put("optCode", "competition.signup.query");

			JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH, objectData);
			BruceHttpRequest.execute(requestJson, "http://www.match-server.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {
						@Override
						public void onComplete(JSONObject obj) throws Exception {
							// Only replies that ResponseUtil marks as successful reach
							// handleResponse.
							boolean isSuccess = ResponseUtil.isSucc(obj);
							if (isSuccess) {
								handler.handleResponse(obj);
							} else {
								// A failed reply is thrown as an exception with a fixed code and
								// the server's msg text instead of reaching handleResponse.
								throw new CustomHttpException(
										10004,
										obj.optString("msg"));
							}
						}

						@Override
						public void handleException(Exception e) {
							// Errors reported to the listener are passed straight on to the
							// caller's handler.
							handler.handleException(e);
						}
					}, ctx, httpSetting);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * 报名-提交考号密码
	 */
	public static void doSign(String signupid,String cardcode,String cardpwd,String year,String uid,
			final ResponseHandler handler,
			final Context ctx,HttpSetting httpSetting) {

		try {
			JSONObject objectData = new JSONObject();
			objectData.put("signupid", signupid);
			objectData.put("cardcode", cardcode);
			objectData.put("cardpwd", cardpwd);
			objectData.put("year", year);
			objectData.put("uid", uid);

			// Card verification sends the card code and password together with the signup id, year
			// and uid.
			objectData.put("optCode", "competition.signup.verifycard");

			JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH, objectData);
			BruceHttpRequest.execute(requestJson, "http://www.match-server.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {
						@Override
						public void onComplete(JSONObject obj) throws Exception {
							// Same success check as in doQuery: success goes to the handler and
							// failure becomes a CustomHttpException.
							boolean isSuccess = ResponseUtil.isSucc(obj);
							if (isSuccess) {
								handler.handleResponse(obj);
							} else {
								throw new CustomHttpException(
										10004,
										obj.optString("msg"));
							}
						}

						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
						}
					}, ctx, httpSetting);

		} catch (Exception e) {
			// A failure before the request starts is printed here and never reaches the handler.
			e.printStackTrace();
		}
	}
	
	/**
	 * 报名-保存
	 */
	public static void doSave(String signupid,String name,String gender,String zone,String school,String grade,String cls,String parents,String phone
			,String uid,final ResponseHandler handler,
			final Context ctx,HttpSetting httpSetting) {

		try {
			JSONObject objectData = new JSONObject();
			objectData.put("signupid", signupid);
			objectData.put("name", name);
			objectData.put("gender", gender);
			objectData.put("zone", zone);
			objectData.put("school", school);
			objectData.put("grade", grade);
			objectData.put("cls", cls);
			objectData.put("parents", parents);
			objectData.put("phone", phone);
			objectData.put("uid", uid);

			// Commit sends the full set of personal fields collected for the signup, along with
			// signupid and uid.
			objectData.put("optCode", "competition.signup.commit");

			JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH, objectData);
			BruceHttpRequest.execute(requestJson, "http://www.match-server.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {
						@Override
						public void onComplete(JSONObject obj) throws Exception {
							boolean isSuccess = ResponseUtil.isSucc(obj);
							if (isSuccess) {
								handler.handleResponse(obj);
							} else {
								throw new CustomHttpException(
										10004,
										obj.optString("msg"));
							}
						}

						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
						}
					}, ctx, httpSetting);

		} catch (Exception e) {
			// As in the other methods, an exception raised while building the request is printed
			// and not passed to the handler.
			e.printStackTrace();
		}
	}
	
	/**
	 * 报名-删除
	 */
	public static void doDelete(String signupid,String cardcode,String cardpwd,String year,String uid,
			final ResponseHandler handler,
			final Context ctx,HttpSetting httpSetting) {

		try {
			JSONObject objectData = new JSONObject();
			objectData.put("signupid", signupid);
			objectData.put("uid", uid);

			// Delete names the signup only by signupid and uid.
			objectData.put("optCode", "competition.signup.delete");

			JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH, objectData);
			BruceHttpRequest.execute(requestJson, "http://www.match-server.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {
						@Override
						public void onComplete(JSONObject obj) throws Exception {
							boolean isSuccess = ResponseUtil.isSucc(obj);
							if (isSuccess) {
								handler.handleResponse(obj);
							} else {
								throw new CustomHttpException(
										10004,
										obj.optString("msg"));
							}
						}

						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
						}
					}, ctx, httpSetting);

		} catch (Exception e) {
			// A failure before the request starts reaches no handler, as in the other three
			// request methods.
			e.printStackTrace();
		}
	}
}
