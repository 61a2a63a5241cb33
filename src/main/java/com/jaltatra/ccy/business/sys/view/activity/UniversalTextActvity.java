/*
 * Shows one block of plain text under a titled bar with a back button. The text comes from the
 * data extra. When that extra is absent, it comes from the agreement string resource instead. The
 * back button simply finishes.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.StringUtil;

/**
 * 纯文本
 * 
 */
public class UniversalTextActvity extends BaseActivity implements View.OnClickListener {

    TextView mTxtContent;
    String title;
    String data;

    @Override
    protected void initParams() {
        title = getIntent().getExtras().getString("title");

        // Only a missing data key falls back to the agreement text. A key holding an empty or null
        // string does not fall back, and the check in onCreate then leaves the layout's own text
        // in place.
        if (getIntent().hasExtra("data")) {
            data = getIntent().getStringExtra("data");
        } else {
            data = getResources().getString(R.string.ccy_agreement_text);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (StringUtil.isNotEmpty(data)) {
            mTxtContent.setText(data);
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_universal_text);
    }

    @Override
    protected void findViews() {
        mTxtContent = (TextView) findViewById(R.id.txt_content);
    }

    @Override
    protected void setTitle() {
        Button btn_other = (Button) findViewById(R.id.btn_other);
        Button btn_back = (Button) findViewById(R.id.btn_back);
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        btn_back.setVisibility(View.VISIBLE);
        btn_other.setVisibility(View.INVISIBLE);
        btn_back.setOnClickListener(this);
        title_txt.setText(title);
    }

    /*--------- 公用方法 --------- */

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Back closes the screen with no result.
                finish();
                break;
            default:
                break;
        }
    }

}
