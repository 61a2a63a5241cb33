// Stand-in for the Baidu map SDK's map view (a renderer, not available here): draws nothing.
package com.baidu.mapapi.map;

import android.content.Context;
import android.view.View;

public class MapView extends View {

	public MapView(Context context) {
		super(context);
	}
}
