// Stand-in for the easemob chat SDK (messaging service, not available here). It keeps each
// signed-in user's conversations in memory for this process: a sent message is stored in the
// conversation with its receiver, and a message to a user also in that user's own, unread; a
// message that the service delivers (receiveMessage) is stored unread and the registered listeners
// hear of it. Log-in is a sign-in service: it accepts.
package com.easemob.chat;

import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	private static final EMChatManager instance = new EMChatManager();

	private final Map<String, Hashtable<String, EMConversation>> conversationsByUser = new HashMap<String, Hashtable<String, EMConversation>>();
	private final Map<EMEventListener, List<EMNotifierEvent.Event>> listeners = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return instance;
	}

	public void login(String userName, String password, EMCallBack callback) {
		synchronized (this) {
			currentUser = userName;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The signed-in user's name, or null. */
	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** The signed-in user's conversation with a user or group, created empty when there is none. */
	public synchronized EMConversation getConversation(String userName, boolean group) {
		Hashtable<String, EMConversation> conversations = conversations();
		EMConversation conversation = conversations.get(userName);
		if (conversation == null) {
			conversation = new EMConversation(userName, group);
			conversations.put(userName, conversation);
		}
		return conversation;
	}

	/** The signed-in user's conversations by user name or group id (empty when nobody is signed in). */
	public synchronized Hashtable<String, EMConversation> getAllConversations() {
		return new Hashtable<String, EMConversation>(conversations());
	}

	public synchronized boolean clearConversation(String userName) {
		return conversations().remove(userName) != null;
	}

	/** Stores a message that the signed-in user sends; a message to a user is also delivered to that user, unread. */
	public void sendMessage(EMMessage message, EMCallBack callback) {
		store(message, message.getTo());
		if (!message.isGroup()) {
			EMMessage delivered = new EMMessage(message.getFrom(), message.getTo(), false, message.getText());
			delivered.unread = true;
			synchronized (this) {
				String user = currentUser;
				currentUser = message.getTo();
				store(delivered, message.getFrom());
				currentUser = user;
			}
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	/** The service delivers a message to the signed-in user: it is stored unread and listeners hear of it. */
	public void receiveMessage(EMMessage message) {
		message.unread = true;
		store(message, message.isGroup() ? message.getTo() : message.getFrom());
		notify(new EMNotifierEvent(EMNotifierEvent.Event.EventNewMessage, message));
	}

	public synchronized void registerEventListener(EMEventListener listener, EMNotifierEvent.Event[] events) {
		listeners.put(listener, Arrays.asList(events));
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}

	private synchronized void store(EMMessage message, String userName) {
		getConversation(userName, message.isGroup()).addMessage(message);
	}

	private Hashtable<String, EMConversation> conversations() {
		if (currentUser == null) {
			return new Hashtable<String, EMConversation>();
		}
		Hashtable<String, EMConversation> conversations = conversationsByUser.get(currentUser);
		if (conversations == null) {
			conversations = new Hashtable<String, EMConversation>();
			conversationsByUser.put(currentUser, conversations);
		}
		return conversations;
	}

	private void notify(EMNotifierEvent event) {
		Map<EMEventListener, List<EMNotifierEvent.Event>> copy;
		synchronized (this) {
			copy = new LinkedHashMap<EMEventListener, List<EMNotifierEvent.Event>>(listeners);
		}
		for (Map.Entry<EMEventListener, List<EMNotifierEvent.Event>> entry : copy.entrySet()) {
			if (entry.getValue().contains(event.getEvent())) {
				entry.getKey().onEvent(event);
			}
		}
	}
}
