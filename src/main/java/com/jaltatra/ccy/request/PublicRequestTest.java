/*
 * An instrumentation test that calls PublicRequest.doSyncPublic with empty arguments and an
 * HttpSetting(false). setUp and tearDown set and then restore the BaseApplication.test flag.
 */
package com.jaltatra.ccy.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.jaltatra.ccy.business.pubnum.request.PublicRequest;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;

public class PublicRequestTest extends InstrumentationTestCase {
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
			// The flag goes back to 0 before the base tearDown runs.
			super.tearDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void testScore() {
		// The handler ignores the response and nothing is asserted, so the test fails only if this
		// call throws.
		PublicRequest.doSyncPublic("", "", "", "", "", "", new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {

			}
			
		}, context, new HttpSetting(false));
	}
}
