/*
 * Static helpers that ask the connectivity service about network state, convert byte counts to
 * kilobytes, and read per-UID traffic counters from TrafficStats.
 */
package com.jaltatra.ccy.core.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.TrafficStats;

import java.math.BigDecimal;

public class NetworkUtil {

	/**
	 * Any active network counts, even one that reports it is not yet connected.
	 */
	public static boolean checkNetWorkIsAvailable(Context context) {
		// 1.获取手机所有连接管理对象（包括wifi,net等连接的管理）
		ConnectivityManager cwjManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 2.获取NetworkInfo对象
		return cwjManager.getActiveNetworkInfo() != null;

	}

	/**
	 * 判断是否是wifi连接
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager connectivityManager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifiNetworkInfo = connectivityManager
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifiNetworkInfo.isConnected();
	}

	public static double getSize(String json) {
		json = json.trim();
		// getBytes uses the platform default charset, UTF-8 on Android, so a non-ASCII character
		// counts as several bytes.
		byte[] buff = json.getBytes();
		double textSize = buff.length;
		return getDoubleSize(textSize);
	}

	// 单位由字节转化为KB
	public static double getDoubleSize(double textSize) {

		// Divides by 1024 and rounds half-up to two decimals: 1536 bytes gives 1.5, and 1000 bytes
		// gives 0.9765625, which rounds to 0.98.
		return new BigDecimal(textSize / 1024).setScale(2,
				BigDecimal.ROUND_HALF_UP).doubleValue();

	}

	/**
	 * 该程序的下载流量
	 */
	public static long getUidRxBytes(int uid) {

		/** 得到接收的字节 转化kb */
		return TrafficStats.getUidRxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getUidRxBytes(uid) / 1024);
	}

	/**
	 * 该程序的上传流量
	 */
	public static long getUidTxBytes(int uid) {

		/** 得到发送的字节 转化kb */
		return TrafficStats.getUidTxBytes(uid) == TrafficStats.UNSUPPORTED ? 0
				: (TrafficStats.getUidTxBytes(uid) / 1024);
	}
}
