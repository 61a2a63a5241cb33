/*
 * The "about" screen wires four tappable views: back closes it, the update row shows a progress
 * dialog and starts a version check, the rating entry opens the app's own store listing, and the
 * welcome entry reopens GuideActivity. The update listener is registered in onCreate, so it is
 * already in place before any click can start a check.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.version.VersionCheckUpdate;
import com.jaltatra.ccy.core.util.UtilMethod;

public class SettingAboutActivity extends Activity implements 
View.OnClickListener{
	public static final String WELCOME_TYPE = "WELCOME_TYPE";// 欢迎页面要用到的标识符
	ImageView ivBack,ivVersionNew;
	TextView tvAssess,tvWelcome;
	VersionCheckUpdate vUpdate;
	Context ctx = this;
	RelativeLayout rlUpdateVersion;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_sys_setting_about);	
		vUpdate = new VersionCheckUpdate(ctx);
		// The listener can only reveal the new-version marker, never hide it, and checkOver closes
		// the progress dialog opened in onClick.
		vUpdate.setOnCheckUpdateListener(new VersionCheckUpdate.CheckUpdateListener() {
			
			@Override
			public void isNeedUpdate(boolean isNeedUpdate) {
				if (isNeedUpdate) {
					// ivVersionNew is assigned after this listener is set, but the callback only
					// runs after a click has started a check, so the view already exists by then.
					ivVersionNew.setVisibility(View.VISIBLE);
				}			
			}
			
			@Override
			public void checkOver() {
				UtilMethod.dismissProgressDialog(ctx);
			}
			
			@Override
			public void cancleUpdateProess(boolean isfs) {                
                
			}
			
			@Override
			public void cancleUpdate() {
			}
		});
		ivBack = (ImageView) findViewById(R.id.back);
		tvAssess = (TextView) findViewById(R.id.tv_assess);
		tvWelcome = (TextView) findViewById(R.id.tv_welcome);
		ivVersionNew = (ImageView) findViewById(R.id.update_version_new);
		rlUpdateVersion = (RelativeLayout) findViewById(R.id.rl_update_version); 
		rlUpdateVersion.setOnClickListener(this);
		tvWelcome.setOnClickListener(this);
		tvAssess.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back:
				finish();
				break;
			case R.id.rl_update_version:
				UtilMethod.showProgressDialog(ctx);
				// The progress dialog shown just above stays up until the listener's checkOver
				// dismisses it.
				vUpdate.startCheckVersion(1, VersionCheckUpdate.MOREVERSION);
				break;
			case R.id.tv_assess:
				// The market: URI is built from getPackageName(), so it points at whatever package
				// is actually installed rather than a hard-coded id.
				Uri uri = Uri.parse("market://details?id=" +getPackageName());    
		    	Intent mIntent =new Intent(Intent.ACTION_VIEW, uri);    
		    	mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);    
		    	startActivity(mIntent);    
		    	break;	 
			case R.id.tv_welcome:
				Intent intentWelcome = new Intent(SettingAboutActivity.this,GuideActivity.class);
				// The marker value is sent under the key "type", the same WELCOME_TYPE constant
				// this class exposes publicly.
				intentWelcome.putExtra("type", WELCOME_TYPE);
				startActivity(intentWelcome);
				break;		
		}
	}

}
