/*
 * Activity-detail screen that loads a web page in a ProgressWebView. The base activity's hooks set
 * the layout, find the view and build the title bar. onCreate then enables JavaScript and loads
 * the page with the intent's param appended as the query string.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.widget.ProgressWebView;

/**
 * 活动详情子页：打开 active_detail.jsp，参数 param 为链接的查询串
 */
public class ActiveDetailActivity extends BaseActivity {
	private ProgressWebView webview;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_active_detail);
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.webview);
	}

	/**
	 * The back icon just finishes this activity; the title text is fixed.
	 */
	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.base_title_tv_120)).setText("活动详情");
		findViewById(R.id.base_back_iv_120).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// webview is used right after super.onCreate, so findViews must already have run by then.
		super.onCreate(savedInstanceState);
		webview.getSettings().setJavaScriptEnabled(true);
		// param is appended as given without encoding; a missing extra appends the text "null".
		webview.loadUrl("http://www.activity-portal.example:8082/ServerBase//base/active/active_detail.jsp?"
				+ getIntent().getStringExtra("param"));
	}
}
