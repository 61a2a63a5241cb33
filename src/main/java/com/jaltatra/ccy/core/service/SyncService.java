package com.jaltatra.ccy.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 数据同步服务：启动页与登录后启动。
 * 各模块的后台同步尚未加入，启动后即结束。
 */
public class SyncService extends Service {

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
