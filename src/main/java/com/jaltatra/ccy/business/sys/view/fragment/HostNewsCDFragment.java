/*
 * Lists news items of one category, picked by the "flag" argument, from NewsDao and refreshes them
 * from the server through NewsRequest. onCreate marks the category as read, and onCreateView loads
 * the local rows into lsBot, binds them and starts a sync. Pull-down repeats the sync and rereads
 * the DAO, while pull-up requests items past a reference update time and appends them. lsBot is
 * the single list the adapter shows, so every update mutates it in place and then notifies the
 * adapter.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.news.view.activity.NewsDetailActivity;
import com.jaltatra.ccy.business.sys.view.adapter.ListHostHomeBotCDAdapter;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HostNewsCDFragment extends Fragment{
	
	PullToRefreshListView mLvBot;
	ListHostHomeBotCDAdapter mLvAdapter;
	
	List<NewsBean> lsBot;
	
	NewsDao newsDao=new NewsDao();
	
	/**
	 * This is null when no arguments were given; it is passed unchanged to every DAO query and
	 * request.
	 */
	String flag;
	
	public static HostNewsCDFragment newInstance(String flag) {
		HostNewsCDFragment f = new HostNewsCDFragment();
		Bundle args = new Bundle();
		args.putString("flag", flag);
		f.setArguments(args);
		return f;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getArguments()!=null){
			flag=getArguments().getString("flag");
		}
		// Only the value "7" is passed through to updateToRead; any other flag, null included,
		// uses "".
		if("7".equals(flag)){
			newsDao.updateToRead("7");
		}else{
			newsDao.updateToRead("");
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_host_news_list_cd, container, false);
		findviews(view);
		// A null query result is replaced with an empty list so the adapter always gets a list it
		// can keep.
		lsBot=newsDao.queryToListForLV(flag);
		if(lsBot==null){
			lsBot=new ArrayList<NewsBean>();
		}
		mLvAdapter=new ListHostHomeBotCDAdapter(getActivity(), lsBot);
		mLvBot.setAdapter(mLvAdapter);
		mLvBot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				NewsBean bean=(NewsBean)arg1.getTag(R.id._dataholder);
				Intent intent=new Intent(getActivity(),NewsDetailActivity.class);
				intent.putExtra("data", bean);
				intent.putExtra("type", bean.getInfoCls());
				getActivity().startActivity(intent);
			}
		});
		// A sync also runs as soon as the view is built, not only on pull-down.
		doAsyn();
		mLvBot.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
        	@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				doAsyn();
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				doQueryNoAsyn();
			}
		});
		return view;
	}
	void findviews(View view) {
		mLvBot = (PullToRefreshListView) view.findViewById(R.id.listview);
	}
	/**
	 * The request is sent with the stored update time for this flag, or "" when there is none. The
	 * third argument is "1" when StringUtil.isEmpty(flag) holds, for example for an empty flag,
	 * and "" otherwise.
	 */
	void doAsyn(){
		NewsBean bean=newsDao.getUpdateTime(flag);
		NewsRequest.doSync("1", bean==null?"":bean.getUpdateTime(), StringUtil.isEmpty(flag)?"1":"", flag, "", new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				// The response object is not read; the rows are reread from the DAO and replace
				// lsBot's contents.
				List<NewsBean> lsTempBot=newsDao.queryToListForLV(flag);
				if(lsTempBot!=null){
					lsBot.clear();lsBot.addAll(lsTempBot);
					mLvAdapter.notifyDataSetChanged();
				}
				mLvBot.onRefreshComplete();
			}
			public void handleException(Object obj) {
				super.handleException(obj);
				// The failure path posts onRefreshComplete to the view's queue, while the success
				// path calls it directly.
				mLvBot.post(new Runnable() {
					@Override
					public void run() {
						mLvBot.onRefreshComplete();
					}
				});
			}
		}, getActivity(), new HttpSetting(false));
	}
	/**
	 * The request starts from a blank NewsBean. When the list has rows, it uses the smallest
	 * element of lsBot by NewsBean's own comparator and sends that element's update time as the
	 * reference.
	 */
	void doQueryNoAsyn(){
		NewsBean bean=new NewsBean();
		if(mLvAdapter!=null&&mLvAdapter.getCount()>0){
			NewsBean newsComparator=new NewsBean();
			bean=Collections.min(lsBot, newsComparator);
		}
		NewsRequest.doQueryNoSync("1", bean==null?"":bean.getUpdateTime(), StringUtil.isEmpty(flag)?"1":"", flag, "", new ResponseHandler() {
			@SuppressWarnings("unchecked")
			@Override
			public void handleResponse(Object obj) {
				// Unlike doAsyn, the returned list is used directly and appended after the current
				// rows without clearing them.
				List<NewsBean> lsTempBot=(List<NewsBean>)obj;
				if(lsTempBot!=null){
					lsBot.addAll(lsTempBot);
					mLvAdapter.notifyDataSetChanged();
				}
				mLvBot.onRefreshComplete();
			}
			public void handleException(Object obj) {
				super.handleException(obj);
				mLvBot.post(new Runnable() {
					@Override
					public void run() {
						mLvBot.onRefreshComplete();
					}
				});
			}
		}, getActivity(), new HttpSetting(false));
	}
}
