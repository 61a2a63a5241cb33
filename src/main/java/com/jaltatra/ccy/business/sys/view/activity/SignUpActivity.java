/*
 * Opens a web page in a WebView under a title bar. The title and address come from pageTitle and
 * pageUrl, which subclasses such as CrowdFundingActivity override. By default the address is the
 * "path" extra.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;

/**
 * 竞赛成绩报名：打开服务器给的报名页（extra path，即 signurl）
 */
public class SignUpActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competition_web);
		((TextView) findViewById(R.id.title_txt)).setText(pageTitle());
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		// A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
		// a browser.
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(pageUrl());
	}

	String pageTitle() {
		return "竞赛报名";
	}

	String pageUrl() {
		return getIntent().getStringExtra("path");
	}
}
