/*
 * Static request builders for the activity screens: each method fills a JSON object of business
 * fields, wraps it with RequestUtil.RequestProtocol under one of the header strings, and posts it
 * with BruceHttpRequest.execute to one fixed servlet address. Results return by one of two routes:
 * methods taking a ResponseHandler forward a successful reply to handleResponse and turn any other
 * reply into a CustomHttpException, while methods taking an android Handler post a Message whose
 * what is the reply's returnCode. Picture upload goes through HttpFileRequest instead, and the
 * stored login employee id is read from SPUtil where a request names the acting user.
 */
package com.jaltatra.ccy.business.events.request;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpFileRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;
import com.jaltatra.ccy.core.util.SPUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ActRequest {
    /**
     * The header strings are public and non-final, so any code can reassign them and change what
     * later requests pass to RequestProtocol.
     */
    public static String DO_UA_INFO_HEADER = "chairman.activity.app"; // 活动列表

    /**
     * Shared by the count, comment list and comment post requests.
     */
    public static String DO_UA_REMARK_HEADER = "chairman.activitycommon.app"; // 点赞，评论

    /**
     * Used only by joinAct.
     */
    public static String DO_UA_MYACT_HEADER = "chairman.myactivity.app"; // 参会

    /**
     * Header for both payment steps, doPayAct and doPayCallBack, which carry different function
     * values.
     */
    public static String DO_PAY_ACT = "act.info.sign";

    /**
     * 获取活动列表
     * 
     * @param isme
     * @param keywords
     * @param pageNum
     * @param pageSize
     */
    public static void getActListData(String isme, String keywords,final int pageNum,final int pageSize,
            final ResponseHandler handler, final Context ctx,
            final HttpSetting setting) {
        JSONObject biz = new JSONObject();
        try {
            // pageNum and pageSize go out as strings here, unlike getRemarkItem, which puts them
            // as JSON numbers; optCode and activityStatus are fixed at 3 for this list.
            biz.put("optCode", "3");
            biz.put("pageNum", pageNum + "");
            biz.put("pageSize",pageSize+"");
            biz.put("isMyself", isme);
            biz.put("activityStatus", "3");
            biz.put("keyWords", keywords);
            // Sends the stored login employee id with every list request, whatever isme says.
            biz.put("activityJoinUser",
                    SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_UA_INFO_HEADER, biz);
            BruceHttpRequest.execute(reqJson, "http://api.app.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result)
                        throws CustomHttpException {
                    // Success is judged by ResponseUtil.isSucc; the empty branch falls through to
                    // handleResponse, while a failure throws code 10004 with the reply's msg text,
                    // so handleResponse runs only for successful replies.
                    if (ResponseUtil.isSucc(result)) {                      
                    } else {
                        throw new CustomHttpException(10004, result.optString(
                                "msg"));
                    }
                    handler.handleResponse(result);

                }

                @Override
                public void handleException(Exception e) {
                    // Failures reported by BruceHttpRequest are passed straight to the caller's
                    // handler.
                    handler.handleException(e);
                }
            }, ctx, setting);
        } catch (Exception e) {
            // An error while building the JSON, or one thrown synchronously by execute, lands here
            // and is only logged, so the handler gets no callback in that case.
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * TODO 通过活动id获取活动的点赞和评论总数>
     * 
     * @param actid            
     * @param handler            
     * @param ctx            
     */
    public static void getUAContentData(int actid,
            final Handler handler, final Context ctx,
            final HttpSetting setting) {
        JSONObject biz = new JSONObject();
        try {
            // Same body as getActNumData (selectCount marker, id as a string, optCode 3) but sent
            // under the activity-list header; the int id is converted with String.valueOf.
            biz.put("selectCount", "selectCount");
            biz.put("commonActivityId", String.valueOf(actid));
            biz.put("optCode", "3");            
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_UA_INFO_HEADER, biz);
            BruceHttpRequest.execute(reqJson, "http://api.app.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result){
                    Message message = new Message();
                    if (result != null) {
                        message.obj = result;
                        // returnCode must parse as a decimal integer, or Integer.valueOf throws
                        // NumberFormatException out of onComplete; a null reply instead sends what
                        // 0.
                        message.what = Integer.valueOf(result.optString("returnCode"));
                        handler.sendMessage(message);
                    } else {
                        message.what = 0;
                        handler.sendMessage(message);
                    }                
                }
                @Override
                public void handleException(Exception e) {
                }
            }, ctx, setting); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * TODO 获取该事件已经参会的人数>
     * 
     * @param id            
     * @param handler            
     * @param ctx            
     */
    public static void getActNumData(String  id,
            final Handler handler, final Context ctx,
            final HttpSetting setting) {
        JSONObject biz = new JSONObject();
        try {
            biz.put("selectCount", "selectCount");
            // The id is passed through as given, and org.json drops a key whose value is null, so
            // a null id leaves commonActivityId out of the request.
            biz.put("commonActivityId", id);
            biz.put("optCode", "3");            
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_UA_REMARK_HEADER, biz);
            BruceHttpRequest.execute(reqJson, "http://api.app.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result){
                    Message message = new Message();
                    if (result != null) {
                        message.obj = result;
                        // Same dispatch as getUAContentData: what carries the parsed returnCode
                        // with the reply as obj, and 0 marks a null reply.
                        message.what = Integer.valueOf(result.optString("returnCode"));
                        handler.sendMessage(message);
                    } else {
                        message.what = 0;
                        handler.sendMessage(message);
                    }                
                }
                @Override
                public void handleException(Exception e) {
                    
                }
            }, ctx, setting); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * TODO 根据事件id 获取该事件下的评论>
     * 
     * @param actid
     * @param pageNum
     * @param pageSize
     * @param handler
     * @param ctx
     * @param setting
     */
    public static void getRemarkItem( String actid,final int pageNum, final int pageSize,
            final ResponseHandler handler, final Context ctx,
            final HttpSetting setting){
        JSONObject biz = new JSONObject();
        try {
            // Asks for one page of type 1 entries for the activity; pageNum and pageSize are sent
            // as JSON numbers here.
            biz.put("selectCommon", "selectCommon");
            biz.put("commonType", "1");
            biz.put("commonActivityId", actid);
            biz.put("optCode", "3");
            biz.put("pageNum", pageNum);
            biz.put("pageSize", pageSize);
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_UA_REMARK_HEADER, biz);
            BruceHttpRequest.execute(reqJson, "http://api.app.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result) throws Exception{
                    // Same success check as the list request: only successful replies reach
                    // handleResponse, and the rest throw code 10004 with the reply's msg.
                    if (ResponseUtil.isSucc(result)) {                       
                    } else {
                        throw new CustomHttpException(10004, result.optString(
                                "msg"));
                    }
                    handler.handleResponse(result);    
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
     * 
     * TODO 发送评论和点赞>
     * 
     * @param actid 事件id
     * @param type 操作类型  1：评论  2：点赞
     * @param content 评论内容
     * @param picid 评论图片id
     * @param handler            
     * @param ctx            
     */
    public static void putUARemarkData(String actid,String type,String content,String picid, final Handler handler, final Context ctx){
        JSONObject biz = new JSONObject();
        try {        
            biz.put("commonActivityId", actid);
            biz.put("commonType", type);
            // optCode is 1 here and in joinAct, against 3 in the list and count requests;
            // commonType takes the caller's type, so one method posts both comments and likes.
            biz.put("optCode", "1"); 
            biz.put("commonContent", content);
            // The creator is always the stored login employee id; the caller cannot supply one.
            biz.put("comonCreator", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
            biz.put("commentImage", picid);
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_UA_REMARK_HEADER, biz);
            // This call passes no HttpSetting and uses the four-argument execute overload.
            BruceHttpRequest.execute(reqJson, "http://api.app.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result){
                    Message message = new Message();

                    if (result != null) {
                        message.obj = result;
                        message.what = Integer.valueOf(result.optString("returnCode"));
                        handler.sendMessage(message);
                    } else {
                        message.what = 0;
                        handler.sendMessage(message);
                    }                
                }
                @Override
                public void handleException(Exception e) {
                    // An exception also sends what 0, so the caller's Handler sees the same code
                    // for a failed request as for a null reply.
                    Message message = new Message();
                    message.what = 0;
                    handler.sendMessage(message);
                }
            }, ctx); 
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * 
     * TODO 评论里加图片上传>
     * 
     * @param files
     * @param handler
     * @param ctx            
     */
    public static void putUAremarkPic(File[] files, final Handler handler, final Context ctx){
        // Created up front and captured by the listener, which fills and sends them once the
        // upload reports back.
        final Message message = new Message();        
        final JSONObject biz = new JSONObject();
        try {
            // "0", "activity" and "infopic" go to HttpFileRequest as fixed values; the listener
            // has only onComplete, so this method defines no failure callback of its own.
            HttpFileRequest.uploadFile("0", "activity", "infopic", files, new HttpFileRequest.FileRequestListener() {
                @Override
                public void onComplete(String paths) {
                    // A null or empty path string counts as failure and sends what 0; otherwise
                    // what 1 is sent with biz holding the paths under infoImages.
                    if(paths != null && !"".equals(paths)){
                        try {
                            biz.put("infoImages", paths);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }  
                        message.obj = biz;               
                        message.what = 1;
                        handler.sendMessage(message);
                    }else{
                        message.what = 0;
                        handler.sendMessage(message);
                    }    
                    
                }
               
            }, ctx);
            
        } catch (Exception e) {
            // Only exceptions thrown synchronously by uploadFile reach this catch; they are logged
            // and the Handler receives nothing.
            e.printStackTrace();
        }
        
    }
    
    /**
     * 
     * TODO 参会>
     * 
     * @param handler            
     * @param ctx            
     * @param setting            
     */
    public static void joinAct(String relationObj,String relationTel,String remark,String applyCount,String isjoin, String actId,
            final ResponseHandler handler, final Context ctx,
            final HttpSetting setting) {
        JSONObject biz = new JSONObject();
        try {                
            // Contact person, phone and remark travel in the generic ext1 to ext3 slots,
            // applyCount goes into activityType and isjoin into myActivityStatus; all six are
            // strings, so argument order must match.
            biz.put("ext1", relationObj);
            biz.put("ext2", relationTel);
            biz.put("ext3", remark);
            biz.put("activityType", applyCount);
            biz.put("myActivityStatus",isjoin);
            biz.put("activityId", actId);
            biz.put("optCode", "1");
            // The joining user is always the stored login employee id.
            biz.put("userId", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_UA_MYACT_HEADER, biz);
            BruceHttpRequest.execute(reqJson, "http://api.app.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result)
                        throws Exception {
                    if (ResponseUtil.isSucc(result)) {                       
                    } else {
                        throw new CustomHttpException(10004, result.optString(
                                "msg"));
                    }
                    handler.handleResponse(result);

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
     * 
     * TODO 发起报名支付>
     * 
     * @param handler            
     * @param ctx            
     * @param setting            
     */
    public static void doPayAct(String orid,
            final ResponseHandler handler, final Context ctx,
            final HttpSetting setting) {
        JSONObject biz = new JSONObject();
        try {                
            // First payment step: function signupPayBegin with the order id orid; a successful
            // reply goes to handleResponse unchanged.
            biz.put("function", "signupPayBegin");
            biz.put("orid",orid);
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_PAY_ACT, biz);
            BruceHttpRequest.execute(reqJson, "http://api.app.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result)
                        throws Exception {
                    if (ResponseUtil.isSucc(result)) {                       
                    } else {
                        throw new CustomHttpException(10004, result.optString(
                                "msg"));
                    }
                    handler.handleResponse(result);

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
     * 
     * TODO 支付返回后 回调Server>
     * 
     * @param orid
     * @param uid
     * @param notifymsg
     * @param handler
     * @param ctx
     * @param setting
     */
    public static void doPayCallBack(String orid,String uid,String notifymsg, 
            final ResponseHandler handler, final Context ctx,
            final HttpSetting setting) {
        try {
            JSONObject biz = new JSONObject();
            biz.put("orid", orid);
            biz.put("uid", uid);
            biz.put("notifymsg", notifymsg);
            // Second payment step: function signupPay with the order id, uid and notify message
            // passed through untouched.
            biz.put("function", "signupPay");
            JSONObject reqJson = RequestUtil.RequestProtocol(
                    DO_PAY_ACT, biz);
            BruceHttpRequest.execute(reqJson, "http://api.app.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject result)
                        throws Exception {
                    if (ResponseUtil.isSucc(result)) {                       
                    } else {
                        // Unlike every other method here, the failure message comes from the
                        // reply's rmk key rather than msg.
                        throw new CustomHttpException(10004, result.optString(
                                "rmk"));
                    }
                    handler.handleResponse(result);

                }

                @Override
                public void handleException(Exception e) {
                    handler.handleException(e);
                }
            }, ctx, setting);
        } catch (Exception e) {
            // As in the other methods, a failure while building or sending is only logged.
            e.printStackTrace();
        }
    }

}
