/*
 * Shows one of three content fragments in a single container and sets the title to match. The
 * choice comes from the integer "type" extra of the launching intent. Types 1, 2 and 3 each build
 * their fragment through its factory and add it to fl_container in one committed transaction. Any
 * other value adds nothing and leaves the title as laid out, including the default 0 when the
 * extra is absent. The back control finishes the activity.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.BaseActivity;
import com.jaltatra.ccy.business.sys.view.fragment.HostEventCDFragment;
import com.jaltatra.ccy.business.sys.view.fragment.HostNewsCDFragment;
import com.jaltatra.ccy.business.sys.view.fragment.HostShopNYFragment;

public class BookShopActivity extends BaseActivity {
	private Activity act;
	private HostShopNYFragment scFragment;
	private HostEventCDFragment hdFragment;
	private HostNewsCDFragment zwFragment;

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_shop_book);
		act = this;
		int type = getIntent().getIntExtra("type", 0);
		// A single transaction is opened before the branch, and only a matched type commits it. An
		// unmatched type leaves it uncommitted and the container empty.
		FragmentTransaction fragmentTransaction = getSupportFragmentManager()
				.beginTransaction();
		/* 1书城,2活动，3佳作 */
		if (type == 1) {
			((TextView) findViewById(R.id.title_txt)).setText("书城");
			scFragment = HostShopNYFragment.newInstance();
			fragmentTransaction.add(R.id.fl_container, scFragment).commit();

		} else if (type == 2) {
			((TextView) findViewById(R.id.title_txt)).setText("活动");
			hdFragment = HostEventCDFragment.newInstance();
			fragmentTransaction.add(R.id.fl_container, hdFragment).commit();

		} else if (type == 3) {
			((TextView) findViewById(R.id.title_txt)).setText("佳作赏析");
			zwFragment = HostNewsCDFragment.newInstance("3");
			fragmentTransaction.add(R.id.fl_container, zwFragment).commit();

		}
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				act.finish();

			}
		});

	}
}
