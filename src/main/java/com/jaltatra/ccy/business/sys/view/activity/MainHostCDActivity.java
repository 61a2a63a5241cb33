/*
 * Hosts a bottom bar of three tabs whose taps swap a single container, R.id.details, between pages
 * that are built on first use and kept in pages for reuse. The intent's "flag" extra picks the
 * opening tab. switchFragment is the one path that changes the tab: it records the page number in
 * index, restyles all three tabs and replaces the container only when the chosen page is not
 * already attached. A receiver registered in onCreate and removed in onDestroy logs the user out
 * and moves to the mine tab. The back key first returns to tab 0 and then needs a second press
 * within 2000 ms to finish.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.mine.view.activity.MineInformationActivity;
import com.jaltatra.ccy.business.mine.view.fragment.HostMineFragment;
import com.jaltatra.ccy.business.sys.view.fragment.IndexFragment;
import com.jaltatra.ccy.business.sys.view.fragment.MessageFragment;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * @Description: CD主页面：底部三个标签（首页、资讯、我的）切换同一容器中的页面；
 * 参数 flag 选择打开时的页面（0 首页，1 资讯，2 我的）；
 * 收到 SyncService 的 com.ccy.login.check（账号状态异常）时退出登录并转到我的
 */
public class MainHostCDActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Tab labels, looked up in findViews; switchFragment dereferences them, so they must be set
	 * before its first call.
	 */
	private TextView mTxtHome, mTxtNews, mTxtMine;
	/** 各页，按需创建 */
	private Fragment[] pages = new Fragment[3];
	/** 当前页 */
	private int index;
	/**
	 * Time of the last back press that showed the exit toast; starting at 0 means the first press
	 * on tab 0 always shows the toast.
	 */
	private long exitTime = 0;

	/**
	 * Logs out before switching to the mine page, then tells the user why.
	 */
	private BroadcastReceiver loginCheckReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			MineInformationActivity.logout();
			switchFragment(2);
			ToastUtils.show("账号状态异常,请重新登录。");
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing extra opens tab 0; the value must be 0, 1 or 2 because it indexes the
		// three-slot pages array.
		switchFragment(getIntent().getIntExtra("flag", 0));
		// Registered with Constants.PERMISSION_BROADCAST, so only senders holding that permission
		// can trigger the logout.
		registerReceiver(loginCheckReceiver, new IntentFilter("com.ccy.login.check"), Constants.PERMISSION_BROADCAST, null);
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate.
		unregisterReceiver(loginCheckReceiver);
		super.onDestroy();
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_sys_host_cd);
	}

	@Override
	protected void findViews() {
		mTxtHome = (TextView) findViewById(R.id.txt_home);
		mTxtNews = (TextView) findViewById(R.id.txt_news);
		mTxtMine = (TextView) findViewById(R.id.txt_mine);
		mTxtHome.setOnClickListener(this);
		mTxtNews.setOnClickListener(this);
		mTxtMine.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_home:
			switchFragment(0);
			break;
		case R.id.txt_news:
			switchFragment(1);
			break;
		case R.id.txt_mine:
			switchFragment(2);
			break;
		default:
			break;
		}
	}

	/**
	 * 新建第 id 页：0 首页 IndexFragment，1 资讯 MessageFragment，2 我的 HostMineFragment
	 */
	Fragment newPage(int id) {
		if (id == 0) {
			return new IndexFragment();
		}
		if (id == 1) {
			return new MessageFragment();
		}
		// Any number other than 0 or 1 gives the mine page.
		return HostMineFragment.newInstance();
	}

	public void switchFragment(int id) {
		// onKeyDown reads index to decide whether back returns to tab 0 or counts toward exit.
		index = id;
		setTab(mTxtHome, id == 0, R.drawable.ccy_host_tab1_sel, R.drawable.ccy_host_tab1_nor);
		setTab(mTxtNews, id == 1, R.drawable.ccy_host_tab2_sel, R.drawable.ccy_host_tab2_nor);
		setTab(mTxtMine, id == 2, R.drawable.ccy_host_tab4_sel, R.drawable.ccy_host_tab4_nor);
		// Each page is created once and reused, so a page keeps its own state when the user
		// returns to its tab.
		if (pages[id] == null) {
			pages[id] = newPage(id);
		}
		if (pages[id].isAdded()) {// 已显示：再 replace 同一页会移除资讯页之后加入的列表
			return;
		}
		// 账号状态异常的广播也会在其他页面（如消息中心）盖住本页、状态已保存时到来
		getSupportFragmentManager().beginTransaction().replace(R.id.details, pages[id]).commitAllowingStateLoss();
	}

	private void setTab(TextView tab, boolean sel, int imgSel, int imgNor) {
		// The selected tab takes the app colour and its _sel icon; the others are black with their
		// _nor icon.
		tab.setTextColor(getResources().getColor(sel ? R.color.app_color_nor : R.color.black));
		Drawable img = getResources().getDrawable(sel ? imgSel : imgNor);
		// setCompoundDrawables draws nothing unless the drawable has bounds, so they are set to
		// its minimum size.
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tab.setCompoundDrawables(null, img, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (index != 0) {
				switchFragment(0);
			} else if ((System.currentTimeMillis() - exitTime) > 2000) {
				Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
				exitTime = System.currentTimeMillis();
			} else {
				finish();
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
