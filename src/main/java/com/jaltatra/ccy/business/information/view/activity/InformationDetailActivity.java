/*
 * Shows one notice with its text, images and comment thread, and lets the user post a comment or a
 * reply to it. The notice comes from the "data" extra, else from the local store by "newsid", else
 * a placeholder; onCreate then relies on that bean and the views that findViews fills having been
 * set inside super.onCreate. listComment is one list instance shared with the adapter, and doAsyn
 * refills it from the server in place. The field flag records whether the edit popup was opened
 * for a comment ("1") or a reply ("2"), and onActivityResult reads it to post the text and then
 * resync. A sync broadcast reloads the notice from the store and redraws it through init.
 */
package com.jaltatra.ccy.business.information.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.dao.InformationCommentDao;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.information.domain.InformationCommentBean;
import com.jaltatra.ccy.business.information.request.InformationRequest;
import com.jaltatra.ccy.business.information.view.adapter.GridImgAdapter;
import com.jaltatra.ccy.business.information.view.adapter.ListInformationCommentAdapter;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditPopupActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.listener.UniversalListener;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.DateUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class InformationDetailActivity extends BaseActivity implements
		View.OnClickListener {
	TextView mTvTitle, mTvDate, mTvSend, mTvReceive, mTvContent;
	ListView mLvComment;
	GridView mGvImg;
	ImageView mIvHead;
	TextView mTvTag;
	InformationBean bean;
	/**
	 * Filled by init with full URLs and shared by the grid adapter and the image pager; stays null
	 * when the notice has no files.
	 */
	public String[] imageUrls;

	ListInformationCommentAdapter mAdapter;
	List<InformationCommentBean> listComment;
	InformationCommentDao commentDao = new InformationCommentDao();
	InformationDao newsDao = new InformationDao();
	/**
	 * Set only when no "data" extra was given; the receiver uses it to reload the notice from the
	 * store.
	 */
	String newsid;
	LinearLayout mLytComment;
	MyReceiver myReceiver;
	/**
	 * "1" for a new comment, "2" for a reply; reset to "1" after every popup result.
	 */
	String flag = "1";

	@Override
	protected void initParams() {

		bean = (InformationBean) getIntent().getSerializableExtra("data");
		if (bean == null) {
			newsid = getIntent().getStringExtra("newsid");
			if (StringUtil.isNotEmpty(newsid)) {
				// Looks the notice up in the local store when only its id was passed.
				bean = newsDao.querybyId(newsid);
			}
			if (bean == null) {
				// Placeholder so init can still fill the views; it has no info_id, so doAsyn and
				// doComment do nothing for it.
				bean = new InformationBean();
				bean.setInfo_content("请稍后...");
			}

		}
		// The placeholder, which has no info_id, starts with an empty comment list.
		if (!StringUtil.isEmpty(bean.getInfo_id())) {
			listComment = commentDao.getCommentList(bean.getInfo_id());
		}
		// The adapter and doAsyn need a non-null list, since doAsyn clears and refills this same
		// instance.
		if (listComment == null) {
			listComment = new ArrayList<InformationCommentBean>();
		}

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_information_detail);
	}

	@Override
	protected void findViews() {
		mTvTag = (TextView) findViewById(R.id.tv_tag);
		mTvTitle = (TextView) findViewById(R.id.txt_title);
		mTvDate = (TextView) findViewById(R.id.txt_time);
		mTvSend = (TextView) findViewById(R.id.txt_sender);
		mTvReceive = (TextView) findViewById(R.id.txt_receive);
		mTvContent = (TextView) findViewById(R.id.tv_content);
		mIvHead = (ImageView) findViewById(R.id.iv_path);
		mLvComment = (ListView) findViewById(R.id.listview);
		mLytComment = (LinearLayout) findViewById(R.id.layout_comment_content);
		mLytComment.setOnClickListener(this);
		mGvImg = (GridView) findViewById(R.id.gridview);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);

		mTxtTitle.setText(R.string.ccy_information_detail_title);
		mBtnOther.setVisibility(View.INVISIBLE);

		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The adapter keeps this list instance, so later updates must change it in place rather
		// than replace it.
		mAdapter = new ListInformationCommentAdapter(this, listComment);
		mAdapter.setListener(new UniversalListener() {

			@Override
			public void callback(String... args) {
				flag = "2";
				// args[0] is sent as the "id" extra; onActivityResult reads an "id" extra from the
				// result as bak2 for the reply.
				startActivityForResult(
						new Intent(InformationDetailActivity.this,
								UniversalEditPopupActvity.class).putExtra("id",
								args[0]).putExtra("flag", flag), 10);

			}
		});
		mLvComment.setAdapter(mAdapter);
		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction("com.ccy.jpush.information.sync");
		myReceiver = new MyReceiver();
		// Registered here and unregistered in onDestroy, so each pair matches one activity
		// instance.
		registerReceiver(myReceiver, mFilter);
		init();
		doAsyn();
		// A notice opened by id that is not stored yet is fetched, then shown as the receiver
		// shows it.
		if (StringUtil.isEmpty(bean.getInfo_id()) && StringUtil.isNotEmpty(newsid)) {
			InformationRequest.doSyncById(newsid, new ResponseHandler() {
				@Override
				public void handleResponse(Object obj) {
					// Calls the receiver directly instead of broadcasting, reloading the now
					// stored notice; doAsyn follows because the bean now has an info_id.
					myReceiver.onReceive(InformationDetailActivity.this, new Intent("com.ccy.jpush.information.sync"));
					doAsyn();
				}
			}, this, new HttpSetting(false));
		}
	}

	/**
	 * Maps a comma-separated list of type indexes to names, skipping indexes past the end of the
	 * array. Example: tag "0,2" with a three-name array gives name0 + "," + name2, while "5" gives
	 * "".
	 */
	String getTag(String tag) {
		String rlt = "";
		String[] typeNames = getResources().getStringArray(R.array.zxbx_type);
		if (StringUtil.isNotEmpty(tag)) {
			String[] tagArray = tag.split(",");
			if (tagArray != null && tagArray.length > 0) {
				for (int i = 0; i < tagArray.length; i++) {
					if (StringUtil.parseInt(tagArray[i]) < typeNames.length) {
						if (StringUtil.isNotEmpty(rlt)) {
							rlt += ",";
						}
						rlt += typeNames[StringUtil.parseInt(tagArray[i])];
					}
				}
			}

		}
		return rlt;

	}

	/**
	 * Fills every view from bean, marks it read in the store and builds the image grid; the
	 * receiver calls it again after each reload.
	 */
	void init() {

		// Only class "3" shows the tag line; any class other than "1", "2" or "3" is shown like
		// "1".
		if ("1".equals(bean.getInfo_cls())) {
			mTvTitle.setText(R.string.ccy_information_type_home);
			mIvHead.setImageResource(R.drawable.ccy_message_list_news);
		} else if ("2".equals(bean.getInfo_cls())) {
			mTvTitle.setText(R.string.ccy_information_type_school);
			mIvHead.setImageResource(R.drawable.ccy_message_list_news);
		} else if ("3".equals(bean.getInfo_cls())) {
			mTvTitle.setText(R.string.ccy_information_type_tag);
			mIvHead.setImageResource(R.drawable.ccy_message_list_news);
			mTvTag.setVisibility(View.VISIBLE);
			mTvTag.setText(getTag(bean.getInfo_tag()));
		} else {
			mTvTitle.setText(R.string.ccy_information_type_home);
			mIvHead.setImageResource(R.drawable.ccy_message_list_news);
		}
		mTvSend.setText(String.format(getResources().getString(
				R.string.ccy_information_list_sender), bean.getCreatorName()));
		mTvReceive.setText(String.format(
				getResources().getString(R.string.ccy_information_list_receive),
				bean.getInfo_receive_name()));
		mTvDate.setText(DateUtil.getStringByFormat(bean.getInfo_createtime(),
				DateUtil.dateFormatYMDHM_china));
		mTvContent.setText(bean.getInfo_content());
		bean.setIsRead("1");
		newsDao.update(bean);
		String strPath = bean.getInfo_file();
		if (StringUtil.isNotEmpty(strPath)) {
			// Each comma-separated file name becomes one URL under the server base path, e.g.
			// "a.jpg,b.jpg" gives two grid cells.
			imageUrls = strPath.split(",");
		}
		if (imageUrls != null) {
			for (int i = 0; i < imageUrls.length; i++) {
				imageUrls[i] = "http://ccy-files.example:8082/ccy/"
						+ imageUrls[i];

			}
		}
		mGvImg.setAdapter(new GridImgAdapter(this, imageUrls));

		mGvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				startImagePagerActivity(position);
			}
		});

	}

	/**
	 * position indexes imageUrls, so the pager opens at the tapped image.
	 */
	private void startImagePagerActivity(int position) {
		Intent intent = new Intent(this, ImagePagerActivity.class);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageUrls);
		intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", position);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(myReceiver);
		super.onDestroy();
	}

	public class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if ("com.ccy.jpush.information.sync".equals(intent
					.getAction())) {

				// When opened with "data", newsid is null, so bean is kept and init only redraws
				// it.
				if (StringUtil.isNotEmpty(newsid)) {
					bean = newsDao.querybyId(newsid);
				}
				if (bean == null) {
					bean = new InformationBean();
					bean.setInfo_content("请稍后...");
				}
				init();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.layout_comment_content:
			flag = "1";
			startActivityForResult(new Intent(this,
					UniversalEditPopupActvity.class).putExtra("flag", flag), 10);
			break;
		default:
			break;
		}
	}

	void doAsyn() {
		// Sends the update time of the newest stored comment, or "" when there is none.
		InformationCommentBean updatebean = commentDao.getUpdateTime(bean
				.getInfo_id());
		if (!StringUtil.isEmpty(bean.getInfo_id())) {
			InformationRequest.doCommentSync(bean.getInfo_id(),
					updatebean == null ? "" : updatebean.getUpdate_time(),
					new ResponseHandler() {
						@SuppressWarnings("unchecked")
						@Override
						public void handleResponse(Object obj) {
							List<InformationCommentBean> lsTempBot = (List<InformationCommentBean>) obj;
							if (lsTempBot != null) {

								// The response replaces the whole list; a null response leaves the
								// current comments shown.
								listComment.clear();
								listComment.addAll(lsTempBot);
								mAdapter.notifyDataSetChanged();
							}
						}

					}, this, new HttpSetting(false));
		}
	}

	/**
	 * The commenter is the logged-in employee id from shared preferences; both builders set
	 * is_delete to "1".
	 */
	InformationCommentBean makeCommentBean(String data) {
		InformationCommentBean commentbean = new InformationCommentBean();
		commentbean.setInfo_id(bean.getInfo_id());
		commentbean.setContent(data);
		commentbean.setCommenter(SPUtil
				.getString(Constants.SP_LOGIN_EMPLOYEEID));
		commentbean.setIs_delete("1");
		return commentbean;
	}

	/**
	 * flag is passed in and captured because onActivityResult resets the field to "1" right after
	 * this call, before the response arrives.
	 */
	void doComment(InformationCommentBean commentbean, final String flag) {
		if (!StringUtil.isEmpty(bean.getInfo_id())) {
			InformationRequest.doComment(commentbean, new ResponseHandler() {
				@Override
				public void handleResponse(Object obj) {
					if (flag.equals("1")) {
						ToastUtils.show("评论成功");
					} else {
						ToastUtils.show("回复成功");
					}

					doAsyn();

				}
			}, this, new HttpSetting(true));
		}
	}

	/**
	 * Same as makeCommentBean plus bak2, the id returned by the popup for a reply.
	 */
	InformationCommentBean makeRelpyCommentBean(String data, String bak2) {
		InformationCommentBean commentbean = new InformationCommentBean();
		commentbean.setInfo_id(bean.getInfo_id());
		commentbean.setContent(data);
		commentbean.setBak2(bak2);
		commentbean.setCommenter(SPUtil
				.getString(Constants.SP_LOGIN_EMPLOYEEID));
		commentbean.setIs_delete("1");
		return commentbean;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		// Only an OK result for request 10 posts anything; a cancelled popup still resets flag
		// below.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 10:
				String data = intent.getStringExtra("data");
				String bak2 = intent.getStringExtra("id");
				if (flag.equals("1")) {
					doComment(makeCommentBean(data), flag);
				} else {
					doComment(makeRelpyCommentBean(data, bak2), flag);
				}
				break;
			default:
				break;

			}
		}
		flag = "1";
	}

}
