/*
 * Hosts a news list fragment, created with argument "3", in ll_container below a title bar. Back
 * finishes the activity, and the right-hand button opens MessageSearchActivity with infoCls "3"
 * and the same title.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.fragment.HostNewsCDFragment;
import com.jaltatra.ccy.core.BaseActivity;

public class CompositionActivity extends BaseActivity {
	private Activity act;
	private HostNewsCDFragment zwFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_composition);
		act = this;
		
		((TextView) findViewById(R.id.title_txt)).setText("佳作赏析");
		
		// The right-hand button is hidden by default in the layout, so it is shown here before its
		// click is routed to the shared listener.
		findViewById(R.id.layout_other).setVisibility(View.VISIBLE);
		findViewById(R.id.layout_other).setOnClickListener(listener);
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		// A fragment restored from saved state is reused; otherwise a new fragment is created and
		// added.
		FragmentManager fragmentManager1 = getSupportFragmentManager();
		// A fragment restored from saved state is found by its container id, so a second copy is
		// not added.
		zwFragment = (HostNewsCDFragment) fragmentManager1.findFragmentById(R.id.ll_container);
		if(zwFragment==null){
			zwFragment = HostNewsCDFragment.newInstance("3");
			FragmentTransaction fragmentTransaction = fragmentManager1.beginTransaction();
			fragmentTransaction.add(R.id.ll_container, zwFragment);
			fragmentTransaction.commit();
		}
	}
	
	/**
	 * Dispatches on view id; only layout_other is handled, and any other id is ignored.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_other:
				Intent intent = new Intent(act, MessageSearchActivity.class);
				// Same category value as the one passed to the fragment.
				intent.putExtra("infoCls", "3");
				intent.putExtra("title", "佳作赏析");
				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
}
