/*
 * Gives activities a Baidu LocationClient with GPS enabled, bd09ll coordinates and a one-second
 * scan interval. initLocationServer must be called first; until then registering listeners,
 * starting and stopping do nothing.
 */
package com.jaltatra.ccy.core;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaseLocationActivity extends BaseActivity {

	LocationClient mLocClient;
	LocationClientOption option = new LocationClientOption();

	public void initLocationServer() {
		mLocClient = new LocationClient(this);

		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// Interval in milliseconds between location requests; setScanSpan changes this value on
		// the same option object.
		option.setScanSpan(1000);
		mLocClient.setLocOption(option);
	}

	public void registerLocationListener(BDLocationListener bdlListener) {

		if (mLocClient != null) {
			mLocClient.registerLocationListener(bdlListener);
		}
	}

	public void satrtLocation() {

		if (mLocClient != null) {
			mLocClient.start();
		}
	}

	public void setScanSpan(int i) {
		if (option != null) {
			option.setScanSpan(i);
		}
	}

	public void stopLocationServer() {
		if (mLocClient != null) {
			mLocClient.stop();
		}
	}
}
