// Stand-in for the JPush push SDK (push service, not available here): accepts the calls the app makes.
package cn.jpush.android.api;

import android.content.Context;

import java.util.Set;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}

	/** The stand-in push service accepts every alias and tag set: the callback hears code 0. */
	public static void setAliasAndTags(Context context, String alias, Set<String> tags, TagAliasCallback callback) {
		// Answers at once, where the real SDK calls back later, once its server replies.
		if (callback != null) {
			callback.gotResult(0, alias, tags);
		}
	}
}
