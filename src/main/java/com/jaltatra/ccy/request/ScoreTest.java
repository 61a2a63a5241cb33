/*
 * An instrumentation test that queries scores through ScoreRequest for the account saved in
 * SPUtil. setUp and tearDown set and restore the shared BaseApplication.test flag.
 */
package com.jaltatra.ccy.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;

public class ScoreTest extends InstrumentationTestCase {
	private Context context;

	@Override
	public void setUp() {
		try {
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
			// The flag is reset first, so a failing base tearDown still leaves it at 0.
			super.tearDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示本期成绩列表
	 */
	public void testScore() {
		// The account is read from SPUtil when the test runs; the response is ignored and nothing
		// is asserted.
		ScoreRequest.doQuery(SPUtil.getString(Constants.SP_LOGIN_ACCOUNT), "3", new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {

			}
			
		}, context, new HttpSetting(false));
	}
}
