// Stand-in for the easemob chat SDK: the in-memory stand-in needs no start-up, so telling it
// that the app is ready changes nothing.
package com.easemob.chat;

public class EMChat {

	private static final EMChat instance = new EMChat();

	public static EMChat getInstance() {
		return instance;
	}

	public void setAppInited() {
	}
}
