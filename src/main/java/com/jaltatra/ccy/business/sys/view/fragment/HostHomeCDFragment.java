/*
 * Runs the home tab: a pull-to-refresh scroll view holding a banner pager with indicator and
 * title, three image buttons, a score banner and a news list. onCreate fills the news list from
 * the local NewsDao cache and leaves the banner list empty. onCreateView binds the views and
 * adapters, then calls doAsyn. doAsyn fetches ad entries, which parseAd splits into pager pages
 * and the three button images, and syncs news before reloading the list from the DAO. Pulling up
 * calls doQueryNoAsyn, which appends more items to the same list. Banner and button taps go
 * through doAction, which maps an entry's ad type and link code to an activity to start.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.view.activity.ActiveInfoActivity;
import com.jaltatra.ccy.business.events.view.activity.ActiveListActivity;
import com.jaltatra.ccy.business.match.dao.SchoolDao;
import com.jaltatra.ccy.business.match.domain.GetCompCfg;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.match.view.activity.MatchDetailActivity;
import com.jaltatra.ccy.business.match.view.activity.MatchHostActivity;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.news.view.activity.NewsDetailActivity;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalWebActivity;
import com.jaltatra.ccy.business.sys.view.adapter.ListHostHomeBotCDAdapter;
import com.jaltatra.ccy.business.sys.view.adapter.PagerHostHomeNewsCDAdapter;
import com.jaltatra.ccy.business.trophy.view.activity.TrophyActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.widget.NestedSupportPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

public class HostHomeCDFragment extends Fragment implements View.OnClickListener {

	/**
	 * Set in onCreate by casting the host activity, so any activity hosting this fragment must
	 * implement FragmentCallBack, or the cast throws ClassCastException.
	 */
	FragmentCallBack callback;
	// 顶部viewpage队列
	PullToRefreshScrollView mSvBody;
	NestedSupportPager mVpNews;
	PagerHostHomeNewsCDAdapter mVpAdapter;
	/**
	 * Starts empty and is passed only to the first setVP; later ad responses build a fresh list
	 * through parseAd instead of filling this one.
	 */
	List<HomeConfigBean> lsNews;
	// 底部列表
	ListView mLvBot;
	ListHostHomeBotCDAdapter mLvAdapter;
	/**
	 * Shared by reference with mLvAdapter, so refreshes change this list in place and then notify
	 * the adapter; assigning a new list would leave the adapter showing the old one.
	 */
	List<NewsBean> lsBot;

	TextView mTxtNewsTitle;
	CirclePageIndicator mPiNews;// vp指示器
	ImageView ivBtn1;
	ImageView ivBtn2;
	ImageView ivBtn3;
	LinearLayout mLytBannar;
	
	
	/**
	 * Local news store: both the initial and the refreshed list come from queryToListForLV5, and
	 * getUpdateTime("0") supplies the sync timestamp.
	 */
	NewsDao newsDao = new NewsDao();
	
	public static HostHomeCDFragment newInstance() {
		HostHomeCDFragment fragment = new HostHomeCDFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The DAO result may be null; the check below swaps in an empty list so the adapter and
		// the item count always see a list.
		lsBot = newsDao.queryToListForLV5();
		if (lsNews == null) {
			lsNews = new ArrayList<HomeConfigBean>();
		}
		if (lsBot == null) {
			lsBot = new ArrayList<NewsBean>();
		}

		callback = (FragmentCallBack) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_host_main_cd, container,
				false);
		// Must run first, since the adapter wiring, setVP and the refresh listener all use the
		// view fields it assigns.
		findviews(view);
		mLvAdapter = new ListHostHomeBotCDAdapter(getActivity(), lsBot);
		mLvBot.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The bean is read from the row view's _dataholder tag, not looked up in lsBot by
				// position.
				NewsBean bean = (NewsBean) view
						.getTag(R.id._dataholder);
				Intent intent = new Intent(getActivity(),
						NewsDetailActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("type", bean.getInfoCls());
				getActivity().startActivity(intent);
			}
		});
		// Attaches an adapter over the still-empty lsNews so the pager and indicator are wired
		// before doAsyn's response replaces the adapter.
		setVP(lsNews);
		mLvBot.setAdapter(mLvAdapter);
		// Fetches data as soon as the view exists, without waiting for the user to pull.
		doAsyn();
		// Pulling down runs a full refresh through doAsyn; pulling up loads more through
		// doQueryNoAsyn. Both first stamp the header's last-updated label with the current date
		// and time in abbreviated form.
		mSvBody.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				// Update the LastUpdatedLabel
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
				doQueryNoAsyn();
			}
		});
		// Posted so fullScroll runs after the view has been laid out and the scroll view has
		// measured content to move through.
		mSvBody.post(new Runnable() {

			@Override
			public void run() {
				mSvBody.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
			}
		});
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// 当fragment之间切换时把界面滚到顶部
		if (isVisibleToUser && mSvBody != null) {
			mSvBody.post(new Runnable() {

				@Override
				public void run() {
					mSvBody.getRefreshableView().fullScroll(
							ScrollView.FOCUS_UP);
				}
			});
		}
	}

	/**
	 * Splits ad entries by getAdCls. "671" entries go into the returned pager list in input order.
	 * "672", "673" and "674" each load an image into ivBtn1, ivBtn2 or ivBtn3 with a placeholder
	 * drawable and store the bean as that button's _dataobj tag for onClick. Any other class is
	 * dropped. If two entries share a button class, the later one wins. For example, classes [671,
	 * 672, 671, 999] return two pages and set only ivBtn1.
	 */
	List<HomeConfigBean> parseAd(List<HomeConfigBean> lsdata) {
		List<HomeConfigBean> ls = new ArrayList<HomeConfigBean>();
		for (HomeConfigBean b : lsdata) {
			if ("671".equals(b.getAdCls())) {
				ls.add(b);
			} else if("672".equals(b.getAdCls())){
        		// The image URL is the fixed server prefix followed by the entry's path.
        		ImageLoader.getInstance().displayImage("http://www.app.example:8082/app/"+b.getPath(), ivBtn1,
        				BaseApplication.getBaseImageOptions(R.drawable.ccy_host_home_cd1));
        		ivBtn1.setTag(R.id._dataobj, b);
        	}else if("673".equals(b.getAdCls())){
        		ImageLoader.getInstance().displayImage("http://www.app.example:8082/app/"+b.getPath(), ivBtn2,
        				BaseApplication.getBaseImageOptions(R.drawable.ccy_host_home_cd2));
        		ivBtn2.setTag(R.id._dataobj, b);
        	}else if("674".equals(b.getAdCls())){
        		ImageLoader.getInstance().displayImage("http://www.app.example:8082/app/"+b.getPath(), ivBtn3,
        				BaseApplication.getBaseImageOptions(R.drawable.ccy_host_home_cd3));
        		ivBtn3.setTag(R.id._dataobj, b);
        	}
		}
		return ls;
	}

	/**
	 * Each call creates a new adapter over lsdata, sets the touch and page listeners again and
	 * rebinds the indicator to the pager.
	 */
	void setVP(List<HomeConfigBean> lsdata) {
		mVpAdapter = new PagerHostHomeNewsCDAdapter(getActivity(), lsdata);

		mVpNews.setAdapter(mVpAdapter);
		mVpNews.setOnSingleTouchListener(new NestedSupportPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch() {
				// A tap reads the bean from the current page view's _dataholder tag through
				// getCur. A page without a tag does nothing.
				HomeConfigBean bean = (HomeConfigBean) mVpAdapter.getCur(
						mVpNews.getCurrentItem()).getTag(R.id._dataholder);
				if (bean != null) {
					doAction(bean);
				}
			}
		});
		mPiNews.setViewPager(mVpNews);
		mPiNews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				HomeConfigBean bean = mVpAdapter.getItem(0);
				mTxtNewsTitle.setText(bean.getNextTitle());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// getItem(0) is read only when the list has at least one entry; setVP is first called from
		// onCreateView with lsNews, which onCreate left empty.
		if (!lsdata.isEmpty()) {
			HomeConfigBean bean = mVpAdapter.getItem(0);
			mTxtNewsTitle.setText(bean.getNextTitle());
		}
	}

	/**
	 * Binds every view field and makes this fragment the click listener for the three buttons and
	 * the score banner. Each id must exist in the inflated layout, or a setOnClickListener call
	 * here throws NullPointerException.
	 */
	void findviews(View view) {
		mSvBody = (PullToRefreshScrollView) view.findViewById(R.id.sv_body);
		mVpNews = (NestedSupportPager) view.findViewById(R.id.vp_news);
		mLvBot = (ListView) view.findViewById(R.id.lv_bot);
		mTxtNewsTitle = (TextView) view.findViewById(R.id.tv_news_title);
		mPiNews = (CirclePageIndicator) view.findViewById(R.id.pi_news);
		ivBtn1 = (ImageView) view.findViewById(R.id.iv_btn1);
		ivBtn2 = (ImageView) view.findViewById(R.id.iv_btn2);
		ivBtn3 = (ImageView) view.findViewById(R.id.iv_btn3);
		mLytBannar = (LinearLayout) view.findViewById(R.id.lyt_bannar);
		ivBtn1.setOnClickListener(this);
		ivBtn2.setOnClickListener(this);
		ivBtn3.setOnClickListener(this);
		mLytBannar.setOnClickListener(this);
	}

	// 异步请求手动刷新,
	void doAsyn() {
		// Two independent requests start here: ad config and news sync. Only the news request's
		// handlers end the pull-to-refresh indicator. The ad handler replaces the pager only when
		// it receives a non-null list.
		HostRequest.syncAd(new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				@SuppressWarnings("unchecked")
				List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) obj;
				if (lsTempNews != null) {
					setVP(parseAd(lsTempNews));
				}
			}
		}, getActivity());
		// The sync sends the stored update time for "0", or an empty string when the DAO has no
		// such record.
		NewsBean bean = newsDao.getUpdateTime("0");
		NewsRequest.doSync("1", bean == null ? "" : bean.getUpdateTime(), "1",
				"0", "", new ResponseHandler() {

					@Override
					public void handleResponse(Object obj) {
						// The handler ignores obj and reads the list again from the DAO, so synced
						// items reach the screen through the local store. The list is replaced in
						// place to keep the adapter's reference.
						List<NewsBean> lsTempBot = newsDao
								.queryToListForLV5();
						if (lsTempBot != null) {
							lsBot.clear();
							lsBot.addAll(lsTempBot);
							mLvAdapter.notifyDataSetChanged();
						}
						// 刷新完成后即可把刷新动作消失并且应该把SCrollview的滚动Y坐标滚到0,
						// 等此处2个动作都完成后就应该通知pulltorefresh刷新完成了
						mSvBody.post(new Runnable() {

							@Override
							public void run() {
								mSvBody.getRefreshableView().fullScroll(
										ScrollView.FOCUS_UP);
							}
						});

						// Runs at once, while the scroll to top is posted; the exception path
						// below posts the completion call instead.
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

	/**
	 * Loads more items. bean starts as an empty NewsBean. If the adapter already has rows,
	 * Collections.min picks the smallest item in lsBot, using a NewsBean as the Comparator, and
	 * that item's update time is sent as the paging value. With an empty list, the new bean's own
	 * update time is sent.
	 */
	void doQueryNoAsyn() {
		NewsBean bean = new NewsBean();
		if (mLvAdapter != null && mLvAdapter.getCount() > 0) {
			NewsBean newsComparator = new NewsBean();
			bean = Collections.min(lsBot, newsComparator);
		}
		NewsRequest.doQueryNoSync("1", bean == null ? "" : bean.getUpdateTime(),
				"1", "0", "", new ResponseHandler() {

					@Override
					public void handleResponse(Object obj) {
						@SuppressWarnings("unchecked")
						List<NewsBean> lsTempBot = (List<NewsBean>) obj;
						if (lsTempBot != null) {
							// Results are appended to the end of the shared list without any
							// duplicate check, then the adapter is notified.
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
		case R.id.lyt_bannar://成绩查询
			scoreQuery();
			break;
		case R.id.iv_btn1:
		case R.id.iv_btn2:
		case R.id.iv_btn3:
			// A button with no tag does nothing. That happens before the ad response arrives, or
			// when no entry had its class.
			if (v.getTag(R.id._dataobj) != null) {
				HomeConfigBean b = (HomeConfigBean) v
						.getTag(R.id._dataobj);
				if (b != null) {
					doAction(b);
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * adType "1" opens the web screen with picHref as the URL. adType "2" treats picHref as a code
	 * that opens a news list category, the activity list or the trophy screen, or checks
	 * enrollment. adType "3" opens a news detail or an activity detail keyed by appFuncode. Any
	 * other adType, or an unmatched picHref, does nothing.
	 */
	void doAction(HomeConfigBean b) {
		if (b != null) {
			if ("1".equals(b.getAdType())) {//简单web界面
				Intent intent = new Intent(getActivity(),
						UniversalWebActivity.class);
				intent.putExtra("type", 3);
				intent.putExtra("url", b.getPicHref());
				startActivity(intent);
			} else if ("2".equals(b.getAdType())) {
				// For example, adType "2" with picHref "664" opens NewsListActivity with cls "1".
				if ("661".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("cls", "2");
					startActivity(intent);
				} else if ("664".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("cls", "1");
					startActivity(intent);
				} else if ("666".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("cls", "61");
					startActivity(intent);
				} else if ("663".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("cls", "19");
					startActivity(intent);
				} else if ("667".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("cls", "62");
					startActivity(intent);
				} else if ("662".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("cls", "3");
					startActivity(intent);
				} else if ("665".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							ActiveListActivity.class);
					startActivity(intent);
				} else if ("668".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							NewsListActivity.class);
					intent.putExtra("cls", "63");
					startActivity(intent);
				} else if ("669".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							TrophyActivity.class);
					startActivity(intent);
				}else if ("680".equals(b.getPicHref())) {
					// Instead of starting a screen directly, this asks the server for enrollment
					// status for GetCompCfg.getYear(), and doPrepare picks the screen.
					doPrepare(GetCompCfg.getYear());
				}
			} else if ("3".equals(b.getAdType())) {
				if ("1".equals(b.getPicHref())) {
					Intent intent = new Intent(getActivity(),
							NewsDetailActivity.class);
					intent.putExtra("newsid", b.getAppFuncode());
					intent.putExtra("type", "2");
					startActivity(intent);
				} else if ("2".equals(b.getPicHref())) {
					// With appFuncode "12" and stored uid "u7", the extra becomes
					// "actId=12&userId=u7".
					String paramFormat = "actId=%s&userId=%s";
					String uid = SPUtil
							.getString(Constants.SP_LOGIN_EMPLOYEEID);
					// With no stored employee id, the login screen opens instead. Nothing here
					// reopens the activity detail after login.
					if (StringUtil.isEmpty(uid)) {
						Intent loginIntent = new Intent(getActivity(),
								LoginActivity.class);
						startActivity(loginIntent);
					} else {
						Intent intent = new Intent(getActivity(),
								ActiveInfoActivity.class);
						intent.putExtra(
								"param",
								String.format(paramFormat, b.getAppFuncode(),
										uid));
						startActivity(intent);
					}
				}

			}
		}
	}
	
	//准备报名相关信息
		void  doPrepare(String year){
			// Sends the school table's stored update time and the year. A non-empty "signupid" in
			// the JSON reply opens MatchDetailActivity with a MatchInfo that carries only that id;
			// otherwise MatchHostActivity opens. No handleException override exists here, so
			// failures go to ResponseHandler's default handling.
			SchoolDao dao = new SchoolDao();
			String time = dao.getUpdateTime();
			MatchRequest.doPrepare(time, year,
					new ResponseHandler() {

						@Override
						public void handleResponse(Object obj) {
							// optString returns an empty string when the key is missing, so a
							// reply without "signupid" leads to the host screen.
							String id = ((JSONObject) obj).optString("signupid");
							if (StringUtil.isNotEmpty(id)) {
								MatchInfo info = new MatchInfo();
								info.setId(id);
								Intent intent = new Intent(getActivity(),
										MatchDetailActivity.class);
								intent.putExtra("info", info);
								startActivity(intent);
							} else {
								Intent intent = new Intent(getActivity(),
										MatchHostActivity.class);
								startActivity(intent);
							}
						}
					}, getActivity(), new HttpSetting(false));
		}

		/**
		 * Opens TrophyActivity, the same screen that picHref "669" reaches through doAction.
		 */
		void scoreQuery() {
			Intent intent = new Intent(getActivity(),
					TrophyActivity.class);
			startActivity(intent);
		}

}
