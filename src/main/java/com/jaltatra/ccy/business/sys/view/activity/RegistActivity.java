/*
 * Hosts a two-step registration in the content container. switchFragment swaps between an apply
 * fragment (step 0, shown on creation) and a verify fragment (step 1). A mobile number is kept on
 * the activity so it survives the swap.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.fragment.RegistApplyFragment;
import com.jaltatra.ccy.business.sys.view.fragment.RegistVerifyFragment;
import com.jaltatra.ccy.core.BaseActivity;

public class RegistActivity extends BaseActivity {
	private FragmentManager fragmentManager;
	private FragmentTransaction fragmentTransaction;
	private RegistApplyFragment applyfgt;
	private RegistVerifyFragment verifyfgt;
	private String mobile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_sys_regist);
		fragmentManager = getSupportFragmentManager();
		switchFragment(0);
	}

	/**
	 * Each fragment is created once and reused on later switches. replace is committed without a
	 * back stack, so Back leaves the activity instead of returning to step 0. Any step other than
	 * 0 or 1 does nothing.
	 */
	public void switchFragment(final int step) {
		switch (step) {
		case 0:
			if (applyfgt == null) {
				applyfgt = RegistApplyFragment.newInstance();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content, applyfgt);

			fragmentTransaction.commit();
			break;
		case 1:
			if (verifyfgt == null) {
				verifyfgt = RegistVerifyFragment.newInstance();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.content, verifyfgt);
			fragmentTransaction.commit();
			break;

		default:
			break;
		}
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}
}
