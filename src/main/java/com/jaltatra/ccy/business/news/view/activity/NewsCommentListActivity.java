/*
 * Shows the comments on one news item, passed in the "data" extra, and lets the user post a new
 * comment or a reply. doAsyn fetches the list through NewsRequest.doCommentSync and refills the
 * adapter's list in place. New comments, started by tapping the comment bar, and replies, started
 * by the adapter's listener, both open UniversalEditPopupActvity with request code 10. The shared
 * field flag records which one was started, so onActivityResult builds the matching bean and posts
 * it through doComment. A successful post reloads the list and sets RESULT_OK, so the opening
 * screen can refresh its counts.
 */
package com.jaltatra.ccy.business.news.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.domain.NewsCommentBean;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.news.view.adapter.ListNewsCommentCDAdapter;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditPopupActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.listener.UniversalListener;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.util.UtilMethod;

import java.util.ArrayList;
import java.util.List;

/**
 * 留言列表类
 * 
 */
public class NewsCommentListActivity extends BaseActivity implements
		View.OnClickListener {

	ListView mLvNews;

	LinearLayout mLytComment;

	ListNewsCommentCDAdapter mAdapter;

	/**
	 * Same list instance given to the adapter; doAsyn changes it with clear/addAll instead of
	 * replacing it, so the adapter keeps seeing the current data.
	 */
	List<NewsCommentBean> listNews;

	NewsBean bean;

	/**
	 * "1" means a top-level comment and "2" means a reply; it is set before the editor is
	 * launched, read in onActivityResult, then put back to "1".
	 */
	String flag = "1";

	@Override
	protected void initParams() {
		// Later steps (doAsyn, makeCommentBean, makeRelpyCommentBean) call bean.getInfoId()
		// without a null check, so the caller must supply this extra.
		bean = (NewsBean) getIntent().getSerializableExtra("data");
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_news_comment_list);

	}

	@Override
	protected void findViews() {
		mLvNews = (ListView) findViewById(R.id.listview);
		mLytComment = (LinearLayout) findViewById(R.id.layout_comment_content);
		mLytComment.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);

		mTxtTitle.setText(R.string.ccy_news_comment_title);
		mBtnOther.setVisibility(View.INVISIBLE);

		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (listNews == null) {
			listNews = new ArrayList<NewsCommentBean>();
		}
		// mLvNews is used here, so it must already be assigned when super.onCreate returns.
		mAdapter = new ListNewsCommentCDAdapter(NewsCommentListActivity.this,
				listNews);
		// Reply path: the adapter passes at least two args, forwarded as "id" and "param1"; the
		// editor hands them back and they become bak1 and bak2 of the reply.
		mAdapter.setListener(new UniversalListener() {

			@Override
			public void callback(String... args) {
				flag = "2";
				startActivityForResult(
						new Intent(NewsCommentListActivity.this,
								UniversalEditPopupActvity.class)
								.putExtra("id", args[0])
								.putExtra("param1", args[1])
								.putExtra("flag", flag), 10);
			}
		});
		mLvNews.setAdapter(mAdapter);
		doAsyn();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.layout_comment_content: {
			flag = "1";
			// No "id"/"param1" extras here, so the result carries nulls for them, which
			// makeCommentBean never reads.
			startActivityForResult(new Intent(NewsCommentListActivity.this,
					UniversalEditPopupActvity.class).putExtra("flag", flag), 10);
			break;
		}
		case R.id.btn_back: {
			finish();
			break;
		}
		}
	}

	void doAsyn() {
		NewsCommentBean updatebean = null;
		if (0 == 0) {
			updatebean = null;
		}
		// update_time stays empty because updatebean is null, so every call requests the whole
		// list.
		String update_time = "";
		if (updatebean != null)
			update_time = updatebean.getUpdate_time();
		NewsRequest.doCommentSync(bean.getInfoId(), "2", update_time,
				new ResponseHandler() {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResponse(Object obj) {
						List<NewsCommentBean> lsTempBot = (List<NewsCommentBean>) obj;
						// A null response keeps the list that is showing; a non-null one replaces
						// it entirely.
						if (lsTempBot != null) {
							listNews.clear();
							listNews.addAll(lsTempBot);
							mAdapter.notifyDataSetChanged();
						}
					}
				}, NewsCommentListActivity.this, new HttpSetting(true));
	}

	/**
	 * Top-level comment: bak1/bak2 empty, commenter from the stored login employee id, and type
	 * "2", the same type doAsyn asks for.
	 */
	NewsCommentBean makeCommentBean(String data) {
		NewsCommentBean commentbean = new NewsCommentBean();
		commentbean.setInfo_id(bean.getInfoId());
		commentbean.setContent(data);
		commentbean.setBak1("");
		commentbean.setBak2("");
		commentbean.setCommenter(SPUtil
				.getString(Constants.SP_LOGIN_EMPLOYEEID));
		commentbean.setComment_type("2");
		return commentbean;
	}

	/**
	 * The flag parameter is captured by the callback because onActivityResult resets the field to
	 * "1" right after calling this; reading the field in the callback would show the wrong toast
	 * for replies.
	 */
	void doComment(NewsCommentBean bean, final String flag) {
		NewsRequest.doComment(bean, new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				UtilMethod.dismissProgressDialog(NewsCommentListActivity.this);
				// Tells NewsDetailActivity (request code 9) that something was posted, so it
				// re-syncs the item.
				setResult(RESULT_OK);
				// Posted to the view so that scrolling back to the top runs after the pending
				// layout pass.
				mLvNews.post(new Runnable() {
					@Override
					public void run() {
						mLvNews.setSelection(0);
					}
				});
				doAsyn();
				if (flag.equals("1"))
					ToastUtils.show("评论成功");
				else
					ToastUtils.show("回复成功");
			}
		}, NewsCommentListActivity.this, new HttpSetting(true));
	}

	/**
	 * Same as makeCommentBean except bak1/bak2 carry the target returned from the editor, e.g. id
	 * "12" and param1 "abc" give bak1 "12", bak2 "abc".
	 */
	NewsCommentBean makeRelpyCommentBean(String data, String bak1, String bak2) {
		NewsCommentBean commentbean = new NewsCommentBean();
		commentbean.setInfo_id(bean.getInfoId());
		commentbean.setContent(data);
		commentbean.setBak1(bak1);
		commentbean.setBak2(bak2);
		commentbean.setCommenter(SPUtil
				.getString(Constants.SP_LOGIN_EMPLOYEEID));
		commentbean.setComment_type("2");
		return commentbean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// A cancelled editor posts nothing but still falls through to the flag reset below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10: {
				// data is assumed non-null whenever the editor returns RESULT_OK.
				String content = data.getStringExtra("data");
				String bak1 = data.getStringExtra("id");
				String bak2 = data.getStringExtra("param1");
				if (flag.equals("1"))
					doComment(makeCommentBean(content), flag);
				else
					doComment(makeRelpyCommentBean(content, bak1, bak2), flag);
				break;
			}
			}
		}
		flag = "1";
	}

}
