// Stand-in for the Baidu map SDK's navigation (hands over to the Baidu map app, which is not
// available here): it tells the user that no map app is installed.
package com.baidu.mapapi.navi;

import android.content.Context;
import android.widget.Toast;

public class BaiduMapNavigation {

	public static void openBaiduMapNavi(NaviParaOption option, Context context) {
		Toast.makeText(context, "没有安装地图应用，无法导航", Toast.LENGTH_SHORT).show();
	}
}
