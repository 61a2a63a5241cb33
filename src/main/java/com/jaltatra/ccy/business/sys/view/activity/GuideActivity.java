/*
 * Shows the guide layout. Pressing enter marks the guide as seen and then finishes. When the page
 * was opened normally and the user is logged in, it also opens MainHostCDActivity with CLEAR_TOP
 * and starts SyncService. When the user is not logged in, checklogin opens the login page instead.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.service.SyncService;
import com.jaltatra.ccy.core.util.SPUtil;

/**
 * @Description: 引导页（首次运行；“关于”中的欢迎页 type=WELCOME_TYPE）
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	String type;
	Button btnEnter;

	@Override
	protected void initParams() {
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_base_sys_guide);
	}

	@Override
	protected void findViews() {
		btnEnter = (Button) findViewById(R.id.btn_enter);
		btnEnter.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		//本版本的引导已看过
		SPUtil.putBoolean(Constants.SP_BASE_SYS_GUIDE_VERSION, false);
		//从“关于”打开的欢迎页看完即返回；首次运行则同启动页进入登录页或主页
		if (!SettingAboutActivity.WELCOME_TYPE.equals(type) && checklogin()) {
			Intent intent = new Intent(this, MainHostCDActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			startService(new Intent(this, SyncService.class));
		}
		finish();
	}
}
