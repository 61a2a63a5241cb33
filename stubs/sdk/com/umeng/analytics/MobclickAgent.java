// Stand-in for the Umeng analytics SDK (analytics service, not available here): events are dropped.
package com.umeng.analytics;

import android.content.Context;

import java.util.Map;

public class MobclickAgent {

	public static void onEvent(Context context, String eventId, Map<String, String> values) {
	}
}
