/*
 * Tracks which activities are currently visible so the base helper can report whether the app is
 * in the foreground; activities add themselves when resumed and remove themselves when stopped.
 */
package com.jaltatra.ccy.business.chat;

import android.app.Activity;

import com.jaltatra.ccy.business.chat.applib.controller.HXSDKHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 本应用的环信帮助类：记下正显示在前台的界面（onResume 时 pushActivity，onStop 时 popActivity）。
 */
public class ChatHXSDKHelper extends HXSDKHelper {

	/**
	 * Holds the most recently resumed activity first; every access goes through a synchronized
	 * method on this helper.
	 */
	private final List<Activity> activityList = new ArrayList<Activity>();

	public synchronized void pushActivity(Activity activity) {
		// The contains check stops an activity that resumes twice without stopping from being
		// listed twice, so one popActivity call fully removes it.
		if (!activityList.contains(activity)) {
			activityList.add(0, activity);
		}
	}

	public synchronized void popActivity(Activity activity) {
		activityList.remove(activity);
	}

	@Override
	public synchronized boolean hasForegroundActivities() {
		return !activityList.isEmpty();
	}
}
