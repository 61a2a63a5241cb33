/*
 * A home-screen fragment that shows a news carousel, a grid of entry shortcuts and a news list
 * inside a pull-to-refresh scroll view. onCreate loads the grid and list data from the DAOs into
 * lists that the adapters then share. onCreateView finds the views, wires click routing and starts
 * a sync. doAsyn syncs two news categories and, when the second reply arrives, reloads the shared
 * lists in place; doQueryNoAsyn appends older items on pull-up. Several clicks check the stored
 * employee id and send a user without one to LoginActivity.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.mine.view.activity.MineSettingActivity;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.news.view.activity.NewsDetailActivity;
import com.jaltatra.ccy.business.sys.dao.HostHomeDao;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.jaltatra.ccy.business.sys.domain.HostMainConfig;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.adapter.GridHostHomeMidAdapter;
import com.jaltatra.ccy.business.sys.view.adapter.ListHostHomeBotAdapter;
import com.jaltatra.ccy.business.sys.view.adapter.PagerHostHomeNewsAdapter;
import com.jaltatra.ccy.business.trophy.view.activity.TrophyExplainActivity;
import com.jaltatra.ccy.business.trophy.view.activity.TrophyExplainLBTActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.widget.NestedSupportPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostHomeFragment extends Fragment implements View.OnClickListener {
	FragmentCallBack callback;
	NestedSupportPager mVpNews;
	TextView mTxtNewsTitle;
	PagerHostHomeNewsAdapter mVpAdapter;
	CirclePageIndicator mPiNews;
	GridView mGvMid;
	GridHostHomeMidAdapter mGvAdapter;
	ListView mLvBot;
	ListHostHomeBotAdapter mLvAdapter;
	PullToRefreshScrollView mSvBody;

	/**
	 * These lists are handed to the adapters and later changed in place with clear/addAll, so
	 * reassigning a field after onCreateView would leave its adapter showing the old list.
	 */
	List<NewsBean> lsNews;
	List<HostMainConfig> lsMid;
	List<NewsBean> lsBot;

	NewsDao newsDao = new NewsDao();

	public static HostHomeFragment newInstance() {
		return new HostHomeFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The list is filled from the DAO before any network call, so it shows stored items at
		// once. Null results are replaced with empty lists below, so the adapters and the
		// clear/addAll calls never see null.
		lsBot = newsDao.queryToListForLV5();
		lsMid = HostHomeDao.getConfig("3");
		if (lsNews == null) {
			lsNews = new ArrayList<NewsBean>();
		}
		if (lsMid == null) {
			lsMid = new ArrayList<HostMainConfig>();
		}
		if (lsBot == null) {
			lsBot = new ArrayList<NewsBean>();
		}
		// The host activity must implement FragmentCallBack, or this cast throws
		// ClassCastException.
		callback = (FragmentCallBack) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_host_main, container,
				false);
		setTitle(view);
		findviews(view);
		mGvAdapter = new GridHostHomeMidAdapter(getActivity(), lsMid);
		mLvAdapter = new ListHostHomeBotAdapter(getActivity(), lsBot);
		mGvMid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean is read from the row view's tag under R.id._dataholder, not looked up
				// by position.
				HostMainConfig bean = (HostMainConfig) view
						.getTag(R.id._dataholder);
				
				String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
				// these entries require a logged-in user
				if (StringUtil.isEmpty(uid) && ("1".equals(bean.getUrl()) || "5".equals(bean.getUrl()) || 
						"6".equals(bean.getUrl()) || "7".equals(bean.getUrl()) || "8".equals(bean.getUrl()))) {
					Intent loginIntent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(loginIntent);
				}else if("8".equals(bean.getUrl())){
					Bundle bundle = new Bundle();								
					bundle.putInt("index", 1);	
					bundle.putInt("args",1);
					callback.callbackFun1(bundle);
				}else {
					// Any other url is looked up in the shared HostConstant map. A url with no
					// Intent there only shows the url text as a toast.
					Intent intent = HostConstant.getInstance(
							getActivity()).getMapMid2Intent()
							.get(bean.getUrl());
					if (intent != null) {
						getActivity().startActivity(intent);
					} else {
						ToastUtils.show(bean.getUrl());
					}
				}
			}
		});
		mLvBot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				NewsBean bean = (NewsBean) view
						.getTag(R.id._dataholder);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				// The whole bean goes to the detail screen, with its info class passed separately
				// as "type".
				intent.putExtra("data", bean);
				intent.putExtra("type", (bean.getInfoCls()));
				getActivity().startActivity(intent);
			}
		});
		setVP(lsNews);
		mGvMid.setAdapter(mGvAdapter);
		mLvBot.setAdapter(mLvAdapter);
		// A sync starts each time the view is created, not only when the user pulls down.
		doAsyn();

		mSvBody.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				// The current date and time, abbreviated, becomes the "last updated" label shown
				// in the refresh header.
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				doAsyn();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Pull-up loads older items and appends them, while pull-down re-syncs and
				// reloads.
				doQueryNoAsyn();
			}
		});
		return view;
	}

	/**
	 * Each call builds a new pager adapter over the given list and re-registers the touch and page
	 * listeners.
	 */
	void setVP(List<NewsBean> lsdata) {
		mVpAdapter = new PagerHostHomeNewsAdapter(getActivity(), lsdata);
		mVpNews.setAdapter(mVpAdapter);
		mVpNews.setOnSingleTouchListener(new NestedSupportPager.OnSingleTouchListener() {
			@Override
			public void onSingleTouch() {
				// The bean comes from the tag of the view for the pager's current item, so a tap
				// always acts on the visible page.
				NewsBean bean = (NewsBean) mVpAdapter.getCur(
						mVpNews.getCurrentItem()).getTag(R.id._dataholder);
				String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
				// Info id "97" needs a login. With a login, it is split by whether its source
				// equals the drawable URI string of the bundled image.
				if (StringUtil.isEmpty(uid) && "97".equals(bean.getInfoId())) {
					Intent loginIntent = new Intent(getActivity(),
							LoginActivity.class);
					startActivity(loginIntent);
				} else if ("97".equals(bean.getInfoId())) {
					// the built-in drawable banner opens the static explanation page
					if (("drawable://" + R.drawable.ccy_message01).equals(bean.getInfoSource())) {
						Intent intent = new Intent(getActivity(),
								TrophyExplainActivity.class);
						getActivity().startActivity(intent);
					} else {
						Intent intent = new Intent(getActivity(),
								TrophyExplainLBTActivity.class);
						intent.putExtra("data", bean);
						getActivity().startActivity(intent);
					}
				} else {//首页图片点击进入详情
					Intent intent = new Intent(getActivity(),
							NewsDetailActivity.class);
					intent.putExtra("data", bean);
					getActivity().startActivity(intent);
				}

			}
		});
		mPiNews.setViewPager(mVpNews);
		// Registered on the indicator after setViewPager, so page changes reach this listener
		// through the indicator.
		mPiNews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int arg0) {
				NewsBean bean = mVpAdapter.getItem(arg0);
				mTxtNewsTitle.setText(bean.getInfoTitle());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// onPageSelected does not fire for the page shown first, so the title of item 0 is set by
		// hand.
		NewsBean bean = mVpAdapter.getItem(0);
		mTxtNewsTitle.setText(bean.getInfoTitle());
	}

	void setTitle(View view) {
		// The settings button gets its icon and click listener but stays INVISIBLE here, so it
		// takes no taps until it is made visible.
		view.findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);
		((ImageView) view.findViewById(R.id.btn_other))
				.setImageResource(R.drawable.ccy_host_home_setting);
		view.findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.title_txt))
				.setText(R.string.ccy_host_main_title);
		view.findViewById(R.id.btn_other).setOnClickListener(this);
	}

	/**
	 * Must run before the adapters and listeners in onCreateView, since these fields are null
	 * until it does.
	 */
	void findviews(View view) {
		mSvBody = (PullToRefreshScrollView) view.findViewById(R.id.sv_body);
		mVpNews = (NestedSupportPager) view.findViewById(R.id.vp_news);
		mGvMid = (GridView) view.findViewById(R.id.gv_mid);
		mLvBot = (ListView) view.findViewById(R.id.lv_bot);
		mTxtNewsTitle = (TextView) view.findViewById(R.id.tv_news_title);
		mPiNews = (CirclePageIndicator) view.findViewById(R.id.pi_news);
	}

	void doAsyn() {
		// A missing update-time record for category "7" makes the sync send an empty time. The
		// reply to this first request is ignored.
		NewsBean bean = newsDao.getUpdateTime("7");
		NewsRequest.doSync("1", bean == null ? "" : bean.getUpdateTime(), "",
				"7", "", new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
					}
				}, getActivity(), new HttpSetting(false));
		bean = newsDao.getUpdateTime("0");
		// Only the reply to this second request, for category "0", refreshes the screen and ends
		// the pull-to-refresh state.
		NewsRequest.doSync("1", bean == null ? "" : bean.getUpdateTime(), "1",
				"0", "", new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						// The lists are reloaded from the DAOs, not from obj. The grid is re-read
						// with an empty argument, not the "3" used in onCreate.
						List<NewsBean> lsTempBot = newsDao.queryToListForLV5();
						List<HostMainConfig> lsTempMid = HostHomeDao
								.getConfig("");
						// A null result keeps the current items instead of clearing them.
						if (lsTempMid != null) {
							lsMid.clear();
							lsMid.addAll(lsTempMid);
							mGvAdapter.notifyDataSetChanged();
						}
						if (lsTempBot != null) {
							lsBot.clear();
							lsBot.addAll(lsTempBot);
							mLvAdapter.notifyDataSetChanged();
						}
						mSvBody.onRefreshComplete();
					}

					@Override
					public void handleException(Object obj) {
						super.handleException(obj);
						// The completion is posted to the scroll view's queue so the refresh
						// header resets on the view's thread.
						mSvBody.post(new Runnable() {
							@Override
							public void run() {
								mSvBody.onRefreshComplete();
							}
						});
					}
				}, getActivity(), new HttpSetting(false));
	}

	void doQueryNoAsyn() {
		// When the list is empty, this blank bean stays the cursor. bean is never null here, so
		// the ternary below always calls getUpdateTime.
		NewsBean bean = new NewsBean();
		if (mLvAdapter != null && mLvAdapter.getCount() > 0) {
			NewsBean newsComparator = new NewsBean();
			// NewsBean also serves as the Comparator. The smallest item by its ordering supplies
			// the update time sent as the paging cursor.
			bean = Collections.min(lsBot, newsComparator);
		}
		NewsRequest.doQueryNoSync("1",
				(bean == null ? "" : bean.getUpdateTime()), "1", "0", "",
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						// The reply is cast to a list without a check. Its items are appended to
						// the end without removing duplicates already shown.
						List<NewsBean> lsTempBot = (List<NewsBean>) obj;
						if (lsTempBot != null) {
							lsBot.addAll(lsTempBot);
							mLvAdapter.notifyDataSetChanged();
						}
						mSvBody.onRefreshComplete();
					}

					@Override
					public void handleException(Object obj) {
						super.handleException(obj);
						mSvBody.post(new Runnable() {
							@Override
							public void run() {
								mSvBody.onRefreshComplete();
							}
						});
					}
				}, getActivity(), new HttpSetting(false));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_other:			
			// Opening settings needs a stored employee id; without one the tap opens LoginActivity
			// instead.
			if(StringUtil.isEmpty(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID))){
				Intent loginIntent = new Intent(getActivity(),
						LoginActivity.class);
				startActivity(loginIntent);
			}else{
			Intent intent = new Intent(getActivity(),
					MineSettingActivity.class);
			getActivity().startActivity(intent);
			}
			break;
		default:
			break;
		}
	}
}
