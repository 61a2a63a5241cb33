/*
 * Wraps the competition-score service. doQuery and querySingUp build a business JSON object, wrap
 * it with RequestProtocol under the same operation code and send it to one servlet URL, passing a
 * successful raw response to the caller's ResponseHandler. doQueryMock skips the network and hands
 * the handler a TrophyBean list parsed from canned data, using parseJson for that array-to-list
 * step. onADevent records an analytics event for an ad entry.
 */
package com.jaltatra.ccy.business.trophy.request;

import android.content.Context;

import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.trophy.domain.TrophyBean;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;
import com.jaltatra.ccy.core.util.JsonHelper;
import com.jaltatra.ccy.core.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 竞赛成绩请求封装
 *
 */
public class ScoreRequest {

	
	/**
	 * Operation code shared by both real requests; they differ only in the business fields they
	 * send.
	 */
	public static String DO_SCORE_QUERY = "ccy.ccbscore.query";

	/**
	 * 解析数据
	 * @param array
	 * @return
	 */
	public static List<TrophyBean> parseJson(JSONArray array) {
		// Elements are parsed one by one as strings, keeping array order; an empty array gives an
		// empty list.
		List<TrophyBean> list = new ArrayList<TrophyBean>();
		for (int i = 0; i < array.length(); i++) {
			TrophyBean temp= JsonHelper.parseJson(array.optString(i),
					TrophyBean.class);
			list.add(temp);
		}
		return list;
	}
	
	/**
	 * 统计广告信息
	 * @param context
	 * @param adbean
	 */
	public static void onADevent(Context context,HomeConfigBean adbean){
		Map<String,String> map_value = new HashMap<String,String>();
		// Sends the entry's title and next title as event attributes under the fixed event id
		// score_query_ad.
		map_value.put("title", adbean.getTitle());
		map_value.put("nexttitle", adbean.getNextTitle());
        MobclickAgent.onEvent(context,"score_query_ad",map_value);
	}

	/**
	 * 查询成绩
	 * @param username
	 * @param condition
	 * @param handler
	 * @param ctx
	 * @param setting
	 */
	public static void doQuery(String username, String condition,
			final ResponseHandler handler, final Context ctx,
			HttpSetting setting) {

		try {
			// 请求
			JSONObject biz = new JSONObject();
			biz.put("username", username);
			biz.put("condition", condition);
			// RequestProtocol combines the operation code with the business fields into the JSON
			// that is sent.
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_SCORE_QUERY, biz);
			BruceHttpRequest.execute(reqJson, "http://www.service-host.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				// 响应
				@Override
				public void onComplete(JSONObject result) throws Exception {
					// A successful result reaches the handler as the raw JSON; otherwise the
					// server's msg is raised from this callback as CustomHttpException 10004.
					if (ResponseUtil.isSucc(result)) {
						//返回信息
						handler.handleResponse(result);
					} else {
						throw new CustomHttpException(10004, result.optString("msg"));
					}
				}

				/**
				 * 异常处理
				 */
				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, ctx, setting);
		} catch (Exception e) {
			// Errors raised while building or sending the request are printed here, and the
			// handler is not called.
			e.printStackTrace();
		}
	}
	
	public static void querySingUp(String entryCard, final ResponseHandler handler, final Context ctx) {

		try {
			// 请求
			JSONObject biz = new JSONObject();
			// Unlike doQuery, the body carries an optCode of querySignup and the card under the
			// key entyCard.
			biz.put("optCode", "querySignup");
			biz.put("entyCard", entryCard);
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_SCORE_QUERY, biz);
			// Ignores any caller setting and always sends with new HttpSetting(false).
			BruceHttpRequest.execute(reqJson, "http://www.service-host.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				// 响应
				@Override
				public void onComplete(JSONObject result) throws Exception {
					if (ResponseUtil.isSucc(result)) {
						//返回信息
						handler.handleResponse(result);
					} else {
						throw new CustomHttpException(10004, result.optString("msg"));
					}
				}

				/**
				 * 异常处理
				 */
				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, ctx, new HttpSetting(false));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void doQueryMock(String username, String condition,
			final ResponseHandler handler, final Context ctx,
			HttpSetting setting) {
		try {
			String rlt="{\"succ\":true,"+
					"\"msg\":\"查询成功\","+
					"\"isBaoming\":\"1\","+
					"\"data\":[{\"scoreId\":1,"+
							"\"entyCard\":\"3040050\","+
							"\"area\":\"江汉\","+
							"\"studentName\":\"李晓华\","+
							"\"grade\":\"四年级\","+
							"\"tutorTeacher\":\"周文\","+
							"\"schoolName\":\"常青第一学校\","+
							"\"prize\":\"一等奖\","+
							"\"bak1\":\"\","+
							"\"shardId\":\"\","+
							"\"bak2\":\"\""+
							"},{\"scoreId\":1,"+
							"\"entyCard\":\"3040050\","+
							"\"area\":\"江汉\","+
							"\"studentName\":\"李晓华2\","+
							"\"grade\":\"四年级\","+
							"\"tutorTeacher\":\"周文\","+
							"\"schoolName\":\"常青第一学校\","+
							"\"prize\":\"一等奖\","+
							"\"shardId\":\"\","+
							"\"bak1\":\"\","+
							"\"bak2\":\"\""+
							"}]}";
			
			String rlt1="{\"succ\":true,"+
					"\"msg\":\"查询成功\","+
					"\"isBaoming\":\"1\","+
					"\"data\":[{\"scoreId\":0,"+
							"\"entyCard\":\"3040050\","+
							"\"area\":\"江汉\","+
							"\"studentName\":\"李晓华\","+
							"\"grade\":\"四年级\","+
							"\"tutorTeacher\":\"周文\","+
							"\"schoolName\":\"常青第一学校\","+
							"\"prize\":\"一等奖\","+
							"\"bak1\":\"\","+
							"\"shardId\":\"\","+
							"\"bak2\":\"\""+
							"}]"+
					"}";
			JSONObject json;
			// An empty condition picks the two-record sample and any other the single-record one,
			// as StringUtil.isEmpty decides.
			if(StringUtil.isEmpty(condition)){
				json = new JSONObject(rlt);
			}else{
				json = new JSONObject(rlt1);
			}
			// Unlike doQuery, the handler gets a parsed TrophyBean list rather than the raw
			// response JSON.
			handler.handleResponse(parseJson(json.optJSONArray("data")));
		} catch (JSONException e) {
			// Only JSON parsing errors are caught; they are printed and the handler is not called.
			e.printStackTrace();
		}
	}

}
