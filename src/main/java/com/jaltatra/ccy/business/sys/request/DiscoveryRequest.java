/*
 * Builds the list of discovery menu entries, either from locally stored config or from a fixed
 * fallback, and refreshes that local store from the server. syncDiscovery posts the last update
 * time and hands the returned data array to parseJson. It writes the beans through
 * PublicConfigDao.syncPublic and then answers the handler with getClientDiscovery. On success the
 * handler therefore receives the list rebuilt from the local store, not the raw server payload.
 * getDefDiscovery reads the same store and answers the handler directly on the calling thread.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.business.sys.dao.PublicConfigDao;
import com.jaltatra.ccy.business.sys.domain.PublicConfigBean;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.log.CCLog;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;
import com.jaltatra.ccy.core.util.JsonHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DiscoveryRequest {
	/**
	 * Operation code that RequestProtocol wraps into the request envelope for the discovery sync
	 * call.
	 */
	public static String DO_DISCOVERY_SYNC = "function.config.info";

	/**
	 * Reads each array element as a string and turns it into a PublicConfigBean with JsonHelper,
	 * keeping server order; an empty array gives an empty list.
	 */
	public static List<PublicConfigBean> parseJson(JSONArray arr) {
		List<PublicConfigBean> list = new ArrayList<PublicConfigBean>();
		for (int i = 0; i < arr.length(); i++) {
			PublicConfigBean tempBean = JsonHelper.parseJson(arr.optString(i),
					PublicConfigBean.class);
			list.add(tempBean);
		}

		return list;
	}
	
	public static void getDefDiscovery(final ResponseHandler handler, Context context){
		List<PublicConfigBean> list = new ArrayList<PublicConfigBean>();
		list = getClientDiscovery();
		// getClientDiscovery adds a separator bean for every group whose query returns a non-null
		// list, even an empty one, so this fallback runs only when all three group queries return
		// null.
		if(list == null || list.size() == 0){
			//分割线
			list.add(new PublicConfigBean(true));
			// The fallback layout has three blocks, each led by a separator bean, holding nine
			// label and code entries, F_001 to F_009 in order.
			list.add(new PublicConfigBean("公众号","F_001"));
			list.add(new PublicConfigBean("楚才名师评选","F_002"));
			
			//分割线
			list.add(new PublicConfigBean(true));
			list.add(new PublicConfigBean("楚才资讯","F_003"));
			list.add(new PublicConfigBean("优秀作文","F_004"));
			list.add(new PublicConfigBean("名师点评","F_005"));
			list.add(new PublicConfigBean("作文训练","F_006"));
			
			//分割线
			list.add(new PublicConfigBean(true));
			list.add(new PublicConfigBean("活动","F_007"));
			list.add(new PublicConfigBean("楚才作文竞赛结果查询","F_008"));
			list.add(new PublicConfigBean("通知","F_009"));
		}
		
		handler.handleResponse(list);
	}
	
	/**
	 * Concatenates groups "1", "2" and "3" from PublicConfigDao in that order, putting a separator
	 * bean before each non-null group; the result is never null.
	 */
	private static List<PublicConfigBean> getClientDiscovery(){
		PublicConfigDao dao = new PublicConfigDao();
		List<PublicConfigBean> list = new ArrayList<PublicConfigBean>();
		List<PublicConfigBean> rltlist = new ArrayList<PublicConfigBean>();
		list = dao.queryToListByGroup("1");
		if(list != null){//添加第一行
			rltlist.add(new PublicConfigBean(true));
			rltlist.addAll(list);
		}
		list = dao.queryToListByGroup("2");
		if(list != null){//添加第二行
			rltlist.add(new PublicConfigBean(true));
			rltlist.addAll(list);
		}
		
		list = dao.queryToListByGroup("3");
		if(list != null){//添加第三行
			rltlist.add(new PublicConfigBean(true));
			rltlist.addAll(list);
		}
		return rltlist;
	}
	
	public static void syncDiscovery(String updatetime, final ResponseHandler handler, Context context){
		try {
			JSONObject biz = new JSONObject();
			biz.put("updateTime", updatetime);
			JSONObject reqJson = RequestUtil.RequestProtocol(DO_DISCOVERY_SYNC, biz);
			
			BruceRequestListener listener = new BruceRequestListener() {
				@SuppressWarnings("unused")
				public void onComplete(JSONObject obj) throws Exception {
					CCLog.e("onComplete");
					PublicConfigDao dao = new PublicConfigDao();

					// A failed envelope becomes CustomHttpException 10004 carrying the server msg,
					// and the local store is left unchanged.
					if (!ResponseUtil.isSucc(obj)) {
						throw new CustomHttpException(
								10004, obj.optString("msg"));
					}

					List<PublicConfigBean> list = DiscoveryRequest.parseJson(obj.optJSONArray("data"));
					// The store must be written before the re-read on the next line, otherwise the
					// handler would receive the previous layout.
					dao.syncPublic(list);
					handler.handleResponse(getClientDiscovery());

				}

				public void handleException(Exception e) {
					handler.handleException(e);
				}
			};
			
			BruceHttpRequest.execute(reqJson,"http://www.server.example:8082/ServerBase//control/BusinessServlet", listener, context, new HttpSetting(false));
			
		} catch (Exception e) {
			// Errors while building the request are only printed; the handler gets neither a
			// response nor an exception in that case.
			e.printStackTrace();
		}
	}
}
