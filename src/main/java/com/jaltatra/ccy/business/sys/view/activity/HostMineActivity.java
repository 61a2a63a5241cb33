/*
 * Hosts HostMineFragment in activity_mine_host. BaseActivity's onCreate runs setLayout first, so
 * the details container exists when the fragment is added.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.os.Bundle;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.mine.view.fragment.HostMineFragment;
import com.jaltatra.ccy.core.BaseActivity;

/**
 * 个人中心页面：单独承载 HostMineFragment（如退出班级后打开）
 */
public class HostMineActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment, so adding it only on first
		// creation avoids a second copy.
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.details, HostMineFragment.newInstance()).commit();
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mine_host);
	}
}
