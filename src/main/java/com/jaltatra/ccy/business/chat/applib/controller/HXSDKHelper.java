/*
 * Base of the app's chat helper: the subclass's constructor registers the single instance and
 * onInit then creates the notifier from the application context. Subclasses supply
 * hasForegroundActivities, which the notifier checks before posting.
 */
package com.jaltatra.ccy.business.chat.applib.controller;

import android.content.Context;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;

/**
 * 环信聊天的全局帮助类：应用启动时初始化，持有新消息通知器，负责退出登录。
 * 唯一的实例在创建时登记，由 getInstance() 取得。
 */
public abstract class HXSDKHelper {

	/**
	 * Set by the constructor, so it is null until a subclass is created, and a later construction
	 * would replace it.
	 */
	private static HXSDKHelper me = null;

	protected Context appContext = null;
	private HXNotifier notifier = null;

	protected HXSDKHelper() {
		me = this;
	}

	public static HXSDKHelper getInstance() {
		return me;
	}

	/**
	 * Must run before getNotifier returns anything but null; the application context is kept
	 * rather than the passed one.
	 */
	public void onInit(Context context) {
		appContext = context.getApplicationContext();
		notifier = new HXNotifier(this, appContext);
	}

	public HXNotifier getNotifier() {
		return notifier;
	}

	/**
	 * 退出聊天服务
	 * 
	 * @param callback
	 *            回调函数，可为 null
	 */
	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}

	/** 应用是否有界面正显示在前台 */
	public abstract boolean hasForegroundActivities();
}
