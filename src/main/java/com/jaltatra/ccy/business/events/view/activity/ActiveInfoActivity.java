/*
 * Shows the activity detail page in a WebView and turns the page's link clicks into native
 * screens, toasts and dialogs. onCreate reads the "param" query string from the intent, loads the
 * page with it, and keeps the value after the first "=" as actId. The share button sends that id
 * and the stored employee id in a share URL to ShareActivity. The WebViewClient returns true for
 * every URL, so the page never navigates itself. Recognised URLs are handled by matching
 * substrings, and their query part after "?" is URL-decoded where needed.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.share.ShareActivity;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.widget.ProgressWebView;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;
import com.jaltatra.ccy.core.widget.dialog.ConfirmSingleBtnDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * 活动详情H5
 */
public class ActiveInfoActivity extends BaseActivity {
	
	/**
	 * Base of the link passed to ShareActivity. activeId and userId are appended as a query string
	 * in the click handler.
	 */
	static final String TP_URL_ACTIVE = "http://www.activity-portal.example:8082/ServerBase/base/active/active.share.jsp";

	private ProgressWebView webview;
	/**
	 * Stays "" when the incoming param has no "=" in its first pair, and then the share link
	 * carries an empty activeId.
	 */
	String actId="";
	/**
	 * Holds the most recently created instance, assigned in setLayout, so refreshWebview can be
	 * called on it from elsewhere.
	 */
	public static ActiveInfoActivity actInstance;
	
    private android.view.View.OnClickListener clickListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.base_back_iv_120:
				finish();
				break;
			case R.id.base_next_tv_120:
				
				Intent intent= new Intent(ActiveInfoActivity.this,ShareActivity.class);
				intent.putExtra("content", "星河交流互动活动来袭，快来围观一下吧！");
				intent.putExtra("title", "活动");
				intent.putExtra("url", TP_URL_ACTIVE + "?activeId="+actId+"&userId="+SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
				intent.putExtra("flag", "5");
				startActivity(intent);
				break;

			default:
				break;
			}
			
		}
	};
	@Override
	protected void setLayout() {
		actInstance = this;
		setContentView(R.layout.activity_active_info);
	}

	@Override
	protected void findViews() {
		webview = (ProgressWebView) findViewById(R.id.webview);
	}
	@Override
	protected void setTitle() {
		findViewById(R.id.base_back_iv_120).setOnClickListener(clickListener);
		((TextView) findViewById(R.id.base_title_tv_120)).setText("活动详情");
		findViewById(R.id.base_next_tv_120).setOnClickListener(clickListener);
		findViewById(R.id.base_next_tv_120).setVisibility(View.VISIBLE);
		((TextView) findViewById(R.id.base_next_tv_120)).setText("分享");
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the soft keyboard hidden when the page opens.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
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
				// Example: ".../active_sign.jsp?id=5&t=1" splits into two parts and param becomes
				// "id=5&t=1". Text after a second "?" is dropped.
				String[] urlparam = url.split("\\?");
				if(urlparam.length>1) {
					param = urlparam[1];
				}
				
				// Checks run in order and the first matching substring wins. A URL matching none
				// of them is swallowed without any action.
				if(url.contains("active_sign.jsp")){
					Intent intent = new Intent(ActiveInfoActivity.this,ActiveSignActivity.class);
					intent.putExtra("param", param);
					startActivity(intent);
				}else if(url.contains("active_detail.jsp")){
					Intent intent = new Intent(ActiveInfoActivity.this,ActiveDetailActivity.class);
					intent.putExtra("param", param);
					startActivity(intent);
				}else if(url.contains("activeapp:showalert")){
					String content = "";
					
					try {
						// UTF-8 is always supported in Java, so the catch does not run in
						// practice.
						param = URLDecoder.decode(param,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					};
					// Takes the text between the first and second "=" and ignores the key.
					// "msg=Hello" gives "Hello", "msg=a=b" gives "a", and no "=" leaves content
					// empty.
					if(param.split("=").length>1) {
						content =  param.split("=")[1];
 					}
					Toast.makeText(ActiveInfoActivity.this, content, Toast.LENGTH_SHORT).show();
				}else if(url.contains("activeapp:showDetail")){
					String content = "";
					try {
						param = URLDecoder.decode(param,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					};
					if(param.split("=").length>1) {
						content =  param.split("=")[1];
 					}
					
					ConfirmSingleBtnDialog dialog = new ConfirmSingleBtnDialog(ActiveInfoActivity.this,
							new ConfirmSingleBtnDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI() {
						}
					});
					dialog.setTitleAndBtns("报名详情","确定","");
					// Each "&"-separated pair of the decoded text is shown on its own line.
					dialog.setPromptContext(content.replace("&", "\r\n"));
					dialog.show();
					
				}else if(url.contains("activeapp:showChoose")){
					String content = "";
					try {
						param = URLDecoder.decode(param,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					};
					if(param.split("=").length>1) {
						content =  param.split("=")[1];
 					}
					ConfirmDialog dialog = new ConfirmDialog(ActiveInfoActivity.this,
							new ConfirmDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI() {
							// Confirming calls the page's outActive() function. Cancelling does
							// nothing.
							webview.loadUrl("javascript:outActive()");
						}
						
						@Override
						public void cancelPriority() {
						}
					});
					dialog.setTitleAndBtns("提示","确定","取消");
					dialog.setPromptContext(content);
					dialog.show();
				
				}else if(url.contains("activeapp:showDialog")){
					String content = "";
					try {
						param = URLDecoder.decode(param,"UTF-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					};
					if(param.split("=").length>1) {
						content =  param.split("=")[1];
 					}
					ConfirmSingleBtnDialog dialog = new ConfirmSingleBtnDialog(ActiveInfoActivity.this,
							new ConfirmSingleBtnDialog.PriorityListener() {
						@Override
						public void refreshPriorityUI() {
						}
					});
					dialog.setTitleAndBtns("提示","确定","");
					dialog.setPromptContext(content);
					dialog.show();
				}
				return true;
			}
		});
		
		String param = "";
		if(getIntent()!=null) {
			if(getIntent().hasExtra("param")){
				param = getIntent().getStringExtra("param");
			}
			// the first parameter carries the activity id
			String[] idPair = param.split("&")[0].split("=");
			if(idPair.length>1) {
				actId=idPair[1];
			}
		}
		if(StringUtil.isEmpty(param)) {
			webview.loadUrl("http://www.activity-portal.example:8082/ServerBase//base/active/active_info.jsp");
		}else {
			// The incoming query string is passed to the page unchanged.
			webview.loadUrl("http://www.activity-portal.example:8082/ServerBase//base/active/active_info.jsp?"+param);
		}
	}
	
	/**
	 * Reloads the current page, for example so it shows state changed on another screen.
	 */
	public void refreshWebview() {
		webview.reload();
	}
}
