/*
 * Opens one of several web pages in a WebView, chosen by the integer type extra. Types 0 to 2
 * build a fixed page address ending in the stored employee id, and type 3 loads the url extra.
 * getTitles picks the bar title for the same type. init enables JavaScript, sets up file picking
 * for page uploads and loads the page. onCreate then keeps link taps inside the WebView. Back,
 * from either the bar button or the key, steps back through the page history before closing.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.share.ShareActivity;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.SystemUtil;

/**
 * WebView, 支持 type
 * @see 0：名师评选
 * @see 1：成绩单
 * @see 2：课程表
 * @see 3：指定url网页
 * 
 */
public class UniversalWebActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code that ties the image chooser's result back to the pending page upload.
     */
    static final int FILECHOOSER_RESULTCODE = 11;

    static final String TP_URL = "http://www.campus-portal.example:8082/ServerBase/base/famousTeacher/famousTeacher.promote.jsp?appUserId="; // 参数：appUserId
                                                                                                                                    // 、方法：famousTeacher
                                                                                                                                    // 评选
    static final String TP_URL_FOR_KCB = "http://www.campus-portal.example:8082/ServerBase/base/course/course.table.jsp?appUserId="; // 参数：appUserId
    static final String TP_URL_FOR_CJD = "http://www.campus-portal.example:8082/ServerBase/base/course/course.result.jsp?appUserId="; // 参数：appUserId

    /**
     * Callback of the upload in progress. While it is non-null, a chooser is open and any further
     * requests are dropped until onActivityResult clears it.
     */
    ValueCallback<Uri> mUploadMessage;
    WebView mWvContent;

    /**
     * 0:名师评选;1:成绩单;2:课程表;3:指定url网页;
     */
    int flag;
    String uid;
    String url;
    String sTitle;

    @Override
    protected void initParams() {
        // A missing type defaults to 0.
        flag = getIntent().getIntExtra("type", 0);
        // Appended to the page address for types 0, 1 and 2, and for any unknown type.
        uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID); // 学号

        // 另外设计url
        if (getIntent().hasExtra("url")) {
            // Used by getURL only when the type is 3.
            url = getIntent().getStringExtra("url");
        }
        if (getIntent().hasExtra("title")) {
            // Shown by getTitles only for types outside 0 to 3. Type 3 keeps its fixed title.
            sTitle = getIntent().getStringExtra("title");
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_universal_web);
    }

    @Override
    protected void findViews() {
        mWvContent = (WebView) findViewById(R.id.wv_content);
    }

    @Override
    protected void setTitle() {
        Button mBtnBack = (Button) findViewById(R.id.btn_back);
        ImageView mBtnOther = (ImageView) findViewById(R.id.btn_other);
        TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
        mTxtTitle.setText(getTitles());
        // 只有名师评选显示分享按钮
        switch (flag) {
            case 0: // 名师评选
                mBtnOther.setVisibility(View.VISIBLE);
                break;
            case 1: // 成绩单
                mBtnOther.setVisibility(View.INVISIBLE);
                break;
            case 2: // 课程表
                mBtnOther.setVisibility(View.INVISIBLE);
                break;
            case 3: // 指定url网页
                mBtnOther.setVisibility(View.INVISIBLE);
                break;
            default:
                mBtnOther.setVisibility(View.INVISIBLE);
                break;
        }

        // 12dp converted to pixels for this screen, used to pad the share icon on all sides.
        int d = SystemUtil.dip2px(this, 12.0f);
        mBtnOther.setPadding(d, d, d, d);
        mBtnOther.setImageResource(R.drawable.ccy_universal_share);

        mBtnBack.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init must run after super.onCreate has set flag, uid and mWvContent, because it builds
        // the address from them.
        init();
        mWvContent.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true means the WebView never navigates on its own. Ordinary links are
                // loaded here into the same view, and links with these three schemes are dropped.
                if (url.contains("tmall:") || url.startsWith("weixin://") || url.startsWith("aliplays://")) {
                    // 天猫、微信、支付宝链接不加载
                } else {
                    view.loadUrl(url);
                }
                return true;
            }

        });
    }

    @SuppressLint("JavascriptInterface")
    void init() {
        // 启用javascript
        mWvContent.getSettings().setJavaScriptEnabled(true);
        // From API 17 on, this activity is exposed to page scripts under the name javatojs. On API
        // 11 to 16 it is not added, and three built-in bridge names are removed instead. Below API
        // 11 neither step happens.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWvContent.addJavascriptInterface(this, "javatojs");
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWvContent.removeJavascriptInterface("searchBoxJavaBridge_");
            mWvContent.removeJavascriptInterface("accessibility");
            mWvContent.removeJavascriptInterface("accessibilityTraversal");
        }

        mWvContent.setWebChromeClient(new WebChromeClient() {

            // All three chooser overloads funnel into the two-argument one. That one ignores the
            // accept type and always asks for images.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }
        });

        // 加载网页
        mWvContent.loadUrl(getURL());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick, or a result with no data, sends null, so the page still gets an
            // answer. Clearing the field afterwards lets the next upload open a chooser.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            mUploadMessage = null;
        }
    }

    /*-------- 自定义方法 --------- */

    /**
     * 对应网页地址
     * @return
     */
    String getURL() {
        // For example, type 2 gives the course table address followed by uid, and an unknown type
        // falls back to the type 0 page.
        String s = "";
        switch (flag) {
            case 0: // 名师评选
                s = TP_URL + uid;
                break;
            case 1: // 成绩单
                s = TP_URL_FOR_CJD + uid;
                break;
            case 2: // 课程表
                s = TP_URL_FOR_KCB + uid;
                break;
            case 3: // 指定url网页
                s = url;
                break;
            default:
                s = TP_URL + uid;
                break;
        }
        return s;
    }

    /**
     * 对应标题
     * @return
     */
    String getTitles() {
        String s = "";
        switch (flag) {
            case 0: // 名师评选
                s = "星云名师评选";
                break;
            case 1: // 成绩单
                s = "成绩单";
                break;
            case 2: // 课程表
                s = "课程表";
                break;
            case 3: // 指定url网页
                s = "星云";
                break;
            default:
                // Reached only for unknown types: it shows the title extra if that is non-empty,
                // and a fixed fallback otherwise.
                s = StringUtil.isNotEmpty(sTitle) ? sTitle : "投票";
                break;
        }
        return s;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // 有上一页时返回上一页，否则退出
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();
                } else {
                    finish();
                }

                break;
            case R.id.btn_other:
                // Sends the page title as both the title and the content, the stored id under the
                // url key, and flag "4".
                Intent intent = new Intent(UniversalWebActivity.this, ShareActivity.class);
                intent.putExtra("title", getTitles());
                intent.putExtra("content", getTitles());
                intent.putExtra("url", uid);
                intent.putExtra("flag", "4");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b;
        // The back key steps back through page history while there is one. Otherwise the default
        // key handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWvContent.canGoBack()) {
            mWvContent.goBack();
            b = true;
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

}
