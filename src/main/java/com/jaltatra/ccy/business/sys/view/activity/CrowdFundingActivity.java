package com.jaltatra.ccy.business.sys.view.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;

/**
 * 众筹出书：打开众筹页（书目、已筹金额与支持表单），带上当前用户
 */
public class CrowdFundingActivity extends BaseActivity {
	WebView webview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_competition_web);
		((TextView) findViewById(R.id.title_txt)).setText("众筹出书");
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		webview = (WebView) findViewById(R.id.webview);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl("http://www.server.example:8082/ServerBase//business/crowdfunding.jsp?uid="
				+ SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
	}
}
