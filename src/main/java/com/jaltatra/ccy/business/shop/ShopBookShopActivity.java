/*
 * Shows the activity_match_shop layout under a title bar reading 书城, with the right-hand button
 * hidden and the back button closing the screen.
 */
package com.jaltatra.ccy.business.shop;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;

public class ShopBookShopActivity extends BaseActivity implements View.OnClickListener{

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_match_shop);
	}
	
	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
		mTxtTitle.setText("书城");
		// INVISIBLE keeps the button's space, so the title stays where the layout puts it.
		mBtnOther.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back: {
			finish();
			break;
		}
		default:
			break;
		}
	}
}
