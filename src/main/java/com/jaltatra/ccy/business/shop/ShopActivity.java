/*
 * Shows a shop web page in a JavaScript-enabled ProgressWebView, loaded from the "url" intent
 * extra plus an optional "param" query. The WebViewClient turns links carrying ccyapp: markers
 * into app actions: closing, stepping back, opening the book shop screen, or paying and then
 * telling the page through payReturnAction. It sends one fixed result page to ShopKuaidiActivity
 * and loads other links in place. On API 19 and above the window is translucent and immersive,
 * with a black strip under the status bar. The static actInstance serves as the Context for
 * intents and payments.
 */
package com.jaltatra.ccy.business.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.shop.request.ShopRequest;
import com.jaltatra.ccy.business.sys.view.activity.BookShopActivity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.pay.DoAlipay;
import com.jaltatra.ccy.core.pay.DoAlipay.OnPayCompleteResyltListener;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.widget.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.net.URLDecoder;

public class ShopActivity extends BaseActivity {
	private ProgressWebView webview;
	String baseUrl;
	String actId = "";
	public static ShopActivity actInstance;

	@Override
	protected void initParams() {
		baseUrl = getIntent().getStringExtra("url");
	}

	@Override
	protected void setLayout() {
		actInstance = this;
		setContentView(R.layout.activity_shop_info);
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.webview);
	}

	/**
	 * Adds a black view of status-bar height to the decor view so the translucent status bar has a
	 * solid backdrop. It is called only on API 19 and above.
	 */
	void initview() {
		TextView textView = new TextView(this);
		LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, getStatusBarHeight());
		textView.setBackgroundColor(Color.BLACK);
		textView.setLayoutParams(lParams);
		ViewGroup view = (ViewGroup) getWindow().getDecorView();
		view.addView(textView);
	}

	/**
	 * Reads the status_bar_height id from the platform's internal R class by reflection and
	 * converts it to pixels. Any failure leaves 0, which makes the initview strip zero-height.
	 */
	public int getStatusBarHeight() {
		int statusBarHeight = 0;
		try {
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			Field field = c.getField("status_bar_height");
			int x = Integer.parseInt(field.get(obj).toString());
			statusBarHeight = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return statusBarHeight;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The immersive flags are reapplied on every resume because onCreate sets them only once.
		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT >= 19) {
			// 透明状态栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// 透明导航栏
			getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

			getWindow().getDecorView().setSystemUiVisibility(
					View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
							| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);

			AndroidBug5497Workaround.assistActivity(this);

			initview();
		}

		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// webview is used right after super.onCreate, so the base class must already have run
		// findViews.
		webview.getSettings().setJavaScriptEnabled(true);

		webview.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				System.out.println(url);
				if (null != url && url.startsWith("http://")) {
					Intent intentapp = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intentapp);
				}
			}
		});

		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// A URL containing javscript is consumed without loading, because the final return
				// true also covers this branch.
				if (!url.contains("javscript")) {
					// backAppFromWeb must be tested before backAppFrom. Any URL holding the longer
					// marker also holds the shorter one and would otherwise step back instead of
					// closing.
					if (url.contains("ccyapp:backAppFromWeb")) {
						finish();
					} else if (url.contains("ccyapp:backAppFrom")) {
						if (webview.canGoBack()) {
							webview.goBack();
						} else {
							finish();
						}
					} else if (url.contains("ccyapp:backShopHome")) {
						Intent shopIntent = new Intent(actInstance,
								BookShopActivity.class);
						shopIntent.putExtra("type", 1);
						startActivity(shopIntent);
					} else if (url.contains("http://m.kuaidi100.com/result.jsp")) {
						Intent intent = new Intent(actInstance,
								ShopKuaidiActivity.class);
						intent.putExtra("url", url);
						startActivity(intent);
					} else if (url.contains("ccyapp:alipayForStore")) {
						// Example: "ccyapp:alipayForStore?id%3D42" splits on "?" to "id%3D42",
						// decodes to "id=42", and splits on "=" to give orid "42". Only the text
						// between the first and second "=" is used.
						final String[] urlparam = url.split("\\?");
						String param = "";
						if (urlparam.length > 1) {
							param = urlparam[1];
						}
						try {
							param = URLDecoder.decode(param, "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
						if (param.split("=").length > 1) {
							final String orid = param.split("=")[1];
							new DoAlipay().doAlipayShop(orid, actInstance,
									new OnPayCompleteResyltListener() {

								@Override
								public void OnResult(String resultStr,
										String txt, boolean result) {
									if (result) {
										ShopRequest.doPayCallBack(
												orid,
												resultStr,
												new ResponseHandler() {
													@Override
													public void handleResponse(
															Object obj) {
														// The page is told only after the server answers the
														// callback, with orid inserted as is into the
														// JavaScript call.
														webview.loadUrl("javascript:payReturnAction("
																+ orid + ")");
													}
												}, actInstance,
												new HttpSetting(false));

									} else {
										ToastUtils.show(txt);
									}
								}
							});

						} else {
							ToastUtils.show("未获取到订单号");
						}

					} else {
						view.loadUrl(url);
					}
				}
				return true;
			}

		});

		webview.loadUrl(getUrl());
	}

	public void refreshWebview() {
		webview.reload();
	}

	/**
	 * 获取URL
	 */
	String getUrl() {
		// Example: url extra "shop/index.jsp" with param "a=1" gives "shop/index.jsp?a=1". A
		// missing or empty param leaves the base unchanged.
		String param = "";
		if (getIntent() != null && getIntent().hasExtra("param")) {
			param = getIntent().getStringExtra("param");
		}
		String tempurl = baseUrl;
		if (StringUtil.isEmpty(param)) {

		} else {
			tempurl += "?" + param;
		}
		return tempurl;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the page directly instead of walking the web history.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
