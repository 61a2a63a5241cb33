/*
 * Sends contact-book calls to the school server and turns the replies into beans or local database
 * updates. Each public call puts its arguments into a biz JSONObject and wraps it with
 * RequestUtil.RequestProtocol under a service name. It then posts the result through
 * BruceHttpRequest.execute to the same servlet URL. The listener first checks ResponseUtil.isSucc
 * and throws CustomHttpException 10004 with the server's "msg" on failure; otherwise it hands a
 * result to the caller's ResponseHandler. Listener errors are passed on through handleException.
 * Errors raised while building the request are only printed, so the handler then hears nothing. A
 * sync also writes users, classes, relations and students into their DAOs before it reports the
 * merged contact list.
 */
package com.jaltatra.ccy.business.contacts.request;

import android.content.Context;

import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.domain.RelationBean;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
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

public class ContactRequest {
	
	/**
	 * Service names passed to RequestUtil.RequestProtocol; they are public static and not final,
	 * so other code can reassign them.
	 */
	public static String DO_CONTACT_SYNC = "schoolClass.queryUserContract";//同步通讯录
	public static String DO_STUDENT_QUERY = "schoolClass.queryStudentByInvitedCode";//学生信息查询
	public static String DO_CLASS_JOIN = "schoolClass.IntoClassService";//加入班级
	public static String DO_CLASS_OUT = "schoolClass.addresslistService";//退出班级
	
	/**
	 * Reads each array element as a string with optString and parses it with JsonHelper.parseJson,
	 * keeping element order. A null array makes data.length() throw a NullPointerException, and an
	 * empty array gives an empty list.
	 */
	public static List<UserBean> parseJson2User(JSONArray data){
		List<UserBean> ls = new ArrayList<UserBean>();
		for(int i = 0; i < data.length();i++){
			UserBean t = JsonHelper.parseJson(data.optString(i), UserBean.class);
			ls.add(t);
		}
		return ls;
	}
	public static List<ClassBean> parseJson2Class(JSONArray data){
		List<ClassBean> ls = new ArrayList<ClassBean>();
		for(int i = 0; i < data.length();i++){
			ClassBean t = JsonHelper.parseJson(data.optString(i), ClassBean.class);
			ls.add(t);
		}
		return ls;
	}	
	public static List<RelationBean> parseJson2Relation(JSONArray data){
		List<RelationBean> ls = new ArrayList<RelationBean>();
		for(int i = 0; i < data.length();i++){
			RelationBean t = JsonHelper.parseJson(data.optString(i), RelationBean.class);
			ls.add(t);
		}
		return ls;
	}
	public static List<StudentBean> parseJson2Student(JSONArray data){
		List<StudentBean> ls = new ArrayList<StudentBean>();
		for(int i = 0; i < data.length();i++){
			StudentBean t = JsonHelper.parseJson(data.optString(i), StudentBean.class);
			ls.add(t);
		}
		return ls;
	}
	
	
	/**
	 * The four time arguments go to the server as updateTime1 to updateTime4, in that order, next
	 * to userId.
	 */
	public static void doSync(String userId, String time1,String time2,String time3,String time4,
			final ResponseHandler responseHandler,final Context context, HttpSetting settings){
		
		try{
			JSONObject biz = new JSONObject();
			biz.put("userId", userId);
			biz.put("updateTime1", time1);
			biz.put("updateTime2", time2);
			biz.put("updateTime3", time3);
			biz.put("updateTime4", time4);
			JSONObject json = RequestUtil.RequestProtocol(DO_CONTACT_SYNC, biz);
			// All four calls post to this same URL; only the wrapped service name differs.
			BruceHttpRequest.execute(json, "http://www.school-contacts.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				
				@Override
				public void onComplete(JSONObject response) throws Exception {
					UserDao ud = new UserDao();
					ClassDao cd = new ClassDao();
					RelationDao rd = new RelationDao();
					StudentDao sd = new StudentDao();
					ContactDao cfd = new ContactDao();
					// The DAOs are created before this check, but nothing is written unless the
					// response reports success.
					if(!ResponseUtil.isSucc(response)){
						throw new CustomHttpException(10004,response.optString("msg"));
					}
					// Each line reads the "data" object again; if "data" or one of the four arrays
					// is missing, the lookup yields null and the parse throws out of onComplete
					// before any DAO is written.
					List<UserBean> users = parseJson2User(response.optJSONObject("data").optJSONArray("jsonUser"));
					List<ClassBean> classs = parseJson2Class(response.optJSONObject("data").optJSONArray("jsonClass"));
					List<RelationBean> relations = parseJson2Relation(response.optJSONObject("data").optJSONArray("jsonUserClass"));
					List<StudentBean> students = parseJson2Student(response.optJSONObject("data").optJSONArray("jsonAddressList"));
					// Users, classes, relations and students are stored first, so
					// getContactsWithClass below reads the rows this reply has just written.
					ud.syncUserBean(users);
					cd.syncClassBean(classs);
					rd.syncRelationBean(relations);
					sd.syncStudentBean(students);
					List<ContactInfo> res = cfd.getContactsWithClass();
					responseHandler.handleResponse(res);
				}
				
				@Override
				public void handleException(Exception e) {
					responseHandler.handleException(e);
				}
			}, context, settings);
		}catch(Exception e){
			// A JSONException from put or an error from building the request ends here; it is
			// printed, and responseHandler is never called.
			e.printStackTrace();
		}
	}
	
	/**
	 * stu_id is sent as "addressId" and parent as "nickName", next to the invitation code, user ID
	 * and name.
	 */
	public static void doJoin(String invite,String userid,String stu_id, String parent,
			String name,final ResponseHandler responseHandler,final Context context, HttpSetting settings){
		
		try{
			JSONObject biz = new JSONObject();
			biz.put("invitCode", invite);
			biz.put("userId", userid);
			biz.put("addressId", stu_id);
			biz.put("nickName", parent);
			biz.put("name", name);
			JSONObject json = RequestUtil.RequestProtocol(DO_CLASS_JOIN, biz);
			BruceHttpRequest.execute(json, "http://www.school-contacts.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				
				@Override
				public void onComplete(JSONObject response) throws Exception {
					if(!ResponseUtil.isSucc(response)){
						throw new CustomHttpException(10004,response.optString("msg"));
					}
					// Success carries no data, so the handler receives an empty string.
					responseHandler.handleResponse("");
				}
				
				@Override
				public void handleException(Exception e) {
					responseHandler.handleException(e);
				}
			}, context, settings);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	public static void doQuery(String invite, final ResponseHandler responseHandler,final Context context, HttpSetting settings){
		
		try{
			JSONObject biz = new JSONObject();
			// This call sends the code under "inviteCode", while doJoin sends it under
			// "invitCode".
			biz.put("inviteCode", invite);
			JSONObject json = RequestUtil.RequestProtocol(DO_STUDENT_QUERY, biz);
			BruceHttpRequest.execute(json, "http://www.school-contacts.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				
				@Override
				public void onComplete(JSONObject response) throws Exception {
					if(!ResponseUtil.isSucc(response)){
						throw new CustomHttpException(10004,response.optString("msg"));
					}
					// getJSONArray throws a JSONException when "data" is missing or is not an
					// array, so that reply ends as an exception rather than as an empty list.
					List<StudentBean> res = parseJson2Student(response.getJSONArray("data"));
					responseHandler.handleResponse(res);
				}
				
				@Override
				public void handleException(Exception e) {
					responseHandler.handleException(e);
				}
			}, context, settings);
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	/**
	 * 退出班级
	 * @param user_id
	 * @param class_id
	 * @param responseHandler
	 * @param context
	 * @param settings
	 */
	public static void outClass(String user_id, String class_id,
			final ResponseHandler responseHandler,final Context context, HttpSetting settings){
		try{
			JSONObject biz = new JSONObject();
			// The opt code "7" is sent with the addresslistService service name that DO_CLASS_OUT
			// holds.
			biz.put("optCode", "7");
			biz.put("userId", user_id);
			biz.put("classId", class_id);
			
			JSONObject json = RequestUtil.RequestProtocol(DO_CLASS_OUT, biz);
			BruceHttpRequest.execute(json, "http://www.school-contacts.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
				
				@Override
				public void onComplete(JSONObject response) throws Exception {
					if(!ResponseUtil.isSucc(response)){
						throw new CustomHttpException(10004,response.optString("msg"));
					}
					// The handler receives the raw response object, not parsed beans.
					responseHandler.handleResponse(response);
				}
				
				@Override
				public void handleException(Exception e) {
					responseHandler.handleException(e);
				}
			}, context, settings);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
}
