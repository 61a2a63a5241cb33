/*
 * Shows one news item: title, date, category, read/like/comment counts, a cover image, and an HTML
 * body that a WebView page pulls through a JavaScript bridge. The item comes from the "data"
 * extra, else from NewsDao by "newsid", else a placeholder. doAsyn asks the server to sync the
 * item; on response it reloads it from NewsDao, re-runs init and records the visit through
 * doRecord. A like is posted as an empty type-"1" comment and bumps the count locally before
 * re-syncing. Comments open NewsCommentListActivity with request code 9, which re-syncs on
 * RESULT_OK. A receiver registered in onCreate and unregistered in onDestroy re-runs init on the
 * push sync broadcast.
 */
package com.jaltatra.ccy.business.news.view.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.dao.NewsCollectDao;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.domain.NewsCommentBean;
import com.jaltatra.ccy.business.news.domain.NewsDict;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.pubnum.dao.PublicDao;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.share.ShareActivity;
import com.jaltatra.ccy.core.util.DateUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 新闻详情类
 * 
 */
public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {
	WebView mWvContent;
	LinearLayout mLytZan, mLytComment, mLytZhuan;

	ImageView mIvHead;

	TextView mTvTitle, mTvType, mTvDate, mTvReadNum, mTvZanCount,
			mTvCommentCount;

	NewsBean bean;
	/**
	 * flag holds the "type" extra; it picks the title text, and when basetype is "66" it is used
	 * as a PublicDao id.
	 */
	String flag, basetype;

	NewsDao newsDao = new NewsDao();
	PublicDao publicDao = new PublicDao();
	NewsCollectDao dao = new NewsCollectDao();

	/**
	 * Only set when no bean extra was given; MyReceiver uses it to reload the item.
	 */
	String newsid;
	String title;
	MyReceiver myReceiver;

	@Override
	protected void initParams() {
		flag = getIntent().getStringExtra("type");
		bean = (NewsBean) getIntent().getSerializableExtra("data");
		if (getIntent().hasExtra("basetype"))
			basetype = getIntent().getStringExtra("basetype");
		// Fallback order: local row by newsid, then a placeholder, so bean is never null after
		// this method.
		if (bean == null) {
			newsid = getIntent().getStringExtra("newsid");
			if (StringUtil.isNotEmpty(newsid))
				bean = newsDao.querybyId(newsid);
			if (bean == null) {
				bean = new NewsBean();
				if (StringUtil.isNotEmpty(newsid))
					bean.setInfoId(newsid);
				bean.setInfoTitle("请稍后...");
			}
		}
		// For basetype "66" the title comes from the public-account record looked up by flag;
		// setTitle falls back to a fixed label when it is missing.
		if ("66".equals(basetype)) {
			PublicBean publicbean = publicDao.querybyId(flag);
			if (publicbean != null)
				title = publicbean.getPublic_title();
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_news_detail_content);
	}

	@Override
	protected void findViews() {

		mTvType = (TextView) findViewById(R.id.tv_type);
		mTvTitle = (TextView) findViewById(R.id.tv_title);
		mTvDate = (TextView) findViewById(R.id.tv_date);
		mIvHead = (ImageView) findViewById(R.id.iv_head);

		mWvContent = (WebView) findViewById(R.id.wv_content);
		mLytComment = (LinearLayout) findViewById(R.id.layout_comment);
		mLytZan = (LinearLayout) findViewById(R.id.layout_zan);
		mLytZhuan = (LinearLayout) findViewById(R.id.layout_zhuan);

		mTvReadNum = (TextView) findViewById(R.id.txt_read_count);
		mTvZanCount = (TextView) findViewById(R.id.txt_zan_count);
		mTvCommentCount = (TextView) findViewById(R.id.txt_comment_count);

		mLytZhuan.setOnClickListener(this);
		mLytZan.setOnClickListener(this);
		mLytComment.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		ImageView mBtnBack = (ImageView) findViewById(R.id.btn_back);
		ImageView mBtnOther = (ImageView) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);

		if ("66".equals(basetype)) {
			mBtnOther.setVisibility(View.VISIBLE);
			if (StringUtil.isEmpty(title))
				mTxtTitle.setText("公众号");
			else
				mTxtTitle.setText(title);
		} else {
			mBtnOther.setVisibility(View.VISIBLE);
			// Maps flag to the header text: "1", "19", "3" and "7" have their own titles, and any
			// other value gets the default.
			if ("1".equals(flag))
				mTxtTitle.setText(R.string.ccy_host_main_group_msdp);
			else if ("19".equals(flag))
				mTxtTitle.setText(R.string.ccy_host_main_group_zwxl);
			else if ("3".equals(flag))
				mTxtTitle.setText(R.string.ccy_host_main_group_yxzw);
			else if ("7".equals(flag))
				mTxtTitle.setText("通知详情");
			else
				mTxtTitle.setText(R.string.ccy_host_main_group_cczx);
		}

		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The receiver is registered before init and doAsyn run; onDestroy must unregister it.
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.ccy.jpush.news.sync");
		myReceiver = new MyReceiver();
		registerReceiver(myReceiver, mFilter);
		init();
		doAsyn();
	}

	/**
	 * Called again after every sync and from the receiver, so each step here must tolerate
	 * repeating.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	void init() {
		// If infoCls matches a public-account record, its title replaces the header text set in
		// setTitle.
		if (bean != null) {
			if (StringUtil.isNotEmpty(bean.getInfoCls())) {
				PublicDao publicdao = new PublicDao();
				PublicBean publicbean = publicdao.querybyId(bean.getInfoCls());
				if (publicbean != null) {
					TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
					mTxtTitle.setText(publicbean.getPublic_title());
				}
			}
		}

		int readNum = StringUtil.parseInt(bean.getReadnum());
		showText(mTvReadNum, readNum);

		showPLCount();
		showDZCount();

		mTvTitle.setText(bean.getInfoTitle());
		String d = DateUtil.getStringByFormat(bean.getUpdateTime(),
				DateUtil.dateFormatMDHM_china);
		if (StringUtil.isNotEmpty(d)) {
			mTvDate.setText(d);
		}
		mTvType.setText("分类:" + NewsDict.getNewsTypeStr(bean.getInfoCls()));

		String file = "";

		// Cover source: a value containing "drawable" is used as is; otherwise the first
		// comma-separated entry is appended to the server base path, e.g. "a.jpg,b.jpg" uses
		// "a.jpg". A null source leaves file empty.
		if (bean.getInfoSource() != null) {
			if (bean.getInfoSource().contains("drawable")) {
				file = bean.getInfoSource();
			} else {
				String[] files = bean.getInfoSource().split(",");
				if (files.length > 0) {
					file = "http://www.app-server.example:8082/ServerBase/" + files[0];
				}
			}
		}

		ImageLoader.getInstance().displayImage(file, mIvHead,
				BaseApplication.getBaseImageOptions(R.drawable.ccy_universal_img));

		// Load the content page only once; it pulls the HTML through getPrivate()
		if (StringUtil.isEmpty(mWvContent.getUrl())
				&& StringUtil.isNotEmpty(bean.getInfoContent())) {
			// The getUrl check means a body that changes in a later sync is not loaded again into
			// the WebView.
			mWvContent.getSettings().setJavaScriptEnabled(true);
			// Exposes this activity to the page as "javatojs", so private.html can call
			// getPrivate.
			mWvContent.addJavascriptInterface(this, "javatojs");
			mWvContent.loadUrl("file:///android_asset/www/private.html");
		}
		// Marks the item read in local storage each time init runs.
		bean.setIsRead("1");
		newsDao.update(bean);

		if ("7".equals(flag)) {

		}
	}

	/**
	 * Called by the page's script (on a WebView thread, not the UI thread); rewrites relative
	 * image sources that start with "../..//" to the absolute server base so images resolve from
	 * the local asset page.
	 */
	@JavascriptInterface
	public String getPrivate() {

		String str = bean.getInfoContent();
		str = str.replace("src=\"../..//", "src=\"http://www.app-server.example:8082/ServerBase/");
		return str;
	}

	void showPLCount() {
		int commentCount = StringUtil.parseInt(bean.getPlCount());
		showText(mTvCommentCount, commentCount);
	}

	void showDZCount() {
		int zanCount = StringUtil.parseInt(bean.getDzCount());
		showText(mTvZanCount, zanCount);
	}

	/**
	 * Counts of zero or less leave the previous text unchanged; counts above 99999 show as
	 * "99999+". For example, 42 shows " 42" and 123456 shows " 99999+", with a leading space.
	 */
	void showText(TextView v, int count) {
		if (count > 0) {
			String str;
			if (count > 99999)
				str = "99999+";
			else
				str = String.valueOf(count);
			v.setText(String.format(" %s", str));
		}
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_comment: {
			// The placeholder bean may have no id, so every action needs a non-empty infoId as
			// well as a login.
			if (checklogin() && !StringUtil.isEmpty(bean.getInfoId())) {

				Intent intent = new Intent(NewsDetailActivity.this,
						NewsCommentListActivity.class);
				intent.putExtra("data", bean);
				startActivityForResult(intent, 9);
			}

			break;
		}
		case R.id.layout_zan: {

			if (checklogin() && !StringUtil.isEmpty(bean.getInfoId())) {
				doComment();
			}
			break;
		}
		case R.id.layout_zhuan: {
			if (checklogin() && !StringUtil.isEmpty(bean.getInfoId())) {
				// Share with flag "3" sends the abstract as content; btn_other below sends flag
				// "1" with the title as content. Both pass the info id as "url".
				Intent zhuanIntent = new Intent(this, ShareActivity.class);
				zhuanIntent.putExtra("content", bean.getInfoAbstract());
				zhuanIntent.putExtra("title", bean.getInfoTitle());
				zhuanIntent.putExtra("url", bean.getInfoId());
				zhuanIntent.putExtra("flag", "3");
				startActivity(zhuanIntent);
			}

			break;
		}
		case R.id.btn_back: {
			finish();
			break;
		}
		case R.id.btn_other: {
			if (checklogin() && !StringUtil.isEmpty(bean.getInfoId())) {
				Intent recommendIntent = new Intent(this, ShareActivity.class);
				recommendIntent.putExtra("content", bean.getInfoTitle());
				recommendIntent.putExtra("title", bean.getInfoTitle());
				recommendIntent.putExtra("url", bean.getInfoId());
				recommendIntent.putExtra("flag", "1");
				startActivity(recommendIntent);
			}
			break;
		}
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// NewsCommentListActivity returns RESULT_OK only after a comment or reply was posted.
			case 9: {
				doAsyn();
				break;
			}
			}
		}
	}

	void doAsyn() {
		// The response object is ignored; the fresh copy is read from NewsDao, so this relies on
		// the request having stored the item locally. Failures are ignored and keep the current
		// view.
		NewsRequest.doSyncByIdForAct(bean.getInfoId(),
						new ResponseHandler() {

							@Override
							public void handleResponse(Object obj) {
								NewsBean b = newsDao.querybyId(bean.getInfoId());
								if (b != null) {
									bean = b;
									init();
									// Runs after every successful sync, including the ones
									// triggered by a like or a returning comment list.
									doRecord();
								}
							}
							@Override
							public void handleException(Object obj) {
							}
						}, NewsDetailActivity.this, new HttpSetting(false));
	}

	void doRecord() {
		NewsRequest.doRecordById(bean.getInfoId(), new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {

			}
		}, NewsDetailActivity.this, new HttpSetting(false));

	}

	/**
	 * A like is sent as a comment with empty content and type "1", unlike the type "2" used for
	 * written comments.
	 */
	NewsCommentBean makeCommentBean() {
		NewsCommentBean commentbean = new NewsCommentBean();
		commentbean.setInfo_id(bean.getInfoId());
		commentbean.setContent("");
		commentbean.setBak1("");
		commentbean.setBak2("");
		commentbean.setCommenter(SPUtil
				.getString(Constants.SP_LOGIN_EMPLOYEEID));
		commentbean.setComment_type("1");
		return commentbean;
	}

	void doComment() {
		NewsRequest.doComment(makeCommentBean(), new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				// Local +1 gives immediate feedback, e.g. "4" becomes "5"; the doAsyn that follows
				// then replaces bean with the stored copy.
				int zanCount = StringUtil.parseInt(bean.getDzCount());
				bean.setDzCount(String.valueOf(zanCount + 1));
				showDZCount();
				ToastUtils.show("点赞成功");
				doAsyn();
			}
		}, NewsDetailActivity.this, new HttpSetting(true));
	}

	/**
	 * Reloads the item from NewsDao only when the screen was opened by newsid; otherwise it keeps
	 * the current bean and only re-runs init.
	 */
	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ccy.jpush.news.sync".equals(intent.getAction())) {
				if (StringUtil.isNotEmpty(newsid)) {
					NewsBean b = newsDao.querybyId(newsid);
					if (b != null)
						bean = b;
				}
				if (bean == null) {
					bean = new NewsBean();
					bean.setInfoTitle("请稍后...");
				}
				init();
			}
		}
	}

}
