/*
 * Sends notice and comment requests to the business servlet and handles the replies. Each do*
 * method puts its parameters and an optCode into a JSONObject, wraps it with
 * RequestUtil.RequestProtocol under a service name, and passes it to BruceHttpRequest.execute with
 * an anonymous listener. On a successful reply the listener parses "data" with the parseJson
 * helpers. Where the method syncs, it writes the result through InformationDao or
 * InformationCommentDao, then calls handler.handleResponse. A failed reply throws
 * CustomHttpException with code 10004 and the server's "msg". Errors raised while the request is
 * being built are printed and swallowed, so the handler gets no callback for them.
 */
package com.jaltatra.ccy.business.information.request;

import android.content.Context;

import com.jaltatra.ccy.business.information.dao.InformationCommentDao;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.information.domain.InformationCommentBean;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 系统通知类
 *
 */
public class InformationRequest {
	// 通知同步
	public static String DO_INFORMATION_SYNC = "notice.noticeAppService";
	// 回复同步
	public static String DO_INFORMATION_COMMENT_SYNC = "notice.noticeComment";
	// 回复提交
	public static String DO_INFORMATION_COMMENT_COMMIT = "notice.noticeComment";
	// 系统通知同步详情
	public static String DO_INFORMATION_COMMENT_SYNC_BY_ID = "notice.noticeAppService";
	// 系统通知发布
	public static String DO_INFORMATION_PUBLIC = "notice.save";

	/**
	 * 解析通知消息列表
	 * 
	 * @param array
	 * @return
	 */
	public static List<InformationBean> parseJson(JSONArray array) {
		// Each element is turned back into a string with optString and bound by JsonHelper. A null
		// array throws NullPointerException at array.length(), which is what happens when a reply
		// has no "data" array, since optJSONArray returns null for it.
		List<InformationBean> dataList = new ArrayList<InformationBean>();
		for (int i = 0; i < array.length(); i++) {
			// Logs every raw element at error level before parsing.
			CCLog.e("" + array.optString(i));
			InformationBean bean = JsonHelper.parseJson(array.optString(i),
					InformationBean.class);
			dataList.add(bean);
		}
		return dataList;
	}

	/**
	 * 解析通知消息
	 * 
	 * @param obj
	 * @return
	 */
	static List<InformationBean> parseJson(JSONObject obj) {
		// For a single object: a null object gives an empty list, so callers always get a list of
		// zero or one notice.
		List<InformationBean> dataList = new ArrayList<InformationBean>();

		if (obj != null) {
			InformationBean bean = JsonHelper.parseJson(obj.toString(),
					InformationBean.class);

			dataList.add(bean);
		}

		return dataList;
	}

	/**
	 * 解析评论列表
	 * 
	 * @param array
	 * @return
	 */
	public static List<InformationCommentBean> parseJson2Comment(JSONArray array) {
		// Same per-element binding as the notice list, and a null array likewise throws at
		// array.length().
		List<InformationCommentBean> dataList = new ArrayList<InformationCommentBean>();
		for (int i = 0; i < array.length(); i++) {
			InformationCommentBean bean = JsonHelper.parseJson(
					array.optString(i), InformationCommentBean.class);
			dataList.add(bean);
		}
		return dataList;
	}

	/**
	 * 解析评论
	 * 
	 * @param obj
	 * @return
	 */
	static List<InformationCommentBean> parseJson2Comment(JSONObject obj) {
		// A null object yields an empty list, which doComment relies on to choose its branch.
		List<InformationCommentBean> dataList = new ArrayList<InformationCommentBean>();
		if (obj != null) {
			InformationCommentBean bean = JsonHelper.parseJson(obj.toString(),
					InformationCommentBean.class);
			dataList.add(bean);
		}

		return dataList;
	}

	/**
	 * 通知列表同步
	 * 
	 * @param userId
	 * @param updateTime
	 * @param handler
	 * @param ctx
	 * @param setting
	 */
	public static void doSync(String userId, String updateTime,
			final ResponseHandler handler, Context ctx, HttpSetting setting) {
		try {
			// 构建请求参数
			JSONObject request_param = new JSONObject();
			request_param.put("userId", userId);
			request_param.put("updateTime", updateTime);
			// Both notice sync methods use the same service name, notice.noticeAppService, and
			// only the optCode tells them apart: "3" here and "4" in doSyncById. The two comment
			// methods likewise share notice.noticeComment, with "6" and "5".
			request_param.put("optCode", "3");

			// 构建请求协议
			JSONObject param = RequestUtil.RequestProtocol(
					DO_INFORMATION_SYNC, request_param);
			// The endpoint URL is written into each method, so a change of host must be made in
			// all five places.
			BruceHttpRequest.execute(param,
					"http://app.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {

						@Override
						public void onComplete(JSONObject response)
								throws Exception {
							CCLog.e("onComplete");
							InformationDao newsDao = new InformationDao();
							// 直接处理网络回来的json
							double id_bytes = NetworkUtil.getSize(response
									.toString());
							// The measured response size is only logged and plays no part in
							// handling the reply.
							CCLog.e("ccqx",
									"doInformationAsyn:" + id_bytes);
							if (ResponseUtil.isSucc(response)) {
								List<InformationBean> dataList = parseJson(response
										.optJSONArray("data"));
								newsDao.syncInformation(dataList);
								// The handler receives an empty string rather than the list, so
								// callers must read the synced notices back from InformationDao.
								handler.handleResponse("");
							} else {
								throw new CustomHttpException(
										10004,
										response.optString("msg"));
							}

						}

						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
						}
					}, ctx, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 详情页同步
	 * 
	 * @param informationid
	 * @param handler
	 * @param ctx
	 * @param setting
	 */
	public static void doSyncById(String informationid,
			final ResponseHandler handler, Context ctx, HttpSetting setting) {
		try {
			// 构建请求参数
			JSONObject request_param = new JSONObject();
			request_param.put("infoId", informationid);
			request_param.put("optCode", "4");

			// 构建请求协议
			JSONObject param = RequestUtil.RequestProtocol(
					DO_INFORMATION_COMMENT_SYNC_BY_ID, request_param);
			BruceHttpRequest.execute(param,
					"http://app.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {

						@Override
						public void onComplete(JSONObject response)
								throws Exception {
							CCLog.e("onComplete");
							InformationDao newsDao = new InformationDao();

							if (ResponseUtil.isSucc(response)) {
								// Here "data" is a single object, so the list holds at most one
								// notice. Its update time is blanked just below before the DAO
								// stores it.
								List<InformationBean> dataList = parseJson(response
										.optJSONObject("data"));
								// 清空该通知的更新时间
								if (dataList.size() > 0)
									dataList.get(0).setInfo_updatetime("");
								newsDao.syncInformation(dataList);
								handler.handleResponse("");
							} else {
								throw new CustomHttpException(
										10004,
										response.optString("msg"));
							}

						}

						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
						}
					}, ctx, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 评论同步
	 * 
	 * @param infoid
	 * @param updatetime
	 * @param handler
	 * @param ctx
	 * @param setting
	 */
	public static void doCommentSync(final String infoid, String updatetime,
			final ResponseHandler handler, Context ctx, HttpSetting setting) {
		try {
			// 构建请求参数
			JSONObject request_param = new JSONObject();
			// infoid is final so the listener can use it after the reply arrives, to clear and
			// reload that notice's comments.
			request_param.put("infoId", infoid);
			request_param.put("updateTime", updatetime);
			request_param.put("optCode", "6");

			// 构建请求协议
			JSONObject param = RequestUtil.RequestProtocol(
					DO_INFORMATION_COMMENT_SYNC, request_param);
			BruceHttpRequest.execute(param,
					"http://app.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {

						@Override
						public void onComplete(JSONObject response)
								throws Exception {
							List<InformationCommentBean> dataList;
							InformationCommentDao newsCommentDao = new InformationCommentDao();
							if (ResponseUtil.isSucc(response)) {
								dataList = parseJson2Comment(response
										.optJSONArray("data"));
								// 将原有的评论信息删除
								newsCommentDao.DELTableById(infoid);
								// 将评论插入
								newsCommentDao.syncInformationCommentAll(dataList);
								// The stored comments for the notice are deleted before the
								// fetched ones are inserted, since the reverse order would remove
								// the fresh rows. The list handed to the handler is then read back
								// from the DAO rather than taken from the reply.
								dataList = newsCommentDao.getCommentList(infoid);
								handler.handleResponse(dataList);
							} else {
								throw new CustomHttpException(
										10004,
										response.optString("msg"));
							}

						}

						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
						}
					}, ctx, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布系统通知
	 * 
	 * @param bean
	 * @param handler
	 * @param ctx
	 * @param setting
	 */
	public static void doPublic(InformationBean bean,
			final ResponseHandler handler, Context ctx, HttpSetting setting) {
		try {
			// 构建请求参数
			JSONObject request_param = JsonHelper.toJson(bean);
			// The request body is the bean's own JSON, with optCode "1" added for the notice.save
			// service.
			request_param.put("optCode", "1");

			// 构建请求协议
			JSONObject param = RequestUtil.RequestProtocol(
					DO_INFORMATION_PUBLIC, request_param);
			BruceHttpRequest.execute(param,
					"http://app.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {

						@Override
						public void onComplete(JSONObject response)
								throws Exception {
							List<InformationBean> dataList;
							InformationDao newsDao = new InformationDao();
							if (ResponseUtil.isSucc(response)) {
								dataList = parseJson(response
										.optJSONObject("data"));
								// The handler receives the parsed list of zero or one published
								// notice, and nothing is stored locally in this method.
								handler.handleResponse(dataList);
							} else {
								throw new CustomHttpException(
										10004,
										response.optString("msg"));
							}

						}

						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
						}
					}, ctx, setting);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发布系统通知评论
	 * 
	 * @param bean
	 * @param handler
	 * @param ctx
	 * @param setting
	 */
	public static void doComment(final InformationCommentBean bean,
			final ResponseHandler handler, Context ctx, HttpSetting setting) {
		try {
			// 构建请求参数
			JSONObject request_param = JsonHelper.toJson(bean);
			// The comment is sent as its bean JSON plus optCode "5".
			request_param.put("optCode", "5");

			// 构建请求协议
			JSONObject param = RequestUtil.RequestProtocol(
					DO_INFORMATION_COMMENT_COMMIT, request_param);
			BruceHttpRequest.execute(param,
					"http://app.example:8082/ServerBase//control/BusinessServlet",
					new BruceRequestListener() {

						@Override
						public void onComplete(JSONObject response)
								throws Exception {
							List<InformationCommentBean> dataList;
							InformationCommentDao newsCommentDao = new InformationCommentDao();
							if (ResponseUtil.isSucc(response)) {
								dataList = parseJson2Comment(response
										.optJSONObject("data"));
								// When the server returns a comment, the handler gets the locally
								// stored comment list for the bean's notice id. This method does
								// not write the returned comment to the DAO. When the server
								// returns no comment, the handler gets the empty list.
								if (dataList != null && dataList.size() > 0) {
									dataList = newsCommentDao
											.getCommentList(bean.getInfo_id());
									handler.handleResponse(dataList);
								} else {
									handler.handleResponse(dataList);
								}

							} else {
								throw new CustomHttpException(
										10004,
										response.optString("msg"));
							}

						}

						@Override
						public void handleException(Exception e) {
							handler.handleException(e);
						}
					}, ctx, setting);
		} catch (Exception e) {
			// Errors thrown while building or sending the request are only printed, so the handler
			// is never told of them.
			e.printStackTrace();
		}
	}
}
