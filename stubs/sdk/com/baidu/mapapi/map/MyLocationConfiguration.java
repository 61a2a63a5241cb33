// Stand-in for the Baidu map SDK: how a map shows "my location".
package com.baidu.mapapi.map;

public class MyLocationConfiguration {

	public enum LocationMode {
		NORMAL
	}
}
