/*
 * Sends the competition sign-up operations to the server and turns its JSON replies into domain
 * objects. Each do method builds a JSON body, wraps it with RequestUtil.RequestProtocol under a
 * service name, and hands it to BruceHttpRequest with a listener. On a reply that ResponseUtil
 * does not count as successful, the listener throws CustomHttpException with code 10004; otherwise
 * it passes the result to the caller's ResponseHandler. doPrepare also saves the competition
 * config and syncs the school list before calling the handler. The static parse helpers map JSON
 * objects and arrays through JsonHelper.
 */
package com.jaltatra.ccy.business.match.request;

import android.content.Context;

import com.jaltatra.ccy.business.match.dao.SchoolDao;
import com.jaltatra.ccy.business.match.domain.GetCompCfg;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.domain.OrderInfo;
import com.jaltatra.ccy.business.match.domain.SchoolInfo;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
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

/** 
 * 竞赛请求
 */

public class MatchRequest {

	
	/**
	 * Service name given to RequestProtocol by every sign-up operation; the specific operation is
	 * chosen by the "optCode" field of the body.
	 */
	public static String DO_MATCH = "competition.app";
	/**
	 * Service name used only by doPrepare, whose body chooses its action through a "function"
	 * field instead of "optCode".
	 */
	public static String DO_MATC_PREPARE="competition.cfg";

	/**
	 * Returns null when json is null; otherwise hands the object's JSON text to JsonHelper to map
	 * onto GetCompCfg.
	 */
	public static GetCompCfg parseJson2Cfg(JSONObject json) {
		GetCompCfg info = null;
		if (json != null) {
			info = JsonHelper.parseJson(json.toString(), GetCompCfg.class);
		} 
		return info;
	}
	/**
	 * Same null pass-through pattern as parseJson2Cfg, producing a MatchInfo.
	 */
	public static MatchInfo parseJson2Match(JSONObject json){
        MatchInfo info = null;
		if (json != null) {
			info = JsonHelper.parseJson(json.toString(), MatchInfo.class);
		}
		return info;
	}
	/**
	 * Same null pass-through pattern, producing an OrderInfo.
	 */
	public static OrderInfo parseJson2Order(JSONObject json){
    	OrderInfo info = null;
		if (json != null) {
			info = JsonHelper.parseJson(json.toString(), OrderInfo.class);
		}
		return info;
	}
	/**
	 * Parses elements in index order, and optString gives each element's JSON text, so the list
	 * has the array's length and order. For example, a three-element array yields three MatchInfo
	 * entries and an empty array yields an empty list. jsonArray itself must not be null.
	 */
	public static List<MatchInfo> parseJson2Match(JSONArray jsonArray){
		List<MatchInfo> list = new ArrayList<MatchInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			MatchInfo info = JsonHelper.parseJson(jsonArray.optString(i), MatchInfo.class);
			list.add(info);
		}
		return list;
	}
	/**
	 * Same loop as the MatchInfo array overload, producing OrderInfo entries.
	 */
	public static List<OrderInfo> parseJson2Order(JSONArray jsonArray){
		List<OrderInfo> list = new ArrayList<OrderInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			OrderInfo info = JsonHelper.parseJson(jsonArray.optString(i), OrderInfo.class);
			list.add(info);
		}
		return list;
	}
	/**
	 * Same loop, producing SchoolInfo entries; doPrepare feeds it the "dsList" array.
	 */
	public static List<SchoolInfo> parseJson2School(JSONArray jsonArray){
		List<SchoolInfo> list = new ArrayList<SchoolInfo>();
		for (int i = 0; i < jsonArray.length(); i++) {
			SchoolInfo info = JsonHelper.parseJson(jsonArray.optString(i), SchoolInfo.class);
			list.add(info);
		}
		return list;
	}
    /**
     * 查询接口
     * @param signupid
     * @param uid
     * @param handler
     * @param ctx
     */
	public static void doQuery(String signupid,String uid,final ResponseHandler handler,Context ctx,HttpSetting requestSetting) {

        // Body for the sign-up query: signupid and uid are passed through as given, and optCode
        // selects competition.signup.query.
        JSONObject json = new JSONObject();
        try {
            json.put("signupid", signupid);
            json.put("uid", uid);
            json.put("optCode", "competition.signup.query");

            // RequestProtocol wraps the body under the service name, and that wrapped object is
            // what BruceHttpRequest sends.
            JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH,
                    json);

            BruceHttpRequest.execute(requestJson,
                    "http://www.server.example:8082/ServerBase//control/BusinessServlet",new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            // A reply not judged successful becomes a CustomHttpException carrying
                            // the server's "msg" text, thrown out of onComplete; only successful
                            // replies reach handler.handleResponse.
                            if (!ResponseUtil.isSucc(result)) {
                                throw new CustomHttpException(10004,result.optString("msg"));
                            } else {
                                handler.handleResponse(result);
                            }
                        }

                        @Override
                        public void handleException(Exception e) {

                            // Failures reported by BruceHttpRequest are forwarded unchanged to the
                            // caller's handler.
                            handler.handleException(e);
                        }
                    }, ctx, requestSetting);

        } catch (Exception e) {
            // Failures while building or dispatching the request are only printed, so the handler
            // gets no callback on this path.
            e.printStackTrace();
        }
	}

    /**
     * 报名接口
     * *
     * @param handler
     * @param ctx
     */
    public static void doSign(String signupid,String cardcode,String cardpwd,String year,String uid,final ResponseHandler handler,Context ctx,HttpSetting requestSetting) {

        // Body for card verification: card code and password, year, signup id and user id, under
        // optCode competition.signup.verifycard.
        JSONObject json = new JSONObject();
        try {
            json.put("signupid", signupid);
            json.put("cardcode", cardcode);
            json.put("cardpwd", cardpwd);
            json.put("year", year);
            json.put("uid", uid);
            json.put("optCode", "competition.signup.verifycard");

            JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH,
                    json);

            BruceHttpRequest.execute(requestJson,
                    "http://www.server.example:8082/ServerBase//control/BusinessServlet",new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result)) {
                                // Unlike doQuery, this method reads the error text from the
                                // reply's "rmk" field.
                                throw new CustomHttpException(10004,result.optString("rmk"));
                            } else {
                                handler.handleResponse(result);
                            }
                        }

                        @Override
                        public void handleException(Exception e) {

                            handler.handleException(e);
                        }
                    }, ctx, requestSetting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 编辑接口
     * *
     * @param handler
     * @param ctx
     */
    public static void doSave(MatchInfo matchInfo,final ResponseHandler handler,Context ctx,HttpSetting requestSetting) {

        // Copies each editable MatchInfo field into the body. The MatchInfo id is sent as
        // signupid, and uid comes from the object rather than from the stored login.
        JSONObject json = new JSONObject();
        try {
            json.put("signupid", matchInfo.getId());
            json.put("name", matchInfo.getName());
            json.put("gender", matchInfo.getGender());
            json.put("zone", matchInfo.getZone());
            json.put("school", matchInfo.getSchool());
            json.put("grade", matchInfo.getGrade());
            json.put("cls", matchInfo.getCls());
            json.put("parents", matchInfo.getParents());
            json.put("phone", matchInfo.getPhone());
            json.put("uid", matchInfo.getUid());
            // Selects the commit operation; the handler receives the success reply exactly as
            // returned.
            json.put("optCode", "competition.signup.commit");

            JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH,
                    json);

            BruceHttpRequest.execute(requestJson,
                    "http://www.server.example:8082/ServerBase//control/BusinessServlet",new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result)) {
                                throw new CustomHttpException(10004,result.optString("rmk"));
                            } else {
                                handler.handleResponse(result);
                            }
                        }

                        @Override
                        public void handleException(Exception e) {

                            handler.handleException(e);
                        }
                    }, ctx, requestSetting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除接口
     * *
     * @param handler
     * @param ctx
     */
    public static void doDelete(String signupid,final ResponseHandler handler,Context ctx,HttpSetting requestSetting) {

        JSONObject json = new JSONObject();
        try {
            // Only the signup id comes from the caller here.
            json.put("signupid", signupid);
            // The user id is read from the stored login employee id instead of a parameter, so it
            // is whichever login id SPUtil last held.
            json.put("uid", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
            json.put("optCode", "competition.signup.delete");

            JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH,
                    json);

            BruceHttpRequest.execute(requestJson,
                    "http://www.server.example:8082/ServerBase//control/BusinessServlet",new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result)) {
                                throw new CustomHttpException(10004,result.optString("rmk"));
                            } else {
                                handler.handleResponse(result);
                            }
                        }

                        @Override
                        public void handleException(Exception e) {

                            handler.handleException(e);
                        }
                    }, ctx, requestSetting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 支付接口
     * @param orid
     * @param requestSetting
     */
    public static void doPay(String orid,String uid, final ResponseHandler handler,Context ctx,HttpSetting requestSetting){

        // Body for starting a payment: the order id and user id, under optCode
        // competition.signup.preparepay.
        JSONObject json = new JSONObject();
        try {
            json.put("orid", orid);
            json.put("uid", uid);

            json.put("optCode", "competition.signup.preparepay");

            JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH,
                    json);

            BruceHttpRequest.execute(requestJson,
                    "http://www.server.example:8082/ServerBase//control/BusinessServlet",new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result)) {
                                // Error text again comes from "rmk".
                                throw new CustomHttpException(10004,result.optString("rmk"));
                            } else {
                                handler.handleResponse(result);
                            }
                        }

                        @Override
                        public void handleException(Exception e) {

                            handler.handleException(e);
                        }
                    }, ctx, requestSetting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 支付回调接口
     * @param orid
     * @param requestSetting
     */
    public static void doPayCallBack(String orid,String uid,String notifymsg,final ResponseHandler handler,Context ctx,HttpSetting requestSetting){

        // notifymsg is forwarded as given, together with orid and uid, under optCode
        // competition.signup.notifypay.
        JSONObject json = new JSONObject();
        try {
            json.put("orid", orid);
            json.put("uid", uid);
            json.put("notifymsg", notifymsg);
            
            json.put("optCode", "competition.signup.notifypay");

            JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATCH,
                    json);

            BruceHttpRequest.execute(requestJson,
                    "http://www.server.example:8082/ServerBase//control/BusinessServlet",new BruceRequestListener() {
                        @Override
                        public void onComplete(JSONObject result)
                                throws Exception {
                            if (!ResponseUtil.isSucc(result)) {
                                throw new CustomHttpException(10004,result.optString("rmk"));
                            } else {
                                handler.handleResponse(result);
                            }
                        }

                        @Override
                        public void handleException(Exception e) {

                            handler.handleException(e);
                        }
                    }, ctx, requestSetting);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 预加载接口
     * @param time
     * @param year
     * @param handler
     * @param ctx
     * @param requestSetting
     */
    public static void doPrepare(String time,String year,final ResponseHandler handler,Context ctx,HttpSetting requestSetting){
    	 // Body for the prepare call: time and year as given, the stored login employee id under
    	 // the key "userId" rather than "uid", and function judgeCanSignUp.
    	 JSONObject json = new JSONObject();
         try {
             json.put("time", time);
             json.put("userId", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
             json.put("year", year);
             json.put("function", "judgeCanSignUp");

             // Sent under DO_MATC_PREPARE rather than DO_MATCH.
             JSONObject requestJson = RequestUtil.RequestProtocol(DO_MATC_PREPARE,
                     json);

             BruceHttpRequest.execute(requestJson,
                     "http://www.server.example:8082/ServerBase//control/BusinessServlet",new BruceRequestListener() {
                 @Override
                 public void onComplete(JSONObject result)
                         throws Exception {
                     if (!ResponseUtil.isSucc(result)) {
                         // As in doQuery, the error text comes from "msg".
                         throw new CustomHttpException(10004,result.optString("msg"));
                     } else {
                    	 //解析数据,存储到本地
                    	 SchoolDao schoolDao = new SchoolDao();
                         //获取比赛信息
                    	 GetCompCfg info = parseJson2Cfg(result.optJSONObject("compCfg"));
                    	 info.save();
                    	 
                    	 // Each "dsList" entry becomes one SchoolInfo, and SchoolDao.syncPublic
                    	 // receives the whole list in one call.
                    	 List<SchoolInfo> schoolInfos = parseJson2School(result.optJSONArray("dsList"));
                    	 schoolDao.syncPublic(schoolInfos);
                         // The handler runs only after the config is saved and the schools are
                         // synced, so it can read the stored data. If either step throws, the
                         // exception leaves onComplete and this call is not reached.
                         handler.handleResponse(result);
                     }
                 }

                 @Override
                 public void handleException(Exception e) {

                     handler.handleException(e);
                 }
             }, ctx, requestSetting);

         } catch (Exception e) {
             e.printStackTrace();
         }
    }
}
