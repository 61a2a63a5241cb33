/*
 * Stand-in for the outside share SDK (WeChat, Moments, QQ: none can be had here). A share to a
 * platform is accepted and kept in memory for this process, and the listener hears success.
 */
package com.umeng.socialize;

import java.util.ArrayList;
import java.util.List;

public class ShareSdk {
	/** One share: platform, title, text and link, as the app handed them over. */
	public static class Shared {
		public String platform, title, content, url;
	}

	public interface Listener {
		void onComplete(String platform, boolean success);
	}

	private static final List<Shared> shared = new ArrayList<Shared>();

	public static synchronized void share(String platform, String title, String content, String url, Listener listener) {
		Shared s = new Shared();
		s.platform = platform;
		s.title = title;
		s.content = content;
		s.url = url;
		shared.add(s);
		listener.onComplete(platform, true);
	}

	/** What was shared so far in this process, oldest first. */
	public static synchronized List<Shared> shared() {
		return new ArrayList<Shared>(shared);
	}
}
