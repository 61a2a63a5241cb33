/*
 * Base activity whose onCreate calls four empty hooks in a fixed order, so a subclass reads intent
 * extras before inflating and finds views before setting the title bar. It also answers
 * FragmentCallBack with an empty callback and offers checklogin, which treats a non-empty stored
 * employee id as logged in.
 */
package com.jaltatra.ccy.core;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;

/**
 * Activity 基类：onCreate 依次调用 initParams、setLayout、findViews、setTitle
 */
public class BaseActivity extends FragmentActivity implements FragmentCallBack {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initParams();
		setLayout();
		findViews();
		setTitle();
	}

	/** 读取参数 */
	protected void initParams() {
	}

	/** 设置布局 */
	protected void setLayout() {
	}

	/** 查找控件 */
	protected void findViews() {
	}

	/** 设置标题栏 */
	protected void setTitle() {
	}

	/** Fragment 回调 */
	@Override
	public void callbackFun1(Bundle arg) {
	}

	/**
	 * 已登录返回 true；未登录时打开登录页并返回 false
	 */
	public boolean checklogin() {
		if (StringUtil.isNotEmpty(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID))) {
			return true;
		}
		// Only opens the login page; this activity keeps running and the caller decides whether to
		// finish.
		startActivity(new Intent(this, LoginActivity.class));
		return false;
	}
}
