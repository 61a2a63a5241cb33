// Stand-in for the Baidu map SDK's map (a renderer, not available here): keeps the last
// "my location" it was given.
package com.baidu.mapapi.map;

public class BaiduMap {

	private MyLocationData myLocationData;

	public void setMyLocationData(MyLocationData data) {
		this.myLocationData = data;
	}
}
