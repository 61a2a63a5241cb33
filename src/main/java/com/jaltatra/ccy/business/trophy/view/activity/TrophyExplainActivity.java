/*
 * Shows a fixed explanation screen with a top image and a tappable bottom panel. Tapping the panel
 * opens TrophyActivity and finishes this screen, so going back from the query screen skips the
 * explanation.
 */
package com.jaltatra.ccy.business.trophy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;

public class TrophyExplainActivity extends BaseActivity implements View.OnClickListener
{
    String sAccount;
    ImageView mIvTop;

    
    LinearLayout mLytBot;
    
    @Override
    protected void initParams()
    {
        sAccount = SPUtil.getString(Constants.SP_LOGIN_ACCOUNT);
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    @Override
    protected void setLayout()
    {
        setContentView(R.layout.activity_trophy_explain_layout);
    }
    
    @Override
    protected void setTitle()
    {
        Button mBtnBack = (Button)findViewById(R.id.btn_back);
        Button mBtnOther = (Button)findViewById(R.id.btn_other);
        TextView title = (TextView)findViewById(R.id.title_txt);
        title.setText(R.string.ccy_trophy_title);
        // The right-hand title button is hidden, and its clicks fall to the default case and do
        // nothing.
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
    }
    
    @Override
    protected void findViews()
    {
        mLytBot = (LinearLayout)findViewById(R.id.lyt_bot);
        mIvTop = (ImageView)findViewById(R.id.iv_top);
        mLytBot.setOnClickListener(this);
        // The top image is set in code rather than taken from the layout.
        mIvTop.setImageResource(R.drawable.ccy_message01);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.lyt_bot:
                Intent intent;
                intent = new Intent(TrophyExplainActivity.this, TrophyActivity.class);
                startActivity(intent);
                // Finishing after the start removes this screen from the back stack.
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
