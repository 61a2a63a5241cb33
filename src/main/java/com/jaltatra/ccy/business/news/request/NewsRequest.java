/*
 * Sends news and comment requests to one business servlet and turns the JSON replies into NewsBean
 * and NewsCommentBean lists for a ResponseHandler. Each request method builds a parameter object
 * and wraps it with RequestUtil.RequestProtocol under a service name. It then passes the result to
 * BruceHttpRequest.execute with an anonymous listener. On a successful reply the listener parses
 * the "data" field with the parseJson helpers; some methods store the beans through NewsDao and
 * hand back what the DAO returns instead. An unsuccessful reply becomes a CustomHttpException with
 * code 10004. Every method is static, and the only shared values are the public service-name
 * fields.
 */
package com.jaltatra.ccy.business.news.request;

import android.content.Context;

import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.domain.NewsCommentBean;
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

public class NewsRequest {
    /**
     * The by-ID and list requests use the same service name, so the server tells them apart by the
     * optCode in the body: the string "3" for list queries, the number 4 for one item by ID, and 8
     * in doRecordById.
     */
    public static String DO_NEWS_SYNC_BY_ID = "base.infopub.app";
    public static String DO_NEWS_SYNC = "base.infopub.app";
    public static String DO_NEWS_COMMENT_SYNC = "infopub.queryInfoCommentService";
    public static String DO_NEWS_COMMENT_COMMIT = "infopub.addInfoCommentService";

    /**
     * Parses each array element into a NewsBean, keeping array order. optString(i) gives each
     * element as text, so an object element is serialized and then read again by JsonHelper. An
     * empty array yields an empty list. The array itself must not be null, which is why the
     * request callbacks pass it through optArray first.
     */
    public static List<NewsBean> parseJson(JSONArray jsons) {
        NewsBean bean = null;
        List<NewsBean> beans = new ArrayList<NewsBean>();
        for (int i = 0; i < jsons.length(); i++) {
            String str = jsons.optString(i);
            bean = JsonHelper.parseJson(str, NewsBean.class);
            beans.add(bean);
        }
        return beans;
    }

    /**
     * 解析单个新闻对象，为空时返回空列表
     */
    public static List<NewsBean> parseJson(JSONObject json) {
        // The object is turned back into a string for JsonHelper, so the list holds at most one
        // bean, and callers test its size rather than null.
        NewsBean bean = null;
        List<NewsBean> beans = new ArrayList<NewsBean>();
        if (json != null) {
            bean = JsonHelper.parseJson(json.toString(), NewsBean.class);
            beans.add(bean);
        }
        return beans;
    }


    /**
     * Same element-by-element parsing as parseJson(JSONArray), but into NewsCommentBean;
     * doCommentSync applies it to the reply's "data" array.
     */
    public static List<NewsCommentBean> parseJson2Comment(JSONArray jsons) {
        NewsCommentBean comment = null;
        List<NewsCommentBean> comments = new ArrayList<NewsCommentBean>();
        for (int i = 0; i < jsons.length(); i++) {
            String str = jsons.optString(i);
            comment = JsonHelper.parseJson(str, NewsCommentBean.class);
            comments.add(comment);
        }
        return comments;
    }

    /**
     * Single-object form used by doComment: a missing "data" object gives an empty list, and a
     * present one gives a one-element list.
     */
    public static List<NewsCommentBean> parseJson2Comment(JSONObject json) {
        NewsCommentBean comment = null;
        List<NewsCommentBean> comments = new ArrayList<NewsCommentBean>();
        if (json != null) {
            comment = JsonHelper.parseJson(json.toString(), NewsCommentBean.class);
            comments.add(comment);
        }
        return comments;
    }

    /**
     * optJSONArray returns null both when the key is absent and when its value is not an array, so
     * either case becomes an empty array. For example, a success reply with no "data" key ends as
     * an empty bean list rather than a NullPointerException inside parseJson.
     */
    private static JSONArray optArray(JSONObject json, String name) {
        JSONArray array = json.optJSONArray(name);
        return array != null ? array : new JSONArray();
    }

    /**
     * 自定义条件同步
     *
     * @param infoStatus
     * @param begTime
     * @param infoType
     * @param infoCls
     * @param infoKey
     * @param handler
     * @param ctx
     * @param setting
     */
    public static void doSync(String infoStatus, String begTime, String infoType, String infoCls, String infoKey, final ResponseHandler handler,
                              Context ctx, HttpSetting setting) {
        // Exceptions raised while building or sending the request, such as a JSONException from
        // put, are only printed by the catch at the end; the handler is not told about them, and
        // the same holds in every request method.
        try {
            JSONObject json = new JSONObject();
            json.put("infoStatus", infoStatus);
            json.put("infoKey", infoKey);
            json.put("infoType", infoType);
            json.put("infoCls", infoCls);
            json.put("optCode", "3");
            // RequestProtocol wraps the parameters under the service name, and its result, not the
            // raw parameter object, is what execute receives.
            JSONObject jsonObj = RequestUtil.RequestProtocol(DO_NEWS_SYNC, json);
            BruceHttpRequest.execute(jsonObj, "http://www.news-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject json) throws Exception {
                    CCLog.e("onComplete");
                    List<NewsBean> beans = null;
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        // A response without a "data" array is read as an empty one.
                        beans = parseJson(optArray(json, "data"));
                        // The reply is stored first and then read back with
                        // queryToListForLV5(infoKey, infoCls), so the handler receives the DAO's
                        // list for this key and class rather than the parsed reply.
                        // DELTable(infoCls) runs only after handleResponse has returned.
                        newsDao.syncNewsInfo(beans);
                        beans = newsDao.queryToListForLV5(infoKey, infoCls);
                        handler.handleResponse(beans);
                        newsDao.DELTable(infoCls);
                    } else {
                        // A failed reply becomes an exception carrying the server's "msg" text, or
                        // an empty string when the reply has no "msg", since that is what
                        // optString returns.
                        throw new CustomHttpException(10004, json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    // Errors delivered to the listener are forwarded unchanged to the caller's
                    // handler.
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends the same list query as doSync but without infoStatus and without touching NewsDao: the
     * handler gets the parsed beans exactly as the server sent them, in reply order.
     */
    public static void compositionSearch(
            String infoType,
            String infoCls,
            String infoKey,
            final ResponseHandler handler,
            Context ctx, HttpSetting setting) {
        try {
            JSONObject json = new JSONObject();
            json.put("infoKey", infoKey);
            json.put("infoType", infoType);
            json.put("infoCls", infoCls);
            json.put("optCode", "3");
            JSONObject jsonObj = RequestUtil.RequestProtocol(DO_NEWS_SYNC, json);
            BruceHttpRequest.execute(jsonObj, "http://www.news-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject json) throws Exception {
                    CCLog.e("onComplete");
                    List<NewsBean> beans = null;
                    if (ResponseUtil.isSucc(json)) {
                        beans = parseJson(optArray(json, "data"));
                        handler.handleResponse(beans);
                    } else {
                        throw new CustomHttpException(10004, json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按截止时间查询，本地数据较少时才写入数据库
     *
     * @param infoStatus
     * @param endTime
     * @param infoType
     * @param infoCls
     * @param infoKey
     * @param handler
     * @param ctx
     * @param setting
     */
    public static void doQueryNoSync(String infoStatus, String endTime, String infoType, String infoCls, String infoKey, final ResponseHandler handler,
                                     Context ctx, HttpSetting setting) {
        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("infoStatus", infoStatus);
            // The body carries endTime as the time bound of this query, alongside the same filter
            // fields as doSync.
            jsonObj.put("endTime", endTime);
            jsonObj.put("infoKey", infoKey);
            jsonObj.put("infoType", infoType);
            jsonObj.put("infoCls", infoCls);
            jsonObj.put("optCode", "3");
            JSONObject json = RequestUtil.RequestProtocol(DO_NEWS_SYNC, jsonObj);
            BruceHttpRequest.execute(json, "http://www.news-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject json) throws Exception {
                    List<NewsBean> beans = null;
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        beans = parseJson(optArray(json, "data"));
                        //本地已有不超过5条时存入数据库，否则只标记为已读后返回
                        if (newsDao.queryCount(infoCls, infoKey) <= 5) {
                            newsDao.syncNewsInfo(beans);
                        } else {
                            for (NewsBean news : beans) {
                                news.setIsRead("1");
                            }
                        }
                        handler.handleResponse(beans);
                    } else {
                        throw new CustomHttpException(10004, json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 按ID同步单条新闻
     *
     * @param infoId
     * @param handler
     * @param ctx
     * @param setting
     */
    public static void doSyncByIdForAct(String infoId, final ResponseHandler handler,
                                        Context ctx, HttpSetting setting) {
        try {
            JSONObject json = new JSONObject();
            json.put("infoId", infoId);
            // optCode is a number here, unlike the string "3" used by the list queries, and the
            // JSON body keeps that type.
            json.put("optCode", 4);
            JSONObject jsonObj = RequestUtil.RequestProtocol(DO_NEWS_SYNC_BY_ID, json);
            BruceHttpRequest.execute(jsonObj, "http://www.news-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject json) throws Exception {
                    CCLog.e("onComplete");
                    List<NewsBean> beans = null;
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        // Here "data" is a single object rather than an array, so the JSONObject
                        // overload of parseJson is used.
                        beans = parseJson(json.optJSONObject("data"));
                        // A reply without a "data" object gives an empty list, which is passed on
                        // as is. Otherwise the item is stored, and the handler receives the
                        // no-argument queryToListForLV5() result rather than just the fetched
                        // item.
                        if (beans != null && beans.size() > 0) {
                            newsDao.syncNewsInfo(beans);
                            beans = newsDao.queryToListForLV5();
                            handler.handleResponse(beans);
                        } else {
                            handler.handleResponse(beans);
                        }
                    } else {
                        throw new CustomHttpException(10004, json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like doSyncByIdForAct, except that the fetched item's update time is set to an empty
     * string before it is stored.
     */
    public static void doSyncById(String infoId, final ResponseHandler handler,
                                  Context ctx, HttpSetting setting) {
        try {
            JSONObject json = new JSONObject();
            json.put("infoId", infoId);
            json.put("optCode", 4);
            JSONObject jsonObj = RequestUtil.RequestProtocol(DO_NEWS_SYNC_BY_ID, json);
            BruceHttpRequest.execute(jsonObj, "http://www.news-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject json) throws Exception {
                    CCLog.e("onComplete");
                    List<NewsBean> beans = null;
                    NewsDao newsDao = new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        beans = parseJson(json.optJSONObject("data"));
                        if (beans != null && beans.size() > 0) {
                            if (beans.size() > 0) {
                                // The update time is blanked before syncNewsInfo, so the value
                                // handed to the DAO is "" rather than the server's time.
                                beans.get(0).setUpdateTime("");
                            }
                            newsDao.syncNewsInfo(beans);
                            beans = newsDao.queryToListForLV5();
                            handler.handleResponse(beans);
                        } else {
                            handler.handleResponse(beans);
                        }
                    } else {
                        throw new CustomHttpException(10004, json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses optCode 8 with the same service name and parses no beans: on success the handler
     * receives the whole reply object.
     */
    public static void doRecordById(String infoId, final ResponseHandler handler,
                                    Context ctx, HttpSetting setting) {
        try {
            JSONObject json = new JSONObject();
            json.put("infoId", infoId);
            json.put("optCode", 8);
            JSONObject jsonObj = RequestUtil.RequestProtocol(DO_NEWS_SYNC_BY_ID, json);
            BruceHttpRequest.execute(jsonObj, "http://www.news-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject json) throws Exception {
                    CCLog.e("onComplete");
                    new NewsDao();
                    if (ResponseUtil.isSucc(json)) {
                        handler.handleResponse(json);
                    } else {
                        throw new CustomHttpException(10004, json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 新闻详情评论同步
     *
     * @param infoId
     * @param commentType
     * @param updateTime
     * @param handler
     * @param ctx
     * @param setting
     */
    public static void doCommentSync(String infoId, String commentType, String updateTime,
                                     final ResponseHandler handler, Context ctx, HttpSetting setting) {
        // Asks the comment query service for one item's comments, filtered by comment type and
        // update time. The "data" array becomes a NewsCommentBean list that is handed over without
        // being stored.
        try {
            JSONObject json = new JSONObject();
            json.put("infoId", infoId);
            json.put("commentType", commentType);
            json.put("updateTime", updateTime);
            JSONObject jsonObj = RequestUtil.RequestProtocol(DO_NEWS_COMMENT_SYNC, json);
            BruceHttpRequest.execute(jsonObj, "http://www.news-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject json) throws Exception {
                    if (ResponseUtil.isSucc(json)) {
                        List<NewsCommentBean> comments = parseJson2Comment(optArray(json, "data"));
                        handler.handleResponse(comments);
                    } else {
                        throw new CustomHttpException(10004, json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 提交新闻评论
     */
    public static void doComment(NewsCommentBean comment,
                                 final ResponseHandler handler, Context ctx, HttpSetting setting) {
        try {
            JSONObject json = new JSONObject();
            // The request body is built entirely from the comment bean's fields by
            // JsonHelper.toJson, so the bean must already hold everything the submit service
            // needs.
            json = JsonHelper.toJson(comment);
            JSONObject jsonObj = RequestUtil.RequestProtocol(DO_NEWS_COMMENT_COMMIT, json);
            BruceHttpRequest.execute(jsonObj, "http://www.news-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject json) throws Exception {
                    if (ResponseUtil.isSucc(json)) {
                        List<NewsCommentBean> comments = parseJson2Comment(json.optJSONObject("data"));
                        // When the reply echoes the saved comment, its update_time is cleared to
                        // "" before the handler gets the one-element list. A reply without a
                        // "data" object gives the handler an empty list.
                        if (comments != null && comments.size() > 0) {
                            comments.get(0).setUpdate_time("");
                            handler.handleResponse(comments);
                        } else {
                            handler.handleResponse(comments);
                        }
                    } else {
                        throw new CustomHttpException(10004, json.optString("msg"));
                    }
                }

                @Override
                public void handleException(Exception ex) {
                    // As in the other methods, listener errors go straight to the caller's
                    // handler, so the UI side sees both network failures and server rejections
                    // there.
                    handler.handleException(ex);
                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
