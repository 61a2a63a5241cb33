/*
 * Hosts the order cart page in a JavaScript-enabled ProgressWebView. ccyapp: markers step back,
 * open the book shop screen, or start a payment whose result reaches the page through
 * payReturnAction, and other links load in place. The address is a fixed shop server base plus
 * either the "param" extra as the query or, without it, a code set to the stored login employee
 * id. Back walks the web history before closing.
 */
package com.jaltatra.ccy.business.shop;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.shop.request.ShopRequest;
import com.jaltatra.ccy.business.sys.view.activity.BookShopActivity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.pay.DoAlipay;
import com.jaltatra.ccy.core.pay.DoAlipay.OnPayCompleteResyltListener;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.widget.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ShopCartActivity extends BaseActivity {
	private ProgressWebView webview;
	String actId = "";
	public static ShopCartActivity actInstance;

	@Override
	protected void setLayout() {
		actInstance = this;
		setContentView(R.layout.activity_shop_cart);
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.webview);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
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

				// Returning false lets the WebView load a javscript URL itself.
				if (url.contains("javscript")) {
					return false;
				} else {
					// This also matches any ccyapp:backAppFromWeb link, so here such a link steps
					// back rather than closing.
					if (url.contains("ccyapp:backAppFrom")) {
						if (webview.canGoBack()) {
							webview.goBack();
						} else {
							finish();
						}
						return true;
					} else if (url.contains("ccyapp:backShopHome")) {
						Intent shopIntent = new Intent(actInstance,
								BookShopActivity.class);
						shopIntent.putExtra("type", 1);
						startActivity(shopIntent);
					} else if (url.contains("ccyapp:alipayForStore")) {
						// The order id is the text after the first "=" of the decoded query. For
						// example, "id%3D7" decodes to "id=7" and yields "7". With no "=", a toast
						// is shown instead of paying.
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
				// The book shop and payment branches also end here, so the WebView never loads
				// those marker URLs itself.
				return true;
			}
		});

		String param = "";
		if (getIntent() != null && getIntent().hasExtra("param")) {
			param = getIntent().getStringExtra("param");
		}
		// Without a param, the stored employee id becomes the code query value. With one, param
		// replaces the whole query.
		if (StringUtil.isEmpty(param)) {
			webview.loadUrl("http://www.appserver.example:8082/ccyShop/"
					+ "/business/order/wx/order_cart.jsp?code="
					+ SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
		} else {
			webview.loadUrl("http://www.appserver.example:8082/ccyShop/"
					+ "/business/order/wx/order_cart.jsp?" + param);
		}
	}

	public void refreshWebview() {
		webview.reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// 捕获back键
		if ((keyCode == KeyEvent.KEYCODE_BACK)) {
			// Back steps through the web history first and closes only from the first page.
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

}
