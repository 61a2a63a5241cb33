/*
 * Shows search results for the "searchKey" extra within category infoCls, which defaults to "0",
 * in a pull-to-refresh list. doAsyn fetches fresh results and replaces lsBot; it runs on create
 * and on pull-down. doQueryNoAsyn runs on pull-up and appends results fetched relative to an
 * existing item's update time. Both handlers share lsBot with the adapter, switch between the list
 * and the no-result panel, and end the refresh indicator on success or, through a posted runnable,
 * on error. Tapping an item opens NewsDetailActivity with the bean stored in the row's tag.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.news.view.activity.NewsDetailActivity;
import com.jaltatra.ccy.business.sys.view.adapter.ListHostHomeBotCDAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CompositionSearchResultActivity extends BaseActivity {
	PullToRefreshListView mLvBot;
	ListHostHomeBotCDAdapter mLvAdapter;
	/**
	 * Shared by reference with the adapter, so it is changed in place and never reassigned.
	 */
	List<NewsBean> lsBot = new ArrayList<NewsBean>();
	NewsDao newsDao = new NewsDao();
	private String searchKey;
	private Activity act;
	private String infoCls;
	private String title;
	private LinearLayout tv_no_result;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_search_composition);
		act = this;
		mLvBot = (PullToRefreshListView) findViewById(R.id.listview);
		tv_no_result = (LinearLayout) findViewById(R.id.tv_no_result);
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});

		Intent intent = getIntent();
		searchKey = intent.getStringExtra("searchKey");
		if (intent.hasExtra("infoCls")) {
			infoCls = intent.getStringExtra("infoCls");
		} else {
			infoCls = "0";
		}

		title = intent.getStringExtra("title");
		((TextView) findViewById(R.id.title_txt)).setText(title);

		// The response handler uses mLvAdapter, which is assigned just after this call.
		doAsyn();
		mLvAdapter = new ListHostHomeBotCDAdapter(act, lsBot);
		mLvBot.setAdapter(mLvAdapter);

		mLvBot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The bean is read from the row view's tag rather than looked up by position.
				NewsBean bean = (NewsBean) view.getTag(R.id._dataholder);
				Intent intent = new Intent(act, NewsDetailActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("type", bean.getInfoCls());
				startActivity(intent);
			}
		});

		mLvBot.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// The current date and time, abbreviated, become the last-updated label before
				// loading.
				String label = DateUtils.formatDateTime(act, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				doAsyn();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(act, System.currentTimeMillis(), DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
						| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				doQueryNoAsyn();
			}
		});
	}

	void doAsyn() {
		// Sends the stored update time of entry "0", or an empty string when none is stored.
		NewsBean bean = newsDao.getUpdateTime("0");
		NewsRequest.doSync("1", bean == null ? "" : bean.getUpdateTime(), "1", infoCls, searchKey, new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				List<NewsBean> lsTempBot = (List<NewsBean>) obj;
				if (lsTempBot != null) {
					mLvBot.setVisibility(View.VISIBLE);
					tv_no_result.setVisibility(View.GONE);

					// Clearing and refilling, instead of assigning a new list, keeps the adapter
					// pointing at the same data.
					lsBot.clear();
					lsBot.addAll(lsTempBot);
					mLvAdapter.notifyDataSetChanged();
				} else {
					// A null result hides the list and shows the no-result panel.
					mLvBot.setVisibility(View.GONE);
					tv_no_result.setVisibility(View.VISIBLE);
				}
				mLvBot.onRefreshComplete();
			}

			@Override
			public void handleException(Object obj) {
				super.handleException(obj);
				// Ending the refresh is posted to the list view's queue rather than called
				// directly.
				mLvBot.post(new Runnable() {
					@Override
					public void run() {
						mLvBot.onRefreshComplete();
					}
				});
			}
		}, act, new HttpSetting(false));
	}

	void doQueryNoAsyn() {
		NewsBean bean = new NewsBean();
		// With no items loaded, a fresh NewsBean is sent, so its default update time is used.
		if (mLvAdapter != null && mLvAdapter.getCount() > 0) {
			Comparator<NewsBean> comparator = new NewsBean();
			// Picks the minimum item under NewsBean's own comparator; that item's update time is
			// the boundary for the next page.
			bean = Collections.min(lsBot, comparator);
		}
		NewsRequest.doQueryNoSync("1", bean == null ? "" : bean.getUpdateTime(), "1", infoCls, searchKey, new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				List<NewsBean> lsTempBot = (List<NewsBean>) obj;
				if (lsTempBot != null) {
					mLvBot.setVisibility(View.VISIBLE);
					tv_no_result.setVisibility(View.GONE);
					
					// Appends to the current items without clearing them.
					lsBot.addAll(lsTempBot);
					mLvAdapter.notifyDataSetChanged();
				} else {
					// A null page hides the whole list, including items loaded earlier.
					mLvBot.setVisibility(View.GONE);
					tv_no_result.setVisibility(View.VISIBLE);
				}
				mLvBot.onRefreshComplete();
			}

			@Override
			public void handleException(Object obj) {
				super.handleException(obj);
				mLvBot.post(new Runnable() {
					@Override
					public void run() {
						mLvBot.onRefreshComplete();
					}
				});
			}
		}, act, new HttpSetting(false));
	}
}
