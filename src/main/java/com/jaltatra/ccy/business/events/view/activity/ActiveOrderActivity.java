/*
 * Hosts the online payment page for an activity order in a WebView. onCreate loads active_pay.jsp
 * with the intent's "param" query string. When the page navigates to a URL containing
 * "activeapp:alipay", the order id is taken from its decoded query. DoAlipay then runs the payment
 * with that id and the user id read in initParams. On success the result string is reported to the
 * server, and only when that request's handler runs does the screen set RESULT_OK and finish. A
 * failed payment shows DoAlipay's message and keeps the screen open.
 */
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
import com.jaltatra.ccy.business.events.request.ActRequest;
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
 * 活动订单H5
 */
public class ActiveOrderActivity extends BaseActivity {


	private ProgressWebView webview;
	
    /**
     * Read once in initParams and used both for the payment and for the server callback.
     */
    String uid;// 当前登录用户
    
	@Override
	protected void initParams() {
		uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
	}
	
	
    private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.base_back_iv_120:
				finish();
				break;
			case R.id.base_next_tv_120:
				// Asks the page's alipay() function to start the payment. The button is set
				// INVISIBLE in setTitle, so it is not reachable unless shown elsewhere.
				webview.loadUrl("javascript:alipay()");
				break;
			default:
				break;
			}
			
		}
	};
	@Override
	protected void setLayout() {
		// Reuses the sign-up screen's layout, which provides the same webview and title ids.
		setContentView(R.layout.activity_active_sign);
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.webview);
	}
	@Override
	protected void setTitle() {
		findViewById(R.id.base_back_iv_120).setOnClickListener(clickListener);
		findViewById(R.id.base_next_tv_120).setOnClickListener(clickListener);
		findViewById(R.id.base_next_tv_120).setVisibility(View.INVISIBLE);
		((TextView) findViewById(R.id.base_next_tv_120)).setText("提交");
		((TextView) findViewById(R.id.base_title_tv_120)).setText("在线支付");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String l, String dc, String t, long cl) {
				if(url != null && url.startsWith("http://")){
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url))); //调用系统方式打开
				}
			}});
		webview.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String param = "";
				String[] urlparam = url.split("\\?");
				if(urlparam.length>1) {
					param = urlparam[1];
				}
				
				if(url.contains("activeapp:alipay")){
					try {
						param = URLDecoder.decode(param,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					};
					// The order id is the text between the first and second "=" of the decoded
					// query, for example "orderId=A1" gives "A1". A query without "=" shows the
					// no-order-number toast instead.
					if(param.split("=").length>1) {
						// Final so the payment and server callbacks below can capture it.
						final String orid =  param.split("=")[1];
						//支付宝支付
				        DoAlipay doAlipay = new DoAlipay();
				        doAlipay.doAlipayAct(orid, uid, ActiveOrderActivity.this, new DoAlipay.OnPayCompleteResyltListener(){
				            @Override
				            public void OnResult(String resultStr, String txt,
				                    boolean result) {
				                if(result){
				                    //支付成功，回调服务端
				                	ActRequest.doPayCallBack(orid, uid, resultStr, new ResponseHandler() {
										
										@Override
										public void handleResponse(Object obj) {
											// The caller sees RESULT_OK only after the server has
											// answered the payment callback, not merely after the
											// payment itself succeeded.
											ActiveOrderActivity.this.setResult(RESULT_OK);
											ActiveOrderActivity.this.finish();
										}
									}, ActiveOrderActivity.this, new HttpSetting(false));
				                	
				                }else{
				                	ToastUtils.show(txt); //支付失败
				                }
				            }
				        });
 					}else {
 						ToastUtils.show("未获取到订单号");
 					}
				}
				// Every URL is consumed, so the page cannot navigate away by itself.
				return true;
			}
		});
		
		String param = "";
		if(getIntent()!=null) {
			if(getIntent().hasExtra("param")){
				param = getIntent().getStringExtra("param");
			}
		}
		if(StringUtil.isEmpty(param)) {
			webview.loadUrl("http://www.activity-portal.example:8082/ServerBase//base/active/active_pay.jsp");
		}else {
			// The query string from the intent is forwarded to the payment page unchanged.
			webview.loadUrl("http://www.activity-portal.example:8082/ServerBase//base/active/active_pay.jsp?"+param);
		}
	}
}
