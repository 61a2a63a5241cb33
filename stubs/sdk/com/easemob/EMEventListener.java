// Stand-in for the easemob chat SDK: listener registered with EMChatManager.registerEventListener.
package com.easemob;

public interface EMEventListener {
	void onEvent(EMNotifierEvent event);
}
