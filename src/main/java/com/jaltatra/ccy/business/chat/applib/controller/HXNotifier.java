/*
 * Posts a status-bar notification for an incoming chat message, but only when the helper reports
 * no activity in the foreground. The notification shows the sender and text, and opening it
 * launches the app's launcher activity. It is created by HXSDKHelper.onInit with the application
 * context.
 */
package com.jaltatra.ccy.business.chat.applib.controller;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.app.NotificationCompat;

import com.easemob.chat.EMMessage;

/**
 * 新消息通知：应用没有界面在前台时，在通知栏告诉用户谁发来了什么，点开回到应用；
 * 界面在前台时由界面自己刷新。
 */
public class HXNotifier {

	/**
	 * One id serves as both the notification id and the PendingIntent request code, so each new
	 * message replaces the previous notification instead of adding another.
	 */
	private static final int NOTIFY_ID = 341;

	private final HXSDKHelper helper;
	private final Context appContext;

	HXNotifier(HXSDKHelper helper, Context appContext) {
		this.helper = helper;
		this.appContext = appContext;
	}

	public void onNewMsg(EMMessage message) {
		// Visible chat screens refresh themselves, so nothing is posted while any activity is in
		// the foreground.
		if (helper.hasForegroundActivities()) {
			return;
		}
		PackageManager pm = appContext.getPackageManager();
		String text = message.getFrom() + ": " + message.getText();
		NotificationCompat.Builder builder = new NotificationCompat.Builder(appContext)
				.setSmallIcon(appContext.getApplicationInfo().icon)
				.setContentTitle(appContext.getApplicationInfo().loadLabel(pm))
				.setContentText(text).setTicker(text)
				.setWhen(message.getMsgTime()).setAutoCancel(true);
		Intent intent = pm.getLaunchIntentForPackage(appContext.getPackageName());
		// Without a launch intent the notification is still posted but does nothing when tapped.
		if (intent != null) {
			// FLAG_UPDATE_CURRENT reuses an existing PendingIntent with this request code and
			// replaces its extras.
			builder.setContentIntent(PendingIntent.getActivity(appContext, NOTIFY_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT));
		}
		NotificationManager nm = (NotificationManager) appContext.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.notify(NOTIFY_ID, builder.build());
	}
}
