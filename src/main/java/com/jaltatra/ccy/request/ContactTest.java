/*
 * Instrumentation tests that call the contact request methods with fixed arguments, the
 * instrumentation context and an HttpSetting(false). setUp raises the shared BaseApplication.test
 * flag before each test, and tearDown lowers it again afterwards.
 */
package com.jaltatra.ccy.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.request.ContactRequest;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.log.CCLog;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;

import java.util.List;

public class ContactTest extends InstrumentationTestCase {
	private Context context;

	@Override
	public void setUp() {
		try {
			// A failure in the base setUp is only printed, so the context and flag below are still
			// set.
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
			// The flag is reset before super.tearDown, so it is already 0 even if the base class
			// throws.
			super.tearDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 展示企业通讯录
	 */
	public void testSync() {
		// The handler casts the response to a list of ContactInfo without a check and only logs
		// each title; nothing is asserted.
		ContactRequest.doSync("34", "", "", "", "", new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {
				List<ContactInfo> list = (List<ContactInfo>) response;
				for (ContactInfo bean : list) {
					CCLog.e("" + bean.getTitle());
				}
			}
		}, context, new HttpSetting(false));
	}

	/**
	 * 通过口令查找学生信息
	 */
	public void testFindStu() {
		ContactRequest.doQuery("", new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {

			}
		}, context, new HttpSetting(false));
	}
	/**
	 * 添加关注
	 */
	public void testJoin() {
		// The employee id is read from SPUtil at call time, so it depends on what an earlier login
		// stored.
		ContactRequest.doJoin("", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID), "19", "妈妈", "", new ResponseHandler() {
			@Override
			public void handleResponse(Object response) {
				
			}
		}, context, new HttpSetting(false));
	}
}
