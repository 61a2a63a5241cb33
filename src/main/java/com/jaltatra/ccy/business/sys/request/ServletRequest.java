/*
 * Account operations against several servlets, all following one pattern. Each builds a "biz"
 * object, wraps it as {"biz", "e": PLAIN} and sends it with BruceHttpRequest. The listener turns a
 * result that ResponseUtil.isSucc rejects into a CustomHttpException with code 10004; any other
 * result is passed to the ResponseHandler, and exceptions go to handler.handleException. Only
 * doLogin has side effects on success: it writes the credentials and user id to SPUtil and syncs
 * the returned user into UserDao before notifying the handler.
 */
package com.jaltatra.ccy.business.sys.request;

import android.content.Context;

import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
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
import com.jaltatra.ccy.core.util.Md5Util;
import com.jaltatra.ccy.core.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * @category Servlet业务方法集合
 *
 */
public class ServletRequest {
	
	/**
	 * Despite the parameter name, this takes a single JSON object. It returns a list holding one
	 * UserBean parsed from it, or an empty list for null, so callers can hand the result straight
	 * to UserDao.syncUserBean.
	 */
	public static List<UserBean> parseJson2User(JSONObject array){
		List<UserBean> list = new ArrayList<UserBean>();
		if(array != null){
			UserBean bean = JsonHelper.parseJson(array.toString(), UserBean.class);
			list.add(bean);
		}
		return list;
	}
	/**
	 * @category 用户登录
	 * @param account
	 * @param password
	 * @param landingType
	 * @param landingImei
	 * @param roletype
	 * @param handler
	 * @param ctx
	 * @param setting
	 */
	public static void doLogin(String account, String password, String landingType, String landingImei, final String roletype,
			final ResponseHandler handler, final Context ctx, HttpSetting setting) {
		try {
			JSONObject biz = new JSONObject();
			biz.put("username", account);
			biz.put("password", Md5Util.md5(password));
			biz.put("landingType", landingType);
			biz.put("landingImei", landingImei);
			biz.put("roleType", roletype);
			
			JSONObject json_msg = new JSONObject().put("biz", biz)
					.put("e", RequestUtil.PLAIN);

			
			// The login servlet is addressed directly rather than through BusinessServlet with a
			// service constant.
			BruceHttpRequest.execute(json_msg, "http://www.server.example:8082/ServerBase//sys/loginServlet", new BruceRequestListener() {
				
				@Override
				public void onComplete(JSONObject result) throws Exception {
					UserDao userDao = new UserDao();
					if(!ResponseUtil.isSucc(result)){
						// A failed login reads its message from "rmk", while the other calls here
						// read "msg".
						throw new CustomHttpException(10004, result.optString("rmk"));
					}
					// The SPUtil writes happen before the user sync and the handler call, so the
					// handler can already read the stored login values.
					SPUtil.putString(Constants.SP_LOGIN_ROLE, roletype);
					SPUtil.putString(Constants.SP_LOGIN_ACCOUNT, account);
					// This stores the password argument as passed in, not the MD5 value that was
					// sent.
					SPUtil.putString(Constants.SP_LOGIN_PWD, password);
					// getJSONObject and getString throw if "data" or "userId" is missing. That
					// exception escapes onComplete after the role and account are already stored.
					SPUtil.putString(Constants.SP_LOGIN_EMPLOYEEID, result.getJSONObject("data").getString("userId"));
					// The mobile number falls back to the login account when the response omits
					// it.
					SPUtil.putString(Constants.SP_LOGIN_EMPLOYEEMOBILE, result.getJSONObject("data").optString("mobile", account));
					List<UserBean> list = parseJson2User(result.optJSONObject("data"));
					if(list.size()>0){
						// The create time is blanked on the parsed bean before it is synced to the
						// local user table.
						list.get(0).setCreate_time("");
					}
					userDao.syncUserBean(list );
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
	
	
	public static void doRegister(String account, String identifyCode, String password, String invitCode, String registerType, 
	        String addressId, String parent, String name, final ResponseHandler handler, final Context ctx, HttpSetting setting) {
	    try {
	        JSONObject biz = new JSONObject();
	        biz.put("username", account);
	        biz.put("identifyCode", identifyCode);
	        biz.put("password", Md5Util.md5(password));
	        biz.put("invitCode", invitCode);
	        biz.put("registerType", registerType);
	        biz.put("addressId", addressId);
	        // The parent argument is sent in the generic field "text1".
	        biz.put("text1", parent);
	        biz.put("name", name);
	        
	        JSONObject json_msg = new JSONObject().put("biz", biz)
	                .put("e", RequestUtil.PLAIN);
	        
	        BruceHttpRequest.execute(json_msg, "http://www.server.example:8082/ServerBase//sys/RegistService", new BruceRequestListener() {
	            
	            @Override
	            public void onComplete(JSONObject result) throws Exception {
	                CCLog.e("onComplete");
	                if(!ResponseUtil.isSucc(result)){
	                    throw new CustomHttpException(10004, result.optString("msg"));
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
	
	
	
	public static void doGetCode(String account,String type,final ResponseHandler handler, final Context ctx){
		 try {
	            JSONObject biz = new JSONObject();
	            biz.put("username", account);
	            biz.put("type", type);
	            // The role type is fixed at "1" rather than taken from the caller, and this call
	            // passes no HttpSetting.
	            biz.put("roleType", "1");
	            JSONObject json_msg = new JSONObject().put("biz", biz)
	                    .put("e", RequestUtil.PLAIN);
	            
	            BruceHttpRequest.execute(json_msg, "http://www.server.example:8082/ServerBase//sys/GetIdentifyCodeServlet", new BruceRequestListener() {
	                
	                @Override
	                public void onComplete(JSONObject result) throws Exception {
	                    CCLog.e("onComplete");
	                    if(!ResponseUtil.isSucc(result)){
	                        throw new CustomHttpException(10004, result.optString("msg"));
	                    }
	                    handler.handleResponse(result);
	                    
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
	
	
	public static void doFindPwd(String account, String identifyCode, String password,final String roleType,
            final ResponseHandler handler, final Context ctx, HttpSetting setting) {
        try {
            JSONObject biz = new JSONObject();
            biz.put("username", account);
            biz.put("identifyCode", identifyCode);
            // Only the new password is hashed; the identify code is sent as given.
            biz.put("password", Md5Util.md5(password));
            biz.put("roleType", roleType);
            JSONObject json_msg = new JSONObject().put("biz", biz)
                    .put("e", RequestUtil.PLAIN);
            
            BruceHttpRequest.execute(json_msg, "http://www.server.example:8082/ServerBase//sys/FindPswServlet", new BruceRequestListener() {
                
                @Override
                public void onComplete(JSONObject result) throws Exception {
                    CCLog.e("onComplete");
                    if(!ResponseUtil.isSucc(result)){
                        throw new CustomHttpException(10004, result.optString("msg"));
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
}
