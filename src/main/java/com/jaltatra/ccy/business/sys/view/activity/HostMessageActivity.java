package com.jaltatra.ccy.business.sys.view.activity;

import android.os.Bundle;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.BaseActivity;
import com.jaltatra.ccy.business.sys.view.fragment.HostMessageFragment;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;

/**
 * 消息中心：显示 HostMessageFragment；页面显示时收到新的聊天消息即刷新
 */
public class HostMessageActivity extends BaseActivity implements EMEventListener {

	private HostMessageFragment fragment;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_host_fragment);
		fragment = HostMessageFragment.newInstance();
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, fragment).commit();
	}

	@Override
	protected void onResume() {
		super.onResume();
		EMChatManager.getInstance().registerEventListener(this,
				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage });
	}

	@Override
	protected void onPause() {
		super.onPause();
		EMChatManager.getInstance().unregisterEventListener(this);
	}

	@Override
	public void onEvent(EMNotifierEvent event) {
		fragment.refresh();
	}
}
