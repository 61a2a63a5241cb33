/*
 * Shows an explanation whose body is HTML carried by a NewsBean in the intent, rendered in a
 * WebView through a page bundled in the app's assets. That page calls getPrivate over the
 * "javatojs" bridge to fetch the content, with relative image paths rewritten to an absolute
 * server path. Tapping the bottom panel opens TrophyActivity and closes this screen.
 */
package com.jaltatra.ccy.business.trophy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.StringUtil;

public class TrophyExplainLBTActivity extends BaseActivity implements View.OnClickListener
{
    LinearLayout mLytBot;
    WebView mWvContent;
    
    NewsBean bean;

    
    @Override
    protected void initParams()
    {
        // The intent must carry a NewsBean under "data", since onCreate reads its content straight
        // away.
        bean = (NewsBean)getIntent().getSerializableExtra("data");
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Needs bean and mWvContent set by this point. With empty content the WebView gets no
        // bridge and loads nothing.
        if (StringUtil.isNotEmpty(bean.getInfoContent()))
        {
            mWvContent.getSettings().setJavaScriptEnabled(true);
            mWvContent.addJavascriptInterface(this, "javatojs");
            mWvContent.loadUrl("file:///android_asset/www/private.html");
        }
    }
    
    /**
     * Called from the page's script, not from Java. Example: src="../..//img/a.png" becomes src=
     * the server base path followed by img/a.png; the replacement is an exact text match, so other
     * relative forms stay unchanged.
     */
    @JavascriptInterface
    public String getPrivate()
    {
        return bean.getInfoContent().replace("src=\"../..//", "src=\"http://www.server.example:8082/ServerBase/");
    }
    
    @Override
    protected void setLayout()
    {
        setContentView(R.layout.activity_trophy_explain_lbt_layout);
    }
    
    @Override
    protected void setTitle()
    {
        Button mBtnBack = (Button)findViewById(R.id.btn_back);
        Button mBtnOther = (Button)findViewById(R.id.btn_other);
        TextView title = (TextView)findViewById(R.id.title_txt);
        title.setText(R.string.ccy_trophy_title);
        // The right-hand title button is hidden, so only back and the bottom panel respond.
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
    }
    
    @Override
    protected void findViews()
    {
        mLytBot = (LinearLayout)findViewById(R.id.lyt_bot);
        mWvContent = (WebView)findViewById(R.id.wv_content);
        mLytBot.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lyt_bot:
                Intent intent;
                intent = new Intent(TrophyExplainLBTActivity.this, TrophyActivity.class);
                startActivity(intent);
                // Finishing after the start keeps this screen out of the back stack.
                finish();
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            default:
                break;
        }
    }
    
}
