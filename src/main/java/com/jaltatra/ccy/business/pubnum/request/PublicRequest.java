/*
 * Sends the official-account calls to the business servlet and mirrors each successful answer into
 * the local PublicDao store before telling the caller. Each call builds a biz JSON object, wraps
 * it with RequestUtil.RequestProtocol under one of the method names below, and hands it to
 * BruceHttpRequest.execute with a listener. On success the listener parses rows into PublicBean
 * and writes them with syncPublic. It then passes either the re-read followed list or null to the
 * ResponseHandler; a non-success answer becomes a CustomHttpException with code 10004 and the
 * server's msg.
 */
package com.jaltatra.ccy.business.pubnum.request;

import android.content.Context;

import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.pubnum.dao.PublicDao;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.log.CCLog;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;
import com.jaltatra.ccy.core.util.JsonHelper;
import com.jaltatra.ccy.core.util.NetworkUtil;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** 
 * Description：公众号信息请求接口<br/>
 */
public class PublicRequest {
	/**
	 * Method names given to RequestProtocol: full account list, follow, unfollow and followed-list
	 * sync.
	 */
	public static String DO_PUBLIC_SYNC="Public.num.getall";//拉取公众号信息接口
	public static String DO_PUBLIC_FOCUS="Public.num.attention";//关注接口
	public static String DO_PUBLIC_DISFOCUS="Public.num.cancelattention";//取消关注接口
	public static String DO_PUBLIC_ATT_SYNC="Public.attention.info";//拉取已关注公众号
	/**
	 * 方法描述：json数据转实体（List）
	 */
	public static List<PublicBean> parseJson(JSONArray json) {
		// Each element is read back as a string with optString and parsed on its own, so the list
		// keeps array order with one entry per element.
		List<PublicBean> list = new ArrayList<PublicBean>();
		for (int i = 0; i < json.length(); i++) {
			PublicBean publicBean = JsonHelper.parseJson(json.optString(i), PublicBean.class);
			list.add(publicBean);
		}
		return list;
	}
	/**
	 * 方法描述：json数据转实体（List）
	 */
	public static List<PublicBean> parseJson(JSONObject json) {
		List<PublicBean> list = new ArrayList<PublicBean>();
		// Wraps a single object as a one-element list like the array form; a null object gives an
		// empty list.
		if(json!=null){
			PublicBean publicBean = JsonHelper.parseJson(json.toString(),PublicBean.class);
			list.add(publicBean);
		}
		return list;
	}
	
	
	/**
	 * 方法描述：获取公众号列表
	 */
	public static void doSyncPublic(String clsCreateTime, String clsCreator, String clsId, String clsStatus, String clsType, String dicCaption,
			final ResponseHandler handler,Context ctx,HttpSetting setting) {
		try {
			JSONObject biz = new JSONObject();
			biz.put("clsCreateTime",clsCreateTime);
			biz.put("clsCreator", clsCreator);
			biz.put("clsId",clsId);
			biz.put("clsStatus", clsStatus);
			biz.put("clsType", clsType);
			biz.put("dicCaption", dicCaption);
			final JSONObject reqJson = RequestUtil.RequestProtocol(DO_PUBLIC_SYNC,biz);
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject result) throws Exception {
					CCLog.e("onComplete");
					PublicDao publicDao = new PublicDao();
					
					// The store is updated first and then re-queried, so the handler gets the
					// locally held followed list, not the raw server rows.
					if(ResponseUtil.isSucc(result)){
						List<PublicBean> bList = parseJson(result.optJSONArray("data"));
						publicDao.syncPublic(bList);
						bList=publicDao.queryToListFocus();
						handler.handleResponse(bList);
					}else{
						// A failed answer is thrown out of onComplete with the server's msg rather
						// than passed to the handler here.
						throw new CustomHttpException(10004, result.optString("msg"));
					}
				}
				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, ctx,setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
  }

	/**
	 * 方法描述：根据指定的公众号id,本人id，进行关注
	 */
	public static void focusPublic(final String clsId,String userId, final ResponseHandler handler,Context ctx,HttpSetting setting) {
		try {
			JSONObject biz = new JSONObject();
			biz.put("clsId",clsId);
			biz.put("userId",userId);
			final JSONObject reqJson = RequestUtil.RequestProtocol(DO_PUBLIC_FOCUS,biz);
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject result) throws Exception {
					CCLog.e("onComplete");
					PublicDao publicDao = new PublicDao();
					
					if(ResponseUtil.isSucc(result)){
						// clsId is final so the listener can read it; the fetched record is used
						// directly, so it must already exist locally.
						PublicBean bean=publicDao.querybyId(clsId);
						bean.setText6("1");
						List<PublicBean> bList=new ArrayList<PublicBean>();
						bList.add(bean);
						// Writing back a one-element list through syncPublic updates just this
						// record; the handler gets null since there is no data to return.
						publicDao.syncPublic(bList);
						handler.handleResponse(null);
					}else{
						throw new CustomHttpException(10004, result.optString("msg"));
					}
				}
				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			},  ctx,setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
  }
	
	/**
	 * 方法描述：根据指定的公众号id,本人id，进行取消关注
	 */
	public static void disFocusPublic(final String clsId,String userId, final ResponseHandler handler,Context ctx,HttpSetting setting) {
		try {
			JSONObject biz = new JSONObject();
			biz.put("clsId",clsId);
			biz.put("userId",userId);
			final JSONObject reqJson = RequestUtil.RequestProtocol(DO_PUBLIC_DISFOCUS,biz);
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject result) throws Exception {
					CCLog.e("onComplete");
					PublicDao publicDao = new PublicDao();
					//将text6设置为2
					if(ResponseUtil.isSucc(result)){
						// Same path as focusPublic, but sets text6 to "2", the FocusType code for
						// unfollowed.
						PublicBean bean=publicDao.querybyId(clsId);
						bean.setText6("2");
						List<PublicBean> bList=new ArrayList<PublicBean>();
						bList.add(bean);
						publicDao.syncPublic(bList);
						handler.handleResponse(null);
					}else{
						throw new CustomHttpException(10004, result.optString("msg"));
					}
				}
				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			},  ctx,setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
  }
/**
 * 方法描述：获取已经关注的公众号的列表
 */
	public static void doSyncFocusPublic(final String userId,final String updateTime, final ResponseHandler handler,Context ctx,HttpSetting setting) {
		try {
			JSONObject biz = new JSONObject();
			biz.put("updateTime",updateTime);
			biz.put("userId", userId);
			final JSONObject reqJson = RequestUtil.RequestProtocol(DO_PUBLIC_ATT_SYNC,biz);
			BruceHttpRequest.execute(reqJson, "http://www.server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				@Override
				public void onComplete(JSONObject result) throws Exception {
					CCLog.e("onComplete");
					// Only logs the size NetworkUtil.getSize reports for the response text; the
					// result is unaffected.
					double size=NetworkUtil.getSize(result.toString());
					CCLog.e("ccqx", "doPublicFocusSync:"+size);
					PublicDao publicDao = new PublicDao();
					NewsDao newsDao=new NewsDao();
					if(ResponseUtil.isSucc(result)){
						//标记为已关注；最新微博信息在本地不存在时标记为未读
						List<PublicBean> bList = parseJson(result.optJSONObject("data").optJSONArray("allGzhList"));
						for (PublicBean publicBean : bList) {
							publicBean.setText6("1");
							// Example: a row with text7 "n1" and no NewsDao record n1 gets isread
							// "2"; a row with empty text7, or whose item is stored, keeps its
							// parsed isread.
							if(StringUtil.isNotEmpty(publicBean.getText7())){
								NewsBean bean=newsDao.querybyId(publicBean.getText7());
								if(bean==null){
									publicBean.setIsread("2");
								}
							}
						}
						// Every row is saved with text6 "1", then the followed list is re-read so
						// the handler sees local state.
						publicDao.syncPublic(bList);
						bList=publicDao.queryToListFocus();
						handler.handleResponse(bList);
					}else{
						throw new CustomHttpException(10004, result.optString("msg"));
					}
				}
				@Override
				public void handleException(Exception e) {
					handler.handleException(e);
				}
			}, ctx,setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
  }
}
