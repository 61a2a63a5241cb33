/*
 * Shows the signed-in user's match entries in a pull-to-refresh list and reloads them from the
 * server on every resume and on every pull. doAsyn queries by the employee id kept in shared
 * preferences. Its handler refills listNews in place, so the adapter built in onCreate, which
 * holds that same list, picks up the change after notifyDataSetChanged. Tapping a row opens the
 * detail screen with that row's MatchInfo. When the list is empty, a generated empty view is
 * shown, and tapping it opens the registration screen.
 */
package com.jaltatra.ccy.business.match.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.match.view.adapter.ListMatchAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MatchListActivity extends BaseActivity implements View.OnClickListener {

	PullToRefreshListView mLvNews;
	/**
	 * Backing list shared with mAdapter; it must stay the same instance for the adapter to see
	 * updates, so it is cleared and refilled rather than replaced.
	 */
	List<MatchInfo> listNews;
	ListMatchAdapter mAdapter;

	@Override
	protected void initParams() {
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_match_pulllistview);
	}

	@Override
	protected void findViews() {
		mLvNews = (PullToRefreshListView) findViewById(R.id.listview);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTvTitleText = (TextView) findViewById(R.id.title_txt);
		mTvTitleText.setText(R.string.ccy_match_list_title);
		mBtnOther.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// mLvNews is used right after this call, so it must already have been assigned by
		// findViews during super.onCreate.
		super.onCreate(savedInstanceState);
		
		if (listNews == null)
			listNews = new ArrayList<MatchInfo>();
		mAdapter = new ListMatchAdapter(this, listNews);
		mLvNews.setAdapter(mAdapter);
		mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent = new Intent(MatchListActivity.this,
						MatchDetailActivity.class);
				// The MatchInfo comes from the clicked row view's tag under R.id._dataholder, not
				// from a lookup by position argument.
				MatchInfo info = (MatchInfo) arg1.getTag(R.id._dataholder);
				intent.putExtra("info", info);
				startActivity(intent);
			}
		});

		mLvNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Stamps the pull header with the current date and time as the last-updated label
				// before the reload starts.
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
				refreshView.getLoadingLayoutProxy()
						.setLastUpdatedLabel(label);
				doAsyn();
			}
		});
		// 最后加入emptyView
		mLvNews.setEmptyView(getEmptyView());
	}
	/**
	 * Builds the empty-state view: a centred TextView inside a full-size LinearLayout that starts
	 * GONE, so the list view controls when it appears. The layout is added to mLvNews's parent
	 * here, since an empty view only shows if it is attached to the hierarchy.
	 */
	View getEmptyView(){
		String str = "未查询到报名记录，赶紧去报名吧！";
		TextView tmpview = new TextView(this);
		LinearLayout.LayoutParams lyt = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lyt.gravity= Gravity.CENTER;
		tmpview.setLayoutParams(lyt);
		// Passes the full message and its trailing phrase to onChageTextColor, which marks the
		// tappable part of the text.
		StringUtil.onChageTextColor(this,tmpview, str, "赶紧去报名吧！");
		tmpview.setGravity(Gravity.CENTER);
		tmpview.setTextColor(getResources().getColor(R.color.universal_text_deepblack));
		tmpview.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.textsize_nor_more));
		
		// The whole text is clickable and leads to MatchHostActivity to register.
		tmpview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(MatchListActivity.this, MatchHostActivity.class);
				startActivity(intent);
			}
		});
		
		LinearLayout lyout = new LinearLayout(this);
		lyout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		lyout.addView(tmpview);
		lyout.setVisibility(View.GONE);
		((ViewGroup)mLvNews.getParent()).addView(lyout);
		return lyout;
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on first display after onCreate and again whenever the user returns, for example
		// from the detail or registration screen, so the list never shows stale entries.
		doAsyn();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		}
	}
	
	/**
	 * Fetches the match list and replaces the list contents; on failure the old rows stay visible.
	 */
	void doAsyn() {
		// The first argument is an empty string; the employee id saved at login selects whose
		// entries are returned.
		MatchRequest.doQuery("", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID), new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						JSONObject jsonobj = (JSONObject) obj;
						JSONArray jsonarry = jsonobj.optJSONArray("data");
						List<MatchInfo> temp = MatchRequest
								.parseJson2Match(jsonarry);
						// Clears before adding. If parseJson2Match returns null, the list ends up
						// empty and the empty view appears.
						listNews.clear();
						if (temp != null) {
							listNews.addAll(temp);
						}
						mAdapter.notifyDataSetChanged();
						// The refresh indicator is stopped on both success and failure, so a
						// failed pull does not leave the spinner running.
						mLvNews.onRefreshComplete();
					}
					@Override
					public void handleException(Object e) {
						super.handleException(e);
						mLvNews.onRefreshComplete();
					}
				}, this, new HttpSetting(false));	
		
	}
}
