/*
 * Base for the chat screens: on creation it logs the stored employee into the chat service unless
 * that user is already the current chat user. While the screen is resumed it is registered with
 * the application's helper, which lets the notifier skip the status bar.
 */
package com.jaltatra.ccy.business.chat.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.easemob.chat.EMChatManager;

/**
 * 聊天相关界面的基类：登录的用户尚未登录聊天服务时登录（同 MainHostActivity 的 loadChatServer），
 * 显示时记入前台界面，有界面在前台时新消息不进通知栏。
 */
public class BaseActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		// A login is attempted only when an employee id is stored and differs from the chat
		// manager's current user; the null callback means failures go unnoticed here.
		if (StringUtil.isNotEmpty(uid) && !uid.equals(EMChatManager.getInstance().getCurrentUser())) {
			EMChatManager.getInstance().login(uid, "000000", null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		BaseApplication.hxSDKHelper.pushActivity(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Removal happens in onStop rather than onPause, so a screen that is paused but still
		// partly visible still counts as foreground.
		BaseApplication.hxSDKHelper.popActivity(this);
	}
}
