/*
 * Shows a pull-to-refresh list of news items for one category or public account, read from the
 * local NewsDao and refreshed from the server through NewsRequest. The "cls" extra, held in flag,
 * picks the category and is passed to every query and request. A "type" of "66" switches to
 * public-account mode, with the account title and a details button, and a nonzero "from" extra
 * adds a search button. On open and on pull-down, doSync is sent the newest stored update time and
 * the list is then reloaded from the database; on pull-up, doQueryNoSync is sent the oldest shown
 * item's time and the rows it returns are appended. All of these paths change the one listNews
 * object the adapter was built with, then notify the adapter.
 */
package com.jaltatra.ccy.business.news.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.domain.NewsDict;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.pubnum.dao.PublicDao;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.business.pubnum.view.activity.PublicDetailActivity;
import com.jaltatra.ccy.business.sys.view.activity.MessageSearchActivity;
import com.jaltatra.ccy.business.sys.view.adapter.ListHostHomeBotCDAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.SystemUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 
 * 功能描述：群闻 消息列表
 */
public class NewsListActivity extends BaseActivity implements View.OnClickListener {
    PullToRefreshListView mLvNews;
    ListHostHomeBotCDAdapter mAdapter;
    /**
     * Handed to the adapter once, so every later change clears or refills this same object instead
     * of assigning a new list.
     */
    List<NewsBean> listNews;
    NewsDao newsDao = new NewsDao();
    PublicDao publicDao = new PublicDao();

    String flag;// intent: 来源
    String title;// 公共号标题
    /**
     * Stays "1" when the intent has no "type" extra; only "66" changes behaviour here.
     */
    String type = "1";// intent: type
    int from = 0;// intent: from
    @Override
    protected void initParams() {
	// May be null when the extra is absent; later code tests it with StringUtil.isEmpty, and the
	// requests then send "1" as their third argument.
	flag = getIntent().getStringExtra("cls");
	if (getIntent().hasExtra("type"))
	    type = getIntent().getStringExtra("type");
	
	// In public-account mode flag holds the account id, which is used to load the title and mark
	// the account read; otherwise category "7" marks only system messages read, and any other
	// category marks with "".
	if ("66".equals(type)&&StringUtil.isNotEmpty(flag)) {
	    PublicBean bean=publicDao.querybyId(flag);
	    title=bean.getPublic_title();
	    bean.setIsread("1");//更新为已读
	    publicDao.update(bean);
	}else if("7".equals(flag)){//系统信息-更新为已读
	    newsDao.updateToRead("7");
	}else {//群聊,群闻-更新为已读
	    newsDao.updateToRead("");
	}
	// Only a nonzero extra replaces the default 0, and 0 keeps the search button hidden.
	if (getIntent().getIntExtra("from", 0)!=0) {
	    from=getIntent().getIntExtra("from", 0);
	}
    }

    @Override
    protected void setLayout() {
	setContentView(R.layout.activity_news_list);
    }

    @Override
    protected void findViews() {
	mLvNews = (PullToRefreshListView) findViewById(R.id.listview);
    }

    @Override
    protected void setTitle() {
	// 获取对象
	Button mBtnBack = (Button) findViewById(R.id.btn_back);
	ImageView mBtnOther = (ImageView) findViewById(R.id.btn_other);
	TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);

	// 设置监听
	mBtnBack.setOnClickListener(this);

	// When type is also "66", the next block reuses this button and replaces the search icon with
	// the details icon, while onClick still tests from first and opens search.
	if (from!=0) {
	    mBtnOther.setImageResource(R.drawable.icon_search);
	    mBtnOther.setVisibility(View.VISIBLE);
	    mBtnOther.setOnClickListener(this);
	}
	
	// 设置数据
	if ("66".equals(type)) {
	    mTxtTitle.setText(title);
	    mBtnOther.setImageResource(R.drawable.to_user_details_normal);
	    // Converts 8 dp to pixels for this screen so the details icon gets the same padding on any
	    // density.
	    int padding=SystemUtil.dip2px(this, 8);
	    mBtnOther.setPadding(padding, padding, padding, padding);
	    mBtnOther.setVisibility(View.VISIBLE);
	    mBtnOther.setOnClickListener(this);
	}else if("7".equals(flag)){//系统消息时
	    mTxtTitle.setText("系统小秘书");
	}else {
	    // Any other category takes its title from NewsDict, looked up by flag.
	    mTxtTitle.setText(NewsDict.getNewsTypeStr(flag));
	}
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
	// mLvNews is used right after this call, so the list view must already be bound when
	// super.onCreate returns.
	super.onCreate(savedInstanceState);

	// 控件
	listNews = newsDao.queryToListForLV(flag);
	// The DAO can return null; an empty list keeps the adapter and the later clear/addAll calls
	// valid.
	if (listNews == null) {
	    listNews = new ArrayList<NewsBean>();
	}
	mAdapter = new ListHostHomeBotCDAdapter(this, listNews,type);
	mLvNews.setAdapter(mAdapter);

	// 点击
	mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

	    @Override
	    public void onItemClick(AdapterView<?> parent, View view,
		    int position, long id) {
		// Depends on the adapter storing each row's NewsBean under R.id._dataholder.
		NewsBean bean = (NewsBean) view
			.getTag(R.id._dataholder);
		//群闻详情
		Intent minetent = new Intent(NewsListActivity.this,
			NewsDetailActivity.class);
		minetent.putExtra("data", bean);
		// The "type" extra carries the category in flag, not this.type; the separate "basetype"
		// extra is added only for public accounts.
		minetent.putExtra("type", flag);
		//type类型的兼容，公共号走这里
		if ("66".equals(NewsListActivity.this.type))
		    minetent.putExtra("basetype", NewsListActivity.this.type);
		startActivity(minetent);
		//更新为已读
		bean.setIsRead("1");
		// Saves the read flag, then redraws the list so the row shows as read.
		newsDao.update(bean);
		mAdapter.notifyDataSetChanged();
	    }
	});
	// Fetches the newest items on open, as the pull-down does.
	doAsyn();
	// ListView加载更多
	mLvNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
	    @Override
	    public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(getApplicationContext(),
			System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 下拉刷新
		doAsyn();
	    }

	    @Override
	    public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// Update the LastUpdatedLabel
		String label = DateUtils.formatDateTime(getApplicationContext(),
			System.currentTimeMillis(),
			DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
				| DateUtils.FORMAT_ABBREV_ALL);
		refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		// 上拉加载
		doQueryNoAsyn();
	    }
	});
    }
    
    @Override
    public void onClick(View v) {
	switch (v.getId()) {
	case R.id.btn_back:// 返回
	    finish();
	    break;
	case R.id.btn_other:// 消息搜索界面/公共号详情 
	    // from is tested before type, so when both are set the button opens search.
	    if (from!=0) {
		Intent intent = new Intent(this, MessageSearchActivity.class);
		intent.putExtra("infoCls",flag);
		intent.putExtra("title", "名师名校");
		startActivity(intent);
	    }else if ("66".equals(type)) {
		Intent intent = new Intent(this, PublicDetailActivity.class);
		intent.putExtra("pid", flag);
		intent.putExtra("action", "1");//在此界面订阅/取消订阅时，需要退出本界面，带上action
		// Request code 10 is matched in onActivityResult, which clears the list when the result is
		// RESULT_OK.
		startActivityForResult(intent, 10);
	    }else {
		finish();
	    }
	    break;
	default:
	    break;
	}
    }

    /**
     * 下拉异步调
     * 
     * @return void
     */
    void doAsyn() {
	// 同步请求
	NewsBean bean = newsDao.getUpdateTime(flag);
	// Sends the newest stored update time for this category, or "" when nothing is stored, so the
	// server can return only what is newer.
	NewsRequest.doSync("1", bean == null ? "" : bean.getUpdateTime(),
		StringUtil.isEmpty(flag) ? "1" : "", flag, "",
		new ResponseHandler() {

		    @SuppressWarnings("unchecked")
		    public void handleResponse(Object obj) {
			// The response object is ignored; the rows are read back from the database for this
			// category.
			List<NewsBean> lsTempBot = newsDao
				.queryToListForLV(flag);
			// A null result keeps the rows already shown, but the refresh spinner is stopped on
			// every path.
			if (lsTempBot != null) {
			    listNews.clear();
			    listNews.addAll(lsTempBot);
			    mAdapter.notifyDataSetChanged();
			}
			mLvNews.onRefreshComplete();
		    }

		    public void handleException(Object errMsg) {
			super.handleException(errMsg);
			// The error path posts onRefreshComplete through the list view, so it runs on the UI
			// thread.
			mLvNews.post(new Runnable() {
			    @Override
			    public void run() {
				mLvNews.onRefreshComplete();
			    }
			});
		    }
		}, this, new HttpSetting(false));
    }

    /**
     * 上拉异步调
     * 
     * @return void
     */
    void doQueryNoAsyn() {
	// Starts from an empty NewsBean, whose update time is sent when the list is empty.
	NewsBean bean=new NewsBean();
	if (mAdapter != null && mAdapter.getCount() > 0) {
	    // 从列表数据中取出最老的
	    NewsBean newsComparator = new NewsBean();
	    // A fresh NewsBean serves as the comparator, and Collections.min returns the item it
	    // orders first, the oldest by the comment above.
	    bean = Collections.min(listNews, newsComparator);
	}
	NewsRequest.doQueryNoSync("1",
		bean == null ? "" : bean.getUpdateTime(),
		StringUtil.isEmpty(flag) ? "1" : "", flag, "",
		new ResponseHandler() {

		    @SuppressWarnings("unchecked")
		    public void handleResponse(Object obj) {
			// Returned rows are appended after the current ones without checking for duplicates.
			List<NewsBean> lsTempBot = (List<NewsBean>) obj;
			if (lsTempBot != null) {
			    listNews.addAll(lsTempBot);
			    mAdapter.notifyDataSetChanged();
			}
			mLvNews.onRefreshComplete();
		    }

		    public void handleException(Object errMsg) {
			super.handleException(errMsg);
			mLvNews.post(new Runnable() {
			    @Override
			    public void run() {
				mLvNews.onRefreshComplete();
			    }
			});
		    }
		}, this, new HttpSetting(false));
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
            case 10:
        	//清空数据源并且更新UI
        	listNews.clear();
                mAdapter.notifyDataSetChanged();
        	break;
            default:
        	break;
            }
        }  
    }
    
}
