package com.jaltatra.ccy.business.sys.view.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.mine.view.fragment.HostMineFragment;
import com.jaltatra.ccy.business.sys.view.fragment.IndexFragment;
import com.jaltatra.ccy.business.sys.view.fragment.MessageFragment;
import com.jaltatra.ccy.core.BaseActivity;

/**
 * @Description: CD主页面：底部三个标签（首页、资讯、我的）切换同一容器中的页面；
 * 参数 flag 选择打开时的页面（0 首页，1 资讯，2 我的）
 */
public class MainHostCDActivity extends BaseActivity implements View.OnClickListener {

	private TextView mTxtHome, mTxtNews, mTxtMine;
	/** 各页，按需创建 */
	private Fragment[] pages = new Fragment[3];
	/** 当前页 */
	private int index;
	private long exitTime = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SwitchActivity(getIntent().getIntExtra("flag", 0));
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
			SwitchActivity(0);
			break;
		case R.id.txt_news:
			SwitchActivity(1);
			break;
		case R.id.txt_mine:
			SwitchActivity(2);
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
		return HostMineFragment.newInstance();
	}

	public void SwitchActivity(int id) {
		index = id;
		setTab(mTxtHome, id == 0, R.drawable.ccy_host_tab1_sel, R.drawable.ccy_host_tab1_nor);
		setTab(mTxtNews, id == 1, R.drawable.ccy_host_tab2_sel, R.drawable.ccy_host_tab2_nor);
		setTab(mTxtMine, id == 2, R.drawable.ccy_host_tab4_sel, R.drawable.ccy_host_tab4_nor);
		if (pages[id] == null) {
			pages[id] = newPage(id);
		}
		getSupportFragmentManager().beginTransaction().replace(R.id.details, pages[id]).commit();
	}

	private void setTab(TextView tab, boolean sel, int imgSel, int imgNor) {
		tab.setTextColor(getResources().getColor(sel ? R.color.app_color_nor : R.color.black));
		Drawable img = getResources().getDrawable(sel ? imgSel : imgNor);
		img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
		tab.setCompoundDrawables(null, img, null, null);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (index != 0) {
				SwitchActivity(0);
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
