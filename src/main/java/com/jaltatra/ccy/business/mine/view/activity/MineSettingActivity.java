/*
 * Settings screen whose four rows and back button all go through one onClick. Password change
 * opens only when checklogin passes, and cache clearing runs only after the user confirms in a
 * ConfirmDialog. The about row opens MineSettingAboutActivity, and quit logs out, opens the login
 * screen and closes this one. clearCache is static and uses no activity state. It empties the
 * image loader's memory and disk caches, then deletes the local news, information and
 * information-comment tables through the shared database handle.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.dao.InformationCommentDao;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 设置页
 * 
 */
public class MineSettingActivity extends BaseActivity implements View.OnClickListener {
	LinearLayout mLytUpdatePwd;
	LinearLayout mLytClear;
	LinearLayout mLytAbout;
	LinearLayout mLytQuit;

	@Override
	protected void initParams() {
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mine_setting);
	}

	@Override
	protected void setTitle() {
		Button btnBack = (Button) this.findViewById(R.id.btn_back);
		Button btnOther = (Button) this.findViewById(R.id.btn_other);
		TextView tvTitle = (TextView) this.findViewById(R.id.title_txt);
		tvTitle.setText(R.string.ccy_host_mine_settting);
		btnOther.setVisibility(View.INVISIBLE);

		btnBack.setOnClickListener(this);
	}

	@Override
	protected void findViews() {

		mLytUpdatePwd = (LinearLayout) this.findViewById(R.id.lyt_updatepwd);
		mLytClear = (LinearLayout) this.findViewById(R.id.lyt_clear);
		mLytAbout = (LinearLayout) this.findViewById(R.id.lyt_about);
		mLytQuit = (LinearLayout) this.findViewById(R.id.lyt_quit);

		mLytUpdatePwd.setOnClickListener(this);
		mLytClear.setOnClickListener(this);
		mLytAbout.setOnClickListener(this);
		mLytQuit.setOnClickListener(this);
	}

	/**
	 * 清除缓存：图片缓存及本地的新闻、通知和通知评论
	 */
	public static void clearCache() {
		// 图片缓存清除
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.clearMemoryCache();
		imageLoader.clearDiskCache();
		SQLiteDatabase mDb = BaseDBHelper.getDatabase();
		// All three tables are deleted through the same handle; the success toast follows the last
		// delete without any result being checked.
		NewsDao.DELTable(mDb);
		InformationDao.DELTable(mDb);
		InformationCommentDao.DELTable(mDb);

		ToastUtils.show("成功清除缓存。");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_updatepwd:
			// When checklogin returns false this case starts nothing.
			if (checklogin()) {
				Intent intentPwd = new Intent(this, MineUpdatePwdActivity.class);
				startActivity(intentPwd);
			}
			break;
		case R.id.lyt_clear:
			ConfirmDialog dialog = new ConfirmDialog(this,
					new ConfirmDialog.PriorityListener() {
						public void refreshPriorityUI() {
							// Runs only on the dialog's confirm callback; cancelPriority is empty,
							// so dismissing the dialog leaves the caches and tables untouched.
							clearCache();
						}

						@Override
						public void cancelPriority() {

						}
					});
			dialog.setPromptContext("确定清除缓存？");
			dialog.show();
			break;
		case R.id.lyt_about:
			Intent intentAbout = new Intent(this, MineSettingAboutActivity.class);
			startActivity(intentAbout);
			break;
		case R.id.lyt_quit:
			// 清除账号登录授权信息，与个人资料的退出登录相同
			MineInformationActivity.logout();

			Intent intentLogin = new Intent(this, LoginActivity.class);
			startActivity(intentLogin);
			// Finishing after starting LoginActivity takes this settings screen off the back
			// stack, so back from the login screen does not return here.
			finish();
			break;
		case R.id.btn_back:
			// Goes through onBackPressed, the same path as the device back key, rather than
			// calling finish directly.
			onBackPressed();
			break;
		}
	}

}
