/*
 * Hosts a shop order web page in a WebView, loaded with the stored employee id and an entry card
 * taken from the intent. The WebViewClient intercepts custom ccyapp: links: a back link steps back
 * in page history or closes, and a pay link takes an order id from the query string, runs an
 * Alipay payment through DoAlipay, reports success to the server through ShopRequest, then calls
 * payReturnAction in the page. The static actInstance, set in setLayout, is the context given to
 * the payment and request calls, and refreshWebview lets other code reload the page.
 */
package com.jaltatra.ccy.business.trophy.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.WebSettings;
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
import com.jaltatra.ccy.core.util.ToastUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import org.json.JSONObject;

public class TrophySubmitActivity extends BaseActivity implements View.OnClickListener
{
    String sAccount;
    /**
     * Holds the most recent instance whose setLayout ran.
     */
    public static TrophySubmitActivity actInstance;
    private WebView webview;
    /**
     * Default when there is no intent; otherwise replaced by the intent's "entryCard" extra.
     */
    String entryCard="";
    @Override
    protected void initParams()
    {
        sAccount = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
        if(getIntent() != null)
        {
        	entryCard = getIntent().getStringExtra("entryCard");
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Keeps the soft keyboard hidden when the screen opens.
        getWindow()
        .setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN); 
        webview.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // No cache, so every load fetches the order page fresh.
        webview.getSettings().setCacheMode(
                WebSettings.LOAD_NO_CACHE);
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                    String contentDisposition, String mimetype,
                    long contentLength) {
                System.out.println(url);
                // Only http download URLs are opened, in an outside viewer via ACTION_VIEW; any
                // other scheme is ignored.
                if (url != null && url.startsWith("http://")){
                    startActivity(new Intent(Intent.ACTION_VIEW, 
                            Uri.parse(url)));
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // URLs containing "javscript" are swallowed: the empty branch plus the
                        // final return true means nothing loads.
                        if (url.contains("javscript")) {   
                        } else if ( url.contains("ccyapp:backAppFrom") ) {
                            if(webview.canGoBack()){  
                                webview.goBack();  
                            }else{  
                                finish();  
                            } 
                        } else if(url.contains("ccyapp:alipayForStore")) {
                        	// Example: "ccyapp:alipayForStore?id=42" gives param "id=42" and order
                        	// id "42"; "id=42&x=1" would give "42&x", since only the text between
                        	// the first and second "=" is kept. With no "?" param stays empty and
                        	// the toast shows.
                        	String[] urlparam = url.split("\\?");
                        	String param = "";
                        	if(urlparam.length > 1)
                        	{
                        		param = urlparam[1];
                        	}
                        	try {
								// Decoding before the split makes an encoded "=" count as the
								// separator; if decoding throws, param keeps its raw value.
								param = URLDecoder.decode(param, "UTF-8"); 
							} catch (UnsupportedEncodingException e) {
								e.printStackTrace();
							}
                        	if(param.split("=").length > 1)
                        	{
	                        	final String orid = param.split("=")[1];
	                        	new DoAlipay().doAlipayShop(orid, actInstance , new DoAlipay.OnPayCompleteResyltListener() {
	        						
	        						@Override
	        						public void OnResult(String resultStr, String txt, boolean result) {
	        							if(result){
	        								// Only a successful payment is reported to the server;
	        								// a failure shows DoAlipay's message text instead.
	        								ShopRequest.doPayCallBack(orid, resultStr, new ResponseHandler() {
												
												@Override
												public void handleResponse(Object obj) {
													// JSONObject.quote turns the order id into a quoted,
													// escaped JavaScript string before it goes into the
													// call.
													webview.loadUrl("javascript:payReturnAction("+JSONObject.quote(orid)+")");
												}
											}, actInstance, new HttpSetting(false));
	        							}else{
	        								ToastUtils.show(txt);
	        							}
	        						}
	        					});
                        	}
                        	else
                        	{
                        		ToastUtils.show("未获取到订单号");
                        	}
                        } else {  
                            // Any other URL loads in this same WebView; returning true tells it
                            // the client has handled the link.
                            view.loadUrl(url); 
                        }  
                        return true; 
                    }  
                });
        // The employee id and entry card are joined into the query string as they are, without URL
        // encoding.
        webview.loadUrl("http://www.server.example:8082/ccyShop//business/order/wx/order_submit3.jsp?code="+sAccount+"&entyCard="+entryCard);
    }
    
    @Override
    protected void setLayout()
    {
    	actInstance = this;
        setContentView(R.layout.activity_trophy_submit_layout);
    }
    
    @Override
    protected void setTitle()
    {
    }
    
    @Override
    protected void findViews()
    {
    	webview = (WebView) findViewById(R.id.webview);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    
    public void refreshWebview() {
    	// Reloads the current page, so the order view can be refreshed after changes made
    	// elsewhere.
    	webview.reload();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {  
    	   // The back key is always consumed: it steps back in page history and closes the screen
    	   // only from the first page; other keys get the default handling.
    	   boolean ret = false ;  
    	   switch(keyCode){  
    	    case KeyEvent.KEYCODE_BACK:  
    	     ret = true ;
    	      if(webview.canGoBack()){  
 				webview.goBack();  
 			}else{  
 				finish();  
 			} 
    	     break;  
    	    default:  
    	     ret = super.onKeyDown(keyCode, event);  
    	     break;  
    	   }  
    	   return ret;  
    	} 
    
}
