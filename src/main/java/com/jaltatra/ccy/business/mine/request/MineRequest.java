/*
 * Builds and sends the mine module's two server calls, a profile update and a my-comments query.
 * Each call wraps a method-name constant and a business JSON object with
 * RequestUtil.RequestProtocol and posts it to the same business servlet through BruceHttpRequest.
 * In each listener, onComplete first checks ResponseUtil.isSucc and throws CustomHttpException
 * with code 10004 and the server's msg when it fails. handleException passes the error straight to
 * the caller's ResponseHandler. The update path also parses the returned user JSON, syncs it into
 * the local UserDao, and answers with the reloaded local record.
 */
package com.jaltatra.ccy.business.mine.request;

import android.content.Context;

import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.log.CCLog;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;
import com.jaltatra.ccy.core.util.JsonHelper;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/*
 * 描          述: 个人信息模块网络请求
 */
public class MineRequest {

    /**
     * These method names go into the request protocol. They are public and not final, so other
     * code can reassign them before a call.
     */
    public static String DO_MINE_INFORMATION_UPDATE = "appServer.appUpdateUserMessage";
    public static String DO_MINE_QUERYMYCOMMENT = "noticeComment.queryMyComment";


    /**
     * Keeps one entry per array element, in order, whatever JsonHelper returns for that element.
     * An empty array gives an empty list.
     */
    public static List<UserBean> parseJson2User(JSONArray array) {
        List<UserBean> list = new ArrayList<UserBean>();
        for (int i = 0; i < array.length(); i++) {
            UserBean bean = JsonHelper.parseJson(array.optString(i),
                    UserBean.class);
            list.add(bean);
        }
        return list;
    }

    /**
     * Overload for a single object. It returns a one-element list, or an empty list when the
     * object is null, so doUpdate can pass the result of optJSONObject directly.
     */
    public static List<UserBean> parseJson2User(JSONObject array) {
        List<UserBean> list = new ArrayList<UserBean>();
        if (null != array) {
            UserBean bean = JsonHelper.parseJson(
                    array.toString(), UserBean.class);
            list.add(bean);
        }
        return list;
    }

    /**
     * Only non-empty nickname, secrecy, path and sex are added, so blank arguments are left out of
     * the request. secrecy goes into text2 and path into text3. userId and roleType are put every
     * time. An exception while building or submitting the request is only printed, and the handler
     * is not called in that case.
     */
    public static void doUpdate(
            final String nickname, final String secrecy, final String path,
            final String sex, final String userId, final String roleType,
            final ResponseHandler handler, final Context ctx,
            HttpSetting setting) {

        try {
            JSONObject biz = new JSONObject();
            if (StringUtil.isNotEmpty(nickname)) {
                biz.put("userName", nickname);
            }
            if (StringUtil.isNotEmpty(secrecy)) {
                biz.put("text2", secrecy);
            }
            if (StringUtil.isNotEmpty(path)) {
                biz.put("text3", path);
            }
            if (StringUtil.isNotEmpty(sex)) {
                biz.put("sex", sex);
            }
            biz.put("userId", userId);
            biz.put("roleType", roleType);
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_MINE_INFORMATION_UPDATE, biz);
            BruceHttpRequest.execute(reqJson, "http://www.campus.example:8082/ServerBase//control/BusinessServlet",
                    new BruceRequestListener() {

                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            CCLog.e("onComplete");
                            UserDao userDao = new UserDao();
                            if (!ResponseUtil.isSucc(result)) {
                                // 业务异常在此处抛出
                                throw new CustomHttpException(
                                        10004,
                                        result.optString("msg"));
                            }
                            // data is read as a single object. If it is missing or is not an
                            // object, the list is empty and the sync receives nothing.
                            List<UserBean> users = parseJson2User(result
                                    .optJSONObject("data"));
                            userDao.syncUserBean(users);
                            // The handler gets the stored row for userId after the sync, not the
                            // raw response. If the response had no data, this is whatever the
                            // local store already held.
                            UserBean bean = userDao.getUserInformation(userId);
                            handler.handleResponse(bean);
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
     * Sends only userId. The handler receives the raw data object, which is null when the response
     * has no object under data.
     */
    public static void doGetMyComments(
            final String userId, final ResponseHandler handler, final Context ctx) {
        try {
            JSONObject biz = new JSONObject();
            biz.put("userId", userId);
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_MINE_QUERYMYCOMMENT, biz);
            // Unlike doUpdate, this call passes no HttpSetting, so it uses the shorter execute
            // overload.
            BruceHttpRequest.execute(reqJson, "http://www.campus.example:8082/ServerBase//control/BusinessServlet",
                    new BruceRequestListener() {

                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            CCLog.e("onComplete");
                            if (!ResponseUtil.isSucc(result)) {
                                // 业务异常在此处抛出
                                throw new CustomHttpException(
                                        10004,
                                        result.optString("msg"));
                            }
                            JSONObject jsObj = result.optJSONObject("data");
                            handler.handleResponse(jsObj);
                        }

                        @Override
                        public void handleException(Exception e) {
                            handler.handleException(e);
                        }
                    }, ctx);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
