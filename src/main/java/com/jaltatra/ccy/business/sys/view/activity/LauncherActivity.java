/*
 * Splash screen that first runs a version check, then routes the user onward. When no update is
 * needed it waits 500 ms and calls intoApp, and cancelling an update calls intoApp at once.
 * intoApp shows the guide on first launch or, once logged in, the main screen and SyncService. The
 * Back key is blocked while this screen is up.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.version.VersionCheckUpdate;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.service.SyncService;
import com.jaltatra.ccy.core.util.SPUtil;

/**
 * @Description: 启动页
 */
public class LauncherActivity extends BaseActivity {
	Context ctx = this;
	Button button;
	LinearLayout llUpdate;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_base_sys_launcher);
		llUpdate = (LinearLayout) findViewById(R.id.check_update);
		//检查版本
		VersionCheckUpdate vUpdate = new VersionCheckUpdate(ctx);
		vUpdate.setOnCheckUpdateListener(new VersionCheckUpdate.CheckUpdateListener() {
			@Override
			public void isNeedUpdate(boolean isNeed) {
				if(!isNeed){
					//延时进入下一个流程
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							intoApp();
						}
					}, 500);
				}
			}
			@Override
			public void checkOver() {
				// checkOver only hides the update area. Moving on is left to the other callbacks.
				llUpdate.setVisibility(View.GONE);
			}
			@Override
			public void cancleUpdateProess(boolean isfs) {
				// Cancelling the update, or its progress, enters the app immediately with no 500
				// ms delay.
				intoApp();
			}
			@Override
			public void cancleUpdate() {
				intoApp();
			}
		});
		vUpdate.startCheckVersion(1, VersionCheckUpdate.LAUNCHERVERSION);
	}
	
	/**
	 * 进入程序首页
	 * 依照优先级进入流程
	 * 1.引导界面；2.登录界面；3.CD主页面；
	 */
	public void intoApp() {
		//程序版本控制
		boolean isFirst = SPUtil.getBoolean(Constants.SP_BASE_SYS_GUIDE_VERSION, true);
		if(isFirst){//进入引导页
			Intent intent = new Intent(ctx,GuideActivity.class);
			startActivity(intent);
		}else{
			if(checklogin()){//登录成功进入主页
				Intent intent = new Intent(ctx,MainHostCDActivity.class);
				// CLEAR_TOP removes any activities above an existing MainHostCDActivity instead of
				// stacking a second copy.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				//启动数据同步服务
				Intent service = new Intent(LauncherActivity.this, SyncService.class);
				startService(service);
			}
		}
		// The launcher closes on every path. When the user is not logged in, checklogin() has
		// opened the log-in screen.
		finish();
	}
	
	/**
	 * 屏蔽返回键
	 */
	@Override
	 public boolean onKeyDown(int keyCode, KeyEvent event) {  
		// Only ACTION_DOWN of Back is swallowed. Other keys go to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	 }

}
