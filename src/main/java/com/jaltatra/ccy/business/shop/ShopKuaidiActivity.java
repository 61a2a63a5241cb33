/*
 * Shows the parcel-tracking page named by the "url" extra in a plain WebView under a title bar.
 * initParams reads the URL, and setLayout, findViews and setTitle build the screen. onCreate then
 * calls init, which turns on JavaScript and DOM storage, exposes the activity to page script as
 * "javatojs", installs a chrome client that turns page file inputs into an image picker, and loads
 * the URL. mUploadMessage carries the pending file callback from openFileChooser to
 * onActivityResult. Both the title back button and the back key step through web history before
 * leaving.
 */
package com.jaltatra.ccy.business.shop;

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

/**
 * 快递查询
 *
 */
public class ShopKuaidiActivity extends BaseActivity implements View.OnClickListener {
    WebView mWvContent;
    /**
     * Stays null when the intent has no "url" extra.
     */
    String url;

    @Override
    protected void initParams() {
        if (getIntent().hasExtra("url")) {
            url = getIntent().getStringExtra("url");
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
        // INVISIBLE hides the button but keeps its space in the title bar.
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // init needs mWvContent, so it runs after super.onCreate.
        init();

        mWvContent.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link loads in this same view instead of being handed to another app.
                view.loadUrl(url);
                return true;
            }
        });

    }

    @SuppressLint("JavascriptInterface")
	void init() {
        mWvContent.getSettings().setJavaScriptEnabled(true);
        mWvContent.getSettings().setDomStorageEnabled(true);
        // The "javatojs" bridge is added only on API 17 and above; on older systems the page has
        // no such object.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            mWvContent.addJavascriptInterface(this, "javatojs");
        }

        mWvContent.setWebChromeClient(new WebChromeClient() {
            // These overloads are not part of WebChromeClient's public API; older WebView builds
            // look them up by name for file inputs.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                // Only one pick runs at a time: while a callback is pending, later requests are
                // ignored.
                if (mUploadMessage == null) {
                    mUploadMessage = uploadMsg;
                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                    i.addCategory(Intent.CATEGORY_OPENABLE);
                    // Images only, whatever acceptType the page asked for.
                    i.setType("image/*");
                    startActivityForResult(Intent.createChooser(i, "File Chooser"), FILECHOOSER_RESULTCODE);
                }
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                openFileChooser(uploadMsg, "");
            }

            // The capture hint is dropped and the call is forwarded to the two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg, acceptType);
            }

        });

        mWvContent.loadUrl(getURL());
    }

    ValueCallback<Uri> mUploadMessage;
    /**
     * Request code that onActivityResult uses to recognise the picker's reply.
     */
    final static int FILECHOOSER_RESULTCODE = 11;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILECHOOSER_RESULTCODE) {
            if (null == mUploadMessage)
                return;
            // A cancelled pick or empty data still delivers null, so the WebView learns that the
            // pick is over.
            Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
            mUploadMessage.onReceiveValue(result);
            // Clearing the callback lets the next file input open the picker again.
            mUploadMessage = null;
        }
    }

    String getURL() {
        return url;
    }

    String getTitles() {
        return "快递查询";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Steps back in page history, or closes the screen when there is none.
                if (mWvContent.canGoBack()==true) {
                    mWvContent.goBack();
                }else {
                finish();
            }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret = false;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // With no history left, the key goes to super instead of calling finish directly.
                if (mWvContent.canGoBack()) {
                    mWvContent.goBack();
                    ret = true;
                } else
                    ret = super.onKeyDown(keyCode, event);
            }
            break;
            default:
                ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }
}
