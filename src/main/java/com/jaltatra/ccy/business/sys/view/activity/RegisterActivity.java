/*
 * Drives account registration as a chain of fragments that report back through callbackFun1. Step
 * 0 collects phone, code, password, invitation code and role. The role then picks the family
 * fragment (role "1") or the teacher fragment (role "2") as the next step. Each callback copies
 * its values into the activity's fields. When a callback sets "register" true, doRegister sends
 * everything collected so far and returns the account to the caller.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.ServletRequest;
import com.jaltatra.ccy.business.sys.view.fragment.RegisterBasicFragment;
import com.jaltatra.ccy.business.sys.view.fragment.RegisterInformationFamilyFragment;
import com.jaltatra.ccy.business.sys.view.fragment.RegisterInformationTeacherFragment;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

public class RegisterActivity extends BaseActivity implements
		View.OnClickListener {

	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private RegisterBasicFragment applyfgt;
	private RegisterInformationFamilyFragment verifyfgt;
	private RegisterInformationTeacherFragment teacherfgt;

	Button mBtnBack, mBtnOther;
	TextView mTxtTitle;
	String invitCode, identifyCode, account, password, role; // 第一步数据
	String userId, userName, nickname; // 家长第二步数据
	String name; // 教师第二步数据

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_sys_regist);
	}

	@Override
	protected void findViews() {

	}

	@Override
	protected void setTitle() {
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnOther = (Button) findViewById(R.id.btn_other);
		mTxtTitle = (TextView) findViewById(R.id.title_txt);
		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);
	}

	/**
	 * Step 0 shows the register title and the extra button; step 1 shows the information title and
	 * hides the button. Any other value, including 2, changes nothing.
	 */
	void showTitle(int step) {
		switch (step) {
		case 0:
			mTxtTitle.setText(R.string.ccy_login_txt_reg);
			mBtnOther.setVisibility(View.VISIBLE);
			break;
		case 1:
			mTxtTitle.setText(R.string.ccy_login_infomation_title);
			mBtnOther.setVisibility(View.INVISIBLE);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragmentManager = getSupportFragmentManager();
		switchFragment(0);
	}

	public void switchFragment(final int step) {
		switch (step) {
		case 0:
			if (applyfgt == null) {
				applyfgt = RegisterBasicFragment.newInstance();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.layout_content, applyfgt);
			fragmentTransaction.commit();
			showTitle(step);
			break;
		// Later visits reuse the fragment and pass it the current invitation code through
		// setAccount, so a code edited at step 0 reaches it.
		case 1:
			if (verifyfgt == null) {
				verifyfgt = RegisterInformationFamilyFragment.newInstance(invitCode);
			}else{
				verifyfgt.setAccount(invitCode);
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.layout_content, verifyfgt);
			// 将当前事务添加到返回堆栈
			fragmentTransaction.addToBackStack(null);
			// Both information steps go on the back stack, so Back (onBackPressed from btn_back)
			// pops to the step 0 fragment. commitAllowingStateLoss lets the switch go through even
			// after the activity state has been saved.
			fragmentTransaction.commitAllowingStateLoss();
			showTitle(step);
			break;
		case 2:
			if (teacherfgt == null) {
				teacherfgt = RegisterInformationTeacherFragment
						.newInstance(invitCode);
			}else{
				teacherfgt.setAccount(invitCode);
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.layout_content, teacherfgt);
			// 将当前事务添加到返回堆栈
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
			showTitle(step);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		}
	}

	@Override
	public void callbackFun1(Bundle arg) {
		// getInt returns 0 for a missing "step" key, so such a bundle is read as step 0.
		if (arg.getInt("step") == 0) {
			// The two-argument getString(key, default) only exists from API 12, so older versions
			// take the single-argument branch. Steps 1 and 2 test the condition the same way.
			if (Build.VERSION.SDK_INT >= 12) {
				account = arg.getString("phone", account);
				identifyCode = arg.getString("code", identifyCode);
				password = arg.getString("password", password);
				invitCode = arg.getString("yqm", invitCode);
				role = arg.getString("role", role);
			}else{
				account = arg.getString("phone");
				identifyCode = arg.getString("code");
				password = arg.getString("password");
				invitCode = arg.getString("yqm");
				role = arg.getString("role");
			}
		} else if (arg.getInt("step") == 1) {
			if (Build.VERSION.SDK_INT >= 12) {
				userId = arg.getString("stuId", userId);
				userName = arg.getString("stuName", userName);
				nickname = arg.getString("parent", nickname);
			}else{
				userId = arg.getString("stuId");
				userName = arg.getString("stuName");
				nickname = arg.getString("parent");
			}
		} else if (arg.getInt("step") == 2) {
			if (Build.VERSION.SDK_INT >= 12) {
				name = arg.getString("teacher", name);
				nickname = arg.getString("parent", nickname);
			}else{
				name = arg.getString("teacher");
				nickname = arg.getString("parent");
			}
			name = StringUtil.getUTF8XMLString(name);
		}
		// A bundle with "register" true submits at once, whatever its step. Otherwise the role
		// from step 0 picks the next screen: role "2" opens the teacher fragment, and any role
		// other than "1" or "2" leaves the current fragment in place.
		if (arg.getBoolean("register")) {
			doRegister();
		} else if ("1".equals(role)) {
			switchFragment(1);
		} else if ("2".equals(role)) {
			switchFragment(2);
		}
	}

	void doRegister() {
		// Fields the chosen path never filled are sent as they stand; for example, a teacher
		// registration sends userId as null unless a family callback ran earlier.
		ServletRequest.doRegister(account, identifyCode, password, invitCode,
				role, userId, nickname, name, new ResponseHandler() {

					@Override
					public void handleResponse(Object obj) {
						ToastUtils.show("注册成功");
						// On success the caller receives RESULT_OK with the registered account
						// under "account".
						Intent intent = new Intent();
						intent.putExtra("account", account);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}
				}, this, new HttpSetting(true));
	}

}
