/*
 * Shows the app version screen and its update check, which starts as soon as the activity is
 * created. The checker's listener callbacks switch between the has-new and is-new rows, enable or
 * disable the update row and fill in the version name. The con flag is shared between those
 * callbacks and onClick. It is false until a callback reports back, and opening the update dialog
 * sets it false again, so taps in between only show a checking toast. The assess row opens the
 * feedback screen with the WELCOME_TYPE extra.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.version.VersionCheckUpdate;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 关于
 */
public class MineSettingAboutActivity extends BaseActivity implements
		View.OnClickListener {
	Context ctx = this;

	LinearLayout mLytAssess;
	// 有新版本
	LinearLayout mLytHasNew;
	// 已是新版本
	LinearLayout mLytIsNew;
	TextView mTvVersion;
	boolean con;
	VersionCheckUpdate vUpdate;
	LinearLayout mLytUpdateVersion;

	@Override
	protected void initParams() {
		vUpdate = new VersionCheckUpdate(ctx);
		vUpdate.setOnCheckUpdateListener(new VersionCheckUpdate.CheckUpdateListener() {

			@Override
			public void isNeedUpdate(boolean isNeed) {
				// 检查结束 有新版本时可以升级 否则提示当前为最新版本
				con = true;
				if (isNeed) {
					mLytHasNew.setVisibility(View.VISIBLE);
					mLytIsNew.setVisibility(View.GONE);
					// Disabling the row when no update exists stops its clicks from reaching
					// onClick, so the update dialog can only be opened after an update was found.
					mLytUpdateVersion.setEnabled(true);
				} else {
					mLytHasNew.setVisibility(View.GONE);
					mLytIsNew.setVisibility(View.VISIBLE);
					mLytUpdateVersion.setEnabled(false);
				}
			}

			@Override
			public void checkOver() {
				// 检查结束 显示版本号
				con = true;
				try {
					// Appending an empty string turns whatever getVersionName returns into a
					// String; any exception here is dropped and the label keeps its layout text.
					mTvVersion.setText(vUpdate.getVersionName() + "");
				} catch (Exception e) {
					
				}
			}

			@Override
			public void cancleUpdateProess(boolean isfs) {
				con = true;

			}

			@Override
			public void cancleUpdate() {
				// 取消更新 不提示
				con = true;
			}
		});
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mine_sys_setting_about);
	}

	@Override
	protected void setTitle() {
		Button btnBack = (Button) this.findViewById(R.id.btn_back);
		Button btnOther = (Button) this.findViewById(R.id.btn_other);
		TextView tvTitle = (TextView) this.findViewById(R.id.title_txt);

		tvTitle.setText(R.string.ccy_mine_setting_about);
		btnOther.setVisibility(View.INVISIBLE);
		btnBack.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		mLytAssess = (LinearLayout) this.findViewById(R.id.lyt_assess);
		mLytUpdateVersion = (LinearLayout) this
				.findViewById(R.id.rl_update_version);
		mLytHasNew = (LinearLayout) this.findViewById(R.id.lyt_has_new);
		mLytIsNew = (LinearLayout) this.findViewById(R.id.lyt_is_new);
		mTvVersion = (TextView) this.findViewById(R.id.tv_version);

		mLytUpdateVersion.setOnClickListener(this);
		mLytAssess.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// vUpdate is only created in initParams, so super.onCreate must already have run
		// initParams here, or this call hits a null reference.
		vUpdate.startCheckVersion(1, VersionCheckUpdate.LAUNCHERVERSION);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_update_version:
			// 判断版本检查是否已结束
			if (con) {
				// Cleared before the dialog opens so that further taps only toast until the
				// checker calls back again, for example after the user cancels the update.
				con = false;
				vUpdate.showUpdataDialog();
			} else {
				ToastUtils.show("正在检查更新...");
			}
			break;
		case R.id.lyt_assess:
			Intent intentWelcome = new Intent(this, MineFeedbackActivity.class);
			intentWelcome.putExtra("type", WELCOME_TYPE);
			startActivity(intentWelcome);
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	/**
	 * 用户协议页面类型
	 */
	public static final String WELCOME_TYPE = "WELCOME_TYPE";

}
