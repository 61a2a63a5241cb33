package com.jaltatra.ccy.business.events.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.widget.ProgressWebView;

/**
 * 活动列表H5
 */
public class ActiveListActivity extends BaseActivity{


	private ProgressWebView webview;
	
    private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Only the back icon is wired to this listener, in setTitle.
			case R.id.base_back_iv_search_123:
				finish();
				break;
				
				
				
			default:
				break;
			}
			
		}
	};
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_active_list);
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.webview);
	}
	@Override
	protected void setTitle() {
		findViewById(R.id.base_back_iv_search_123).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.base_title_tv_search_123)).setText("活动列表");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String l, String dc, String t, long cl) {
				System.out.println(url);
				if(url != null && url.startsWith("http://")){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); //调用系统方式打开
				}
			}});
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String param = "";
				// Example: ".../active_info.jsp?activeId=12" gives param "activeId=12", which
				// ActiveInfoActivity reads for its id.
				String[] urlparam = url.split("\\?");
				if(urlparam.length>1) {
					param = urlparam[1];
				}
				
				// Returning true below means a non-matching link does nothing at all.
				if(url.contains("active_info.jsp")){
					Intent intent = new Intent(ActiveListActivity.this,ActiveInfoActivity.class);
					intent.putExtra("param", param);
					startActivity(intent);
				}
				return true;
			}
		});
		
		webview.loadUrl("http://www.activity-portal.example:8082/ServerBase//base/active/active_list.jsp?userId="+SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
	}
}
