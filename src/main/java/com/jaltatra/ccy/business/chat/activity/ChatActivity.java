/*
 * Shows one chat conversation and sends text messages into it. The intent picks single chat (peer
 * user id and name) or group chat (chat group id, class code and name). Those decide the
 * conversation key and how sender names and avatars are drawn. The message list is reloaded from
 * the conversation on resume, after each send and whenever a new-message event for this
 * conversation arrives. Listening only runs between onResume and onPause.
 */
package com.jaltatra.ccy.business.chat.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.UserUtils;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.util.DateUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 聊天页：chatType 1 单聊（userId、userName），2 班级群聊（groupId 为聊天群号，groupCode 为班级 id，groupName）。
 * 显示会话中的消息，发送文字消息；页面显示时收到的本会话消息即时刷新并记为已读。
 */
public class ChatActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

	public static final int CHATTYPE_SINGLE = 1;
	public static final int CHATTYPE_GROUP = 2;

	private int chatType;
	private String toChatUsername;
	private EMConversation conversation;
	private final List<EMMessage> messages = new ArrayList<EMMessage>();
	private MessageAdapter adapter;
	private ListView listView;
	private EditText mEditTextContent;
	private UserUtils userUtils;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_chat);
		// A missing extra falls back to single chat; any value other than CHATTYPE_SINGLE is
		// treated as group chat below.
		chatType = getIntent().getIntExtra("chatType", CHATTYPE_SINGLE);
		TextView title = (TextView) findViewById(R.id.title_txt);
		if (chatType == CHATTYPE_SINGLE) {
			toChatUsername = getIntent().getStringExtra("userId");
			title.setText(getIntent().getStringExtra("userName"));
			userUtils = new UserUtils();
		} else {
			// In group chat the conversation is keyed by the chat group id, while the class code
			// is only handed to UserUtils for looking up member names and avatars.
			toChatUsername = getIntent().getStringExtra("groupId");
			title.setText(getIntent().getStringExtra("groupName"));
			userUtils = new UserUtils(getIntent().getStringExtra("groupCode"));
		}
		// The boolean asks for a group conversation when chatType is CHATTYPE_GROUP.
		conversation = EMChatManager.getInstance().getConversation(toChatUsername, chatType == CHATTYPE_GROUP);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_send).setOnClickListener(this);
		mEditTextContent = (EditText) findViewById(R.id.et_sendmessage);
		listView = (ListView) findViewById(R.id.list);
		adapter = new MessageAdapter();
		listView.setAdapter(adapter);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloading before registering picks up messages that arrived while the screen was paused,
		// since no event listener was active then.
		refresh();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here pairs with the registration in onResume, so a paused screen neither
		// refreshes nor marks messages as read.
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	/** 重读会话消息，并记为已读 */
	private void refresh() {
		// Clearing the unread count on every reload means any message shown on this screen counts
		// as read.
		conversation.resetUnreadMsgCount();
		messages.clear();
		messages.addAll(conversation.getAllMessages());
		adapter.notifyDataSetChanged();
		// Scrolls to the newest message, which is last in the list.
		listView.setSelection(messages.size() - 1);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		// A group message's recipient is the group id, while a single-chat message is matched on
		// its sender. Messages for other conversations are ignored and keep their unread count.
		String from = chatType == CHATTYPE_GROUP ? message.getTo() : message.getFrom();
		if (toChatUsername.equals(from)) {
			// The event may arrive off the main thread, and refresh touches the adapter and
			// ListView, so it is posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refresh();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_send:
			sendText(mEditTextContent.getText().toString());
			break;
		default:
			break;
		}
	}

	/** 发送文字消息；空白内容不发送 */
	private void sendText(String content) {
		// Input that is empty or only whitespace is dropped; non-blank text is sent untrimmed.
		if (StringUtil.isEmpty(content.trim())) {
			return;
		}
		// The sender is the chat manager's current user and the receiver is this conversation's
		// key, with the group flag taken from chatType.
		EMMessage message = new EMMessage(EMChatManager.getInstance().getCurrentUser(), toChatUsername,
				chatType == CHATTYPE_GROUP, content);
		EMChatManager.getInstance().sendMessage(message, null);
		mEditTextContent.setText("");
		// Clearing the box first and then reloading shows the sent message without waiting for any
		// callback, since sendMessage gets none.
		refresh();
	}

	/**
	 * Reads the activity's shared messages list directly, so every change to that list must be
	 * followed by notifyDataSetChanged, as refresh does.
	 */
	private class MessageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return messages.size();
		}

		@Override
		public EMMessage getItem(int position) {
			return messages.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(ChatActivity.this).inflate(R.layout.list_chat_item, parent, false);
			}
			EMMessage message = getItem(position);
			ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
			TextView name = (TextView) convertView.findViewById(R.id.tv_name);
			// In group chat UserUtils fills both avatar and name from the sender. In single chat
			// the name is the peer's name from the intent when the peer sent the message,
			// otherwise the label for the local user.
			if (chatType == CHATTYPE_GROUP) {
				userUtils.setUserAvatar(message.getFrom(), head, name);
			} else {
				userUtils.setUserAvatar(message.getFrom(), head);
				name.setText(toChatUsername.equals(message.getFrom()) ? getIntent().getStringExtra("userName")
						: getString(R.string.ccy_chat_me));
			}
			((TextView) convertView.findViewById(R.id.tv_content)).setText(message.getText());
			((TextView) convertView.findViewById(R.id.tv_time)).setText(DateUtils.getTimestampString(new Date(message.getMsgTime())));
			return convertView;
		}
	}
}
