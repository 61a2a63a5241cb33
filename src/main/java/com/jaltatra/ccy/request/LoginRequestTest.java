/*
 * Instrumentation tests that drive the ServletRequest login, register, verification-code and
 * password-recovery calls with literal arguments. Each handler logs a successful response and logs
 * before passing exceptions on to the base ResponseHandler. setUp and tearDown set and restore the
 * shared BaseApplication.test flag around every test.
 */
package com.jaltatra.ccy.request;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.jaltatra.ccy.business.sys.request.ServletRequest;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.log.CCLog;
import com.jaltatra.ccy.core.network.HttpSetting;

public class LoginRequestTest extends InstrumentationTestCase {
	private Context context;

	@Override
	public void setUp() {
		try {
			// Exceptions from the base setUp are printed and swallowed, so the test goes on with
			// the flag set.
			super.setUp();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.e("", "setUp");
		this.context = this.getInstrumentation().getContext();
		// 设置test标志为1
		BaseApplication.test = 1;
	}

	@Override
	protected void tearDown() throws Exception {
		try {
			// 还原test标志为0
			BaseApplication.test = 0;
			// The flag is restored before super.tearDown, so a failure there cannot leave it at 1.
			super.tearDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 登录
	 */
	public void testLogin() {
		// The device id comes from the telephony service of the instrumentation context and is
		// sent along with the login.
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		String device = tm.getDeviceId();
		ServletRequest.doLogin("system", "123456", "1", device, "1", new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {
				CCLog.e("succ" + response.toString());
			}

			@Override
			public void handleException(Object response) {
				// The exception is logged first and then handed to the base handler, so its
				// default handling still runs.
				CCLog.e("handleException");
				super.handleException(response);
			}
		}, context, new HttpSetting(false));
	}

	/**
	 * 注册
	 */
	public void testRegister() {
		ServletRequest.doRegister("", "", "123456", "", "", "", "parent", "", new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {
				CCLog.e("succ" + response.toString());
			}

			@Override
			public void handleException(Object response) {
				CCLog.e("handleException");
				super.handleException(response);
			}
		}, context, new HttpSetting(false));
	}

	/**
	 * 获取验证码
	 */
	public void testGetCode() {
		// Unlike the other calls here, doGetCode is given no HttpSetting.
		ServletRequest.doGetCode("", "2", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
				CCLog.e("succ" + response.toString());
			}

			@Override
			public void handleException(Object response) {
				CCLog.e("handleException");
				super.handleException(response);
			}
		}, context);
	}

	/**
	 * 找回密码
	 */
	public void testFindPwd() {
		ServletRequest.doFindPwd("", "", "111111", "1", new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {
				CCLog.e("succ" + response.toString());
			}

			@Override
			public void handleException(Object response) {
				CCLog.e("handleException");
				super.handleException(response);
			}
		}, context, new HttpSetting(false));
	}

}
