/*
 * Hosts HostMessageFragment and refreshes it on two triggers: a new chat message event from
 * EMChatManager, and any of four sync broadcast actions. Both listeners are registered in onResume
 * and removed in onPause, so refreshes happen only while the page is in the foreground.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.BaseActivity;
import com.jaltatra.ccy.business.sys.view.fragment.HostMessageFragment;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

/**
 * 消息中心：显示 HostMessageFragment；页面显示时收到新的聊天消息或 SyncService 的同步广播即刷新
 */
public class HostMessageActivity extends BaseActivity implements EMEventListener {

	private HostMessageFragment fragment;

	private BroadcastReceiver syncReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			fragment.refresh();
		}
	};

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_host_fragment);
		// Kept in a field because both the receiver and onEvent call refresh on this instance.
		fragment = HostMessageFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
		IntentFilter filter = new IntentFilter("com.ccy.information.sync");
		filter.addAction("com.ccy.news.sync");
		filter.addAction("com.ccy.newsyss.sync");
		filter.addAction("com.ccy.publicnew.sync");
		// Registered on each resume; the matching unregister in onPause keeps registrations from
		// piling up across pause and resume cycles.
		registerReceiver(syncReceiver, filter);
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
		unregisterReceiver(syncReceiver);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		fragment.refresh();
	}
}
