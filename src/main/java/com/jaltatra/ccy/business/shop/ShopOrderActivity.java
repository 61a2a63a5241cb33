/*
 * Shows the shop order list from the shop server in a ProgressWebView and handles that page's
 * custom links the same way as the goods-detail screen. The default URL asks for all orders and
 * passes the employee id stored under Constants.SP_LOGIN_EMPLOYEEID as code. A "param" extra
 * replaces that whole query. Links route through the WebViewClient: a back link, an Alipay link
 * that pays, reports to ShopRequest and calls payReturnAction, and plain links loaded in place.
 * setLayout stores the instance in actInstance for the payment calls.
 */
package com.jaltatra.ccy.business.shop;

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
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.pay.DoAlipay;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.widget.ProgressWebView;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * @Description:订单列表
 *
 */
public class ShopOrderActivity extends BaseActivity{
	
	private ProgressWebView webview;
	String actId = "";
	/**
	 * The latest laid-out instance; it is used as the activity for DoAlipay and ShopRequest.
	 */
	public static ShopOrderActivity actInstance;

	@Override
	protected void setLayout() {
		actInstance = this;
		setContentView(R.layout.activity_shop_cart);
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.webview);
	}

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Keeps the soft keyboard hidden when the window appears.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setDownloadListener(new DownloadListener() {

			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype,
					long contentLength) {
				System.out.println(url);  
				if (url != null && url.startsWith("http://")) {  
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					startActivity(intent);  
				}  
			}
		});
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// A URL containing this text is neither loaded nor acted on; it falls to return
				// true.
				if (url.contains("javscript")) {

				} else if (url.contains("ccyapp:backAppFrom")) {

					if (webview.canGoBack()) {
						webview.goBack();
					} else {
						finish();
					}
				} else if (url.contains("ccyapp:alipayForStore")) {
					final String orid;
					// The split on '?' gives the query, e.g. "orderId=88" from
					// "ccyapp:alipayForStore?orderId=88"; without a '?', param stays "".
					String[] urlparam =  url.split("\\?");
					String param = "";
					if(urlparam.length>1){
						param = urlparam[1];
					}
					try {
						param = URLDecoder.decode(param, "UTF-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					// Takes the value after the first '='; "orderId=88" gives "88", while a
					// missing value or missing '=' shows the toast.
					if(param.split("=").length>1){
						orid = param.split("=")[1];
						DoAlipay alipay = new DoAlipay();
						alipay.doAlipayShop(orid, actInstance, new DoAlipay.OnPayCompleteResyltListener() {
							
							@Override
							public void OnResult(String resultStr,String txt,boolean result) {
								if(result){
									// The page is told about the payment only after the server
									// answers the callback request.
									ShopRequest.doPayCallBack(orid, resultStr, new ResponseHandler() {
										
										@Override
										public void handleResponse(Object o) {
											// For orid "88" this runs payReturnAction(88) in the
											// page.
											webview.loadUrl("javascript:payReturnAction("+orid+")");
										}
									}, actInstance, new HttpSetting(false));
								}else{
									ToastUtils.show(txt);
								}
							}
						});
					}else{
						ToastUtils.show("未获取到订单号");
					}
				} else {

					// Any other link replaces the current page in this view.
					view.loadUrl(url);
				}
				return true;
			}
		});

		
        String param = "";
        if(getIntent()!=null&&getIntent().hasExtra("param")){
        	param = getIntent().getStringExtra("param");
        }
        if(StringUtil.isEmpty(param)){
        	// With no "param" extra, code is taken from SPUtil on every launch; if nothing is
        	// stored, the result of getString is appended as it is.
        	String req = "http://www.shop.example:8082/ccyShop//business/order/wx/order_list.jsp?orderStatus=order_all&code="+SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
        	webview.loadUrl(req);
        }else{
        	String req = "http://www.shop.example:8082/ccyShop//business/order/wx/order_list.jsp?"+param;
        	webview.loadUrl(req);
        }
		
	}
	/**
	 * Reloads the order list in place; callable from outside through actInstance.
	 */
	public void refreshWebview(){
		webview.reload();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		// The back key is always consumed: it goes back in history if possible, otherwise it
		// finishes.
		case KeyEvent.KEYCODE_BACK:
			if(webview.canGoBack()){
				webview.goBack();
			}else{
				finish();
			}
			b = true;
			break;
		default:
			b = super.onKeyDown(keyCode, event);
		}
		return b;

	}

}
