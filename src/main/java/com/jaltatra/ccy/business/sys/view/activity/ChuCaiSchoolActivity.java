/*
 * Hosts a fixed portal page in a JavaScript-enabled WebView and routes every link the page tries
 * to open. The special URL app:backToApp closes the activity. tel: links are handed to the system
 * through ACTION_VIEW, and everything else loads back into the same WebView. The back key walks
 * the WebView history before falling through to the inherited key handling.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;

public class ChuCaiSchoolActivity extends BaseActivity {
	private Activity act;
	WebView webView;

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_school_cai_chu);
		act = this;
		webView = (WebView) findViewById(R.id.wv_main);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if (url.equals("app:backToApp")) {
					act.finish();
				} else {
					Uri uri = Uri.parse(url);
					if ("tel".equalsIgnoreCase(uri.getScheme())) {
						// phone links are handed to the system dialer
						Intent intent = new Intent(Intent.ACTION_VIEW,
								uri);
						startActivity(intent);
					} else {
						webView.loadUrl(url);
					}
				}
				// Returning true tells the WebView the link was handled here, so it never
				// navigates by itself. This is why the else branch has to call loadUrl explicitly.
				return true;
			}
		});
		webView.loadUrl("http://www.app-portal.example:8082/ServerBase/base/ccdepart/app/school.list.jsp");

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back consumes one step of page history while there is any. Only when none is left does
		// the superclass receive the key.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

}
