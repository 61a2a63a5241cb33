/*
 * During BaseActivity's setLayout step, inflates the shared fragment host layout and puts a new
 * HostContactFragment into its layout_content container.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.view.fragment.HostContactFragment;
import com.jaltatra.ccy.core.BaseActivity;

/**
 * 我的通讯录：显示 HostContactFragment，我所在的班级
 */
public class HostContactListActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_host_fragment);
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, HostContactFragment.newInstance()).commit();
	}
}
