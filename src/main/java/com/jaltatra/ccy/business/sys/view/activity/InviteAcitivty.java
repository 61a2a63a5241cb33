/*
 * Invites someone by mobile number: the user types a number, and the title bar's "send" button
 * checks it and posts it through InviteRequest. Layout, views and title are set up through
 * BaseActivity's hook methods. A successful response shows a toast and closes the screen.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.InviteRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

public class InviteAcitivty extends BaseActivity implements View.OnClickListener {	
	private static final String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN";
	EditText mEtTelephone;
	 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_invite_layout);
	}

	@Override
	protected void findViews() {
		mEtTelephone = (EditText) findViewById(R.id.edit_content);
	}

	@Override
	protected void setTitle() {
		// 初始化按钮
		Button btn_other = (Button) findViewById(R.id.btn_other);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		btn_back.setVisibility(View.VISIBLE);
		btn_other.setVisibility(View.VISIBLE);
		btn_other.setText(R.string.normal_send);
		btn_back.setOnClickListener(this);
		btn_other.setOnClickListener(this);
		title_txt.setText(R.string.ccy_invite_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_other:
			// doInvite runs only after prepare() passes, so an empty or badly formatted number
			// never reaches the request.
			if (prepare()) {
				doInvite(mEtTelephone.getText().toString());
			}
			break;
		}
	}

	boolean prepare() {
		// The empty check comes first so that an empty field shows the "enter a number" message
		// rather than the format error.
		boolean result = false;
		if (!RegexUtil.checkNotNull(mEtTelephone.getText().toString()))
			ToastUtils.show("请输入手机号码");
		else if (!RegexUtil.checkTelephone(mEtTelephone.getText().toString())) {
			ToastUtils.show("请输入正确的手机号码");
		} else {
			result = true;
		}
		return result;
	}

	private void jumpSMS(String mobile, String content) {
		Uri uri = Uri.parse("smsto:" + mobile);
		Intent it = new Intent(Intent.ACTION_SENDTO, uri);
		it.putExtra("sms_body", content);
		startActivity(it);

	}

	private void doInvite(String mobile) {
		// Only handleResponse is overridden, so failures are left to ResponseHandler's default
		// handling and the screen stays open.
		InviteRequest.doInvite(mobile, new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				// 成功的处理
				ToastUtils.show("邀请已发出。");
				finish();
			}
		}, this, new HttpSetting(true));
	}

}
