/*
 * Resets a password by phone and SMS code. Tapping the code label checks the phone, disables the
 * label and requests a code. On success a countdown runnable from BaseApplication drives this
 * page's handler, whose messages update or re-enable the label. Submit checks the phone, then the
 * code and passwords, then sends the reset with the role from the intent. The countdown value is a
 * static in BaseApplication, so it outlives this page.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.ServletRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 找回密码：手机号 + 短信验证码（type "2"）+ 新密码；身份由登录页传入（extra "role"），
 * 成功后把账号带回登录页（RESULT_OK，extra "account"）
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener {

	EditText mTxtPhone, mTxtCode, mTxtPwd, mTxtRePwd;
	TextView mTxtCodeGet;
	/**
	 * Passed unchanged to the reset request; it is null when the caller gave no "role" extra.
	 */
	String role;

	@Override
	protected void initParams() {
		role = getIntent().getStringExtra("role");
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_sys_findpwd);
	}

	@Override
	protected void findViews() {
		mTxtPhone = (EditText) findViewById(R.id.et_phone);
		mTxtCode = (EditText) findViewById(R.id.et_code);
		mTxtPwd = (EditText) findViewById(R.id.et_password);
		mTxtRePwd = (EditText) findViewById(R.id.et_repassword);
		mTxtCodeGet = (TextView) findViewById(R.id.tv_code);
		mTxtCodeGet.setOnClickListener(this);
		findViewById(R.id.btn_submit).setOnClickListener(this);
		// 上次的倒计时未结束：按钮保持禁用，倒计时改由本页显示
		if (BaseApplication.findTime != 60) {
			mTxtCodeGet.setEnabled(false);
			// Restarts the shared countdown with this page's handler, so the label shows the
			// remaining seconds here.
			new Thread(BaseApplication.getApplication().getFindCodeRunnable(handler)).start();
		}
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.tv_code:
			if (prepareCode()) {
				// The label is disabled before the request so repeated taps send no second
				// request; handleException or countdown message 1 enables it again.
				mTxtCodeGet.setEnabled(false);
				getCode();
			}
			break;
		case R.id.btn_submit:
			// Short-circuit: if the phone check fails, its toast is the only one shown and the
			// code and passwords are not checked.
			if (prepareCode() && prepare()) {
				doFindPwd();
			}
			break;
		}
	}

	/** 0：刷新剩余秒数；1：倒计时结束，恢复按钮 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// Reads the shared static findTime when the message is handled, so the text shows
				// whatever second the countdown has reached.
				mTxtCodeGet.setText(String.format(getResources().getString(
						R.string.ccy_login_reg_txt_yzm_reciprocal), BaseApplication.findTime));
				break;
			case 1:
				mTxtCodeGet.setEnabled(true);
				mTxtCodeGet.setText(R.string.ccy_login_reg_txt_yzm);
				break;
			}
		}
	};

	void getCode() {
		ServletRequest.doGetCode(mTxtPhone.getText().toString(), "2", new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				ToastUtils.show("获取验证码成功！");
				new Thread(BaseApplication.getApplication().getFindCodeRunnable(handler)).start();
			}

			@Override
			public void handleException(Object obj) {
				super.handleException(obj);
				// Posted to the label so the enable runs on the UI thread, whatever thread
				// delivers the failure.
				mTxtCodeGet.post(new Runnable() {

					@Override
					public void run() {
						mTxtCodeGet.setEnabled(true);
					}
				});
			}
		}, this);
	}

	void doFindPwd() {
		// Captured before the request so the phone returned to the login page is the one
		// submitted, even if the field is edited meanwhile.
		final String account = mTxtPhone.getText().toString();
		ServletRequest.doFindPwd(account, mTxtCode.getText().toString(), mTxtPwd.getText().toString(), role,
				new ResponseHandler() {

					@Override
					public void handleResponse(Object obj) {
						ToastUtils.show("密码重置成功");
						Intent intent = new Intent();
						intent.putExtra("account", account);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}, this, new HttpSetting(true));
	}

	boolean prepareCode() {
		boolean flag = false;
		if (!RegexUtil.checkNotNull(mTxtPhone.getText().toString())) {
			ToastUtils.show("请输入手机号码");
		} else if (!RegexUtil.checkTelephone(mTxtPhone.getText().toString())) {
			ToastUtils.show("请输入正确的手机号码");
		} else {
			flag = true;
		}
		return flag;
	}

	boolean prepare() {
		boolean flag = false;
		if (!RegexUtil.checkNotNull(mTxtCode.getText().toString())) {
			ToastUtils.show("请输入验证码");
		} else if (!RegexUtil.checkStringLengthLess(mTxtPwd.getText().toString(), 12, 6)) {
			ToastUtils.show("密码为6~12位数字或字母。");
		} else if (!mTxtPwd.getText().toString().equals(mTxtRePwd.getText().toString())) {
			ToastUtils.show("重复密码不正确");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dropping queued 0 and 1 messages keeps them from touching the label after the page is
		// gone.
		handler.removeMessages(0);
		handler.removeMessages(1);
		BaseApplication.getApplication().getFindCodeRunnable(null);
	}
}
