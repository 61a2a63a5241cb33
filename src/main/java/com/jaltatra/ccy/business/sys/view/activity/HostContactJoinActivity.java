/*
 * During BaseActivity's setLayout step, inflates the shared fragment host layout and puts a new
 * HostJoinFragment into its layout_content container.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.view.fragment.HostJoinFragment;
import com.jaltatra.ccy.core.BaseActivity;

/**
 * 还没有班级时的通讯录页：显示 HostJoinFragment，引导用邀请码加入班级
 */
public class HostContactJoinActivity extends BaseActivity {

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_host_fragment);
		getSupportFragmentManager().beginTransaction().replace(R.id.layout_content, HostJoinFragment.newInstance()).commit();
	}
}
