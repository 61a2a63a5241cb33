/*
 * Builds the JSON envelope for each server request. The short overloads read the logged-in mobile,
 * company id and token from SPUtil, create a fresh bid, fill in fixed defaults and delegate to the
 * eleven-argument overloads, which all end in RequestProtocolObject. That method nests the header
 * fields and the business body under "d", puts the encryption label under "e" and repeats the
 * token under "tok". Only the JSONObject-body entry points are public; the JSONArray ones are
 * private.
 */
package com.jaltatra.ccy.core.network;

import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestUtil {
	/**
	 * These labels are only copied into the envelope's "e" field; this class does nothing else
	 * with them.
	 */
	public static String PLAIN = "PLAIN";
	public static String DES = "3DES";
	
	public static String DEV_TYPE_ANDROID = "1";
	public static String STS_NORMAL = "0";
	
	/**
	 * 3DES
	 */
	public static JSONObject RequestProtocol(String sid, JSONObject biz){
		// The values are read again on every call, so a new login is picked up at once, and they
		// go into the header unchanged.
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEMOBILE);
		String cid = SPUtil.getString(Constants.SP_LOGIN_COMPANYID);
		String token = SPUtil.getString(Constants.SP_LOGIN_UUIDTOKEN);
		// The header values fixed here are stat "0", an empty rmk, ver "1" and btype "1" for
		// Android.
		return RequestProtocol(DES, businessIdUtil(), uid, cid, sid, STS_NORMAL, "", "1", token, DEV_TYPE_ANDROID, biz);
	}
	
	private static JSONObject RequestProtocol(String sid, JSONArray biz){
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEMOBILE);
		String cid = SPUtil.getString(Constants.SP_LOGIN_COMPANYID);
		String token = SPUtil.getString(Constants.SP_LOGIN_UUIDTOKEN);
		return RequestProtocol(DES, businessIdUtil(), uid, cid, sid, STS_NORMAL, "", "1", token, DEV_TYPE_ANDROID, biz);
	}
	
	public static JSONObject RequestProtocol(String e, String sid, JSONObject biz){
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEMOBILE);
		String cid = SPUtil.getString(Constants.SP_LOGIN_COMPANYID);
		String token = SPUtil.getString(Constants.SP_LOGIN_UUIDTOKEN);
		return RequestProtocol(e, businessIdUtil(), uid, cid, sid, STS_NORMAL, "", "1", token, DEV_TYPE_ANDROID, biz);
	}
	
	private static JSONObject RequestProtocol(String e, String sid, JSONArray biz){
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEMOBILE);
		String cid = SPUtil.getString(Constants.SP_LOGIN_COMPANYID);
		String token = SPUtil.getString(Constants.SP_LOGIN_UUIDTOKEN);
		return RequestProtocol(e, businessIdUtil(), uid, cid, sid, STS_NORMAL, "", "1", token, DEV_TYPE_ANDROID, biz);
	}
	
	/**
	 * 
	 * @param e 加密方式(PLAIN,DES)
	 * @param sid 系统id
	 * @param btype 设备类型
	 * @param biz 业务体
	 * @return
	 */
	private static JSONObject RequestProtocol(String e, String bid, String uid, String cid, String sid, String sts, String rmk, String ver, String token, String btype, JSONObject biz){
		return RequestProtocolObject(e, bid, uid, cid, sid, sts, rmk, ver, token, btype, biz);
	}
	
	private  static JSONObject RequestProtocol(String e, String bid, String uid, String cid, String sid, String stat, String rmk, String ver, String token, String btype, JSONArray biz) {
		return RequestProtocolObject(e, bid, uid, cid, sid, stat, rmk, ver, token, btype, biz);
	}
	
	/**
	 * biz is typed Object so that a JSONObject or a JSONArray body nests under "biz" as given. On
	 * a JSONException the stack trace is printed and null is returned, so callers must handle a
	 * null envelope.
	 */
	private static JSONObject RequestProtocolObject(String e, String bid, String uid, String cid, String sid, String stat, String rmk, String ver, String token, String btype, Object biz) {
		JSONObject request = null;
		try {
			JSONObject header = new JSONObject();
			header.put("bid", bid);
			header.put("uid", uid);
			header.put("cid", cid);
			header.put("sid", sid);
			header.put("stat", stat);
			header.put("rmk", rmk);
			header.put("ver", ver);
			header.put("token", token);
			header.put("btype", btype);
			header.put("biz", biz);

			request = new JSONObject();
			request.put("e", e);
			request.put("d", header);
			request.put("tok", token);
		} catch (JSONException e1) {
			e1.printStackTrace();
			request = null;
		}

		return request;
	}
	
	/**
	 * 生成bid
	 * @return
	 */
	public static String businessIdUtil() {
		// The bid is a 14-digit timestamp in the default time zone followed by 5 random digits, 19
		// characters in all; for example, 14 time digits plus "38271" give a 19-character id.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
		String datepart = sdf.format(new Date());
		String RandomSource = "0123456789";
		char[] src = RandomSource.toCharArray();
		Random ran = new Random();
		StringBuffer randompart = new StringBuffer();
		// Each of the five digits is drawn on its own from 0-9, so the suffix may start with 0 or
		// repeat digits.
		for (int i = 0; i < 5; i++) {
			randompart.append(src[ran.nextInt(src.length)]);
		}
		return datepart.concat(randompart.toString());
	}
}
