package com.jaltatra.ccy.business.sys.view.activity;

import android.view.View;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;

/**
 * 众筹出书
 */
public class CrowdFundingActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_crowd_funding);
	}

	@Override
	protected void findViews() {
		findViewById(R.id.btn_back).setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.title_txt)).setText("众筹出书");
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
