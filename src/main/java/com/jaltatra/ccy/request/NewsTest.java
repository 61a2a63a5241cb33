/*
 * An instrumentation test that reads the last stored news update time from NewsDao and passes it
 * to NewsRequest.doSync. setUp and tearDown raise and restore the BaseApplication.test flag around
 * the test.
 */
package com.jaltatra.ccy.request;

import android.content.Context;
import android.test.InstrumentationTestCase;
import android.util.Log;

import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;

import java.util.List;

public class NewsTest extends InstrumentationTestCase {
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
			// Resetting the flag before super.tearDown keeps it at 0 even if the base class
			// throws.
			super.tearDown();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 获取新闻信息
	 */
	public void testSyncNews() {
		NewsDao dao = new NewsDao();
		// When no record is stored, the request below is sent with an empty string in place of the
		// update time.
		NewsBean bean = dao.getUpdateTime("0");
		NewsRequest.doSync("1", bean == null ? "" : bean.getInfoCreatetime(), "1", "0", "", new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {
				List<NewsBean> list = (List<NewsBean>) response;
			}
		}, context, new HttpSetting(false));
	}

}
