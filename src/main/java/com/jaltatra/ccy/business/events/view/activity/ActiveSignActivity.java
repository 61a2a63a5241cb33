/*
 * Hosts the event sign-up web page in a WebView and connects it to native UI. The page talks to
 * the app by asking to load special URLs, which the WebViewClient intercepts to show a toast, show
 * a confirm dialog or open the order screen. The title-bar submit button calls the page's signUp()
 * script. A successful sign-up is reported either by the dialog text or by the order screen
 * returning RESULT_OK; either way the event detail screen is refreshed through
 * ActiveInfoActivity.actInstance and this screen closes. The isPay flag is shared by the click
 * handler, the script callback and onResume, and blocks repeated submits while one is pending.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.widget.ProgressWebView;
import com.jaltatra.ccy.core.widget.dialog.ConfirmSingleBtnDialog;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class ActiveSignActivity extends BaseActivity {

    private ProgressWebView webview;
    /**
     * Set while a submit is pending so further taps on the submit button do nothing; cleared by
     * the script result, by a timer on older devices, or by onResume.
     */
    boolean isPay = false;

    // 监听按钮点击事件
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.base_back_iv_120:
                    ActiveSignActivity.this.finish();
                    break;
                case R.id.base_next_tv_120:
                    if (!isPay) {
                        isPay = true;
                        // evaluateJavascript exists from API 19, and only it reports the script's
                        // return value, which decides here whether the lock is released.
                        if (Build.VERSION.SDK_INT >= 19) {
                            webview.evaluateJavascript("signUp()", new ValueCallback<String>() {
                                @Override
                                public void onReceiveValue(String value) {
                                    // A result containing "0" releases the lock for another tap;
                                    // any other result, including null, keeps it set until
                                    // onResume.
                                    if (value != null && value.contains("0")) {
                                        isPay = false;
                                    }
                                }
                            });
                        } else {
                            // Older WebViews give no return value, so the lock is released
                            // unconditionally after 3000 ms.
                            webview.loadUrl("javascript:signUp()");
                            webview.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    isPay = false;
                                }
                            }, 3000);
                        }
                    }
                    break;
            }
        }
    };

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_active_sign);
    }

    @Override
    protected void findViews() {
        webview = (ProgressWebView) findViewById(R.id.webview);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from another screen, such as the order screen, re-enables the submit button.
        isPay = false;
    }

    @Override
    protected void setTitle() {
        findViewById(R.id.base_back_iv_120).setOnClickListener(clickListener);
        // The title bar's next button is reused as the submit action.
        findViewById(R.id.base_next_tv_120).setOnClickListener(clickListener);
        findViewById(R.id.base_next_tv_120).setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.base_next_tv_120)).setText("提交");
        ((TextView) findViewById(R.id.base_title_tv_120)).setText("报名参加");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // webview must already be assigned when super.onCreate returns. JavaScript is enabled so
        // signUp() and the page's own scripts can run.
        webview.getSettings().setJavaScriptEnabled(true);
        webview.setDownloadListener(new DownloadListener() {

            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
                    long contentLength) {
                if (url != null && url.startsWith("http://")) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                }
            }
        });
        webview.setWebViewClient(new WebViewClient() {

            @SuppressWarnings("deprecation")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Everything after the first '?' is taken as the query, and with no '?' param
                // stays empty. For a URL like a?b?c only b is kept.
                String[] urlparam = url.split("\\?");
                String param = "";
                if (urlparam.length > 1) {
                    param = urlparam[1];
                }
                if (url.contains("activeapp:showalert")) {
                    String content = "";
                    try {
                        param = URLDecoder.decode(param, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Takes the text between the first and second '=' of the decoded query, so
                    // activeapp:showalert?msg=Done toasts Done; a query with no '=' shows an empty
                    // toast.
                    if (param.split("=").length > 1) content = param.split("=")[1];
                    Toast.makeText(ActiveSignActivity.this, content, Toast.LENGTH_SHORT).show();
                } else if (url.contains("activeapp:showDialog")) {
                    String content = "";
                    try {
                        param = URLDecoder.decode(param, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    if (param.split("=").length > 1) content = param.split("=")[1];
                    // Copied into a final local so the dialog callback can compare it after this
                    // method returns.
                    final String ctitle = content;
                    ConfirmSingleBtnDialog dialog = new ConfirmSingleBtnDialog(ActiveSignActivity.this,
                            new ConfirmSingleBtnDialog.PriorityListener() {
                                @Override
                                public void refreshPriorityUI() {
                                    // Only this exact success text refreshes the detail screen and
                                    // closes this one; for any other message the callback does
                                    // nothing.
                                    if ("报名成功".equals(ctitle)) {
                                        ActiveInfoActivity.actInstance.refreshWebview();
                                        ActiveSignActivity.this.finish();
                                    }
                                }
                            });
                    dialog.setPromptContext(content);
                    dialog.show();
                } else if (url.contains("active_pay")) {
                    Intent intent = new Intent(ActiveSignActivity.this, ActiveOrderActivity.class);
                    // The raw, undecoded query is forwarded, and request code 1 is what
                    // onActivityResult matches.
                    intent.putExtra("param", param);
                    startActivityForResult(intent, 1);
                }
                // Returning true for every URL means the WebView never navigates on its own,
                // ordinary links included.
                return true;
            }
        });
        // The caller's param extra, if present and not empty, is appended as the page URL's query
        // string.
        String param = "";
        if (getIntent() != null && getIntent().hasExtra("param")) {
            param = getIntent().getStringExtra("param");
        }
        if (StringUtil.isEmpty(param)) webview.loadUrl("http://www.app-server.example:8082/ServerBase//base/active/active_sign.jsp");
        else webview.loadUrl("http://www.app-server.example:8082/ServerBase//base/active/active_sign.jsp?" + param);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK with request code 1 counts as a completed sign-up; other results leave
        // the screen open.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1:
                    ToastUtils.show("报名成功");
                    ActiveInfoActivity.actInstance.refreshWebview();
                    finish();
                    break;
                default:
                    break;
            }
        }

    }

}
