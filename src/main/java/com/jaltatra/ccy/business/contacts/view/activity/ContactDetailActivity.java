/*
 * Shows one user's profile, read from UserDao for the "uid" extra or, when that is empty, for the
 * logged-in user. initParams loads the bean and init fills the name, nickname, masked mobile,
 * role, sex and head image. The chat and report buttons both refuse to act when the shown uid
 * equals the logged-in id.
 */
package com.jaltatra.ccy.business.contacts.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.ChatActivity;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ContactDict;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.sys.view.activity.ReportListActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactDetailActivity extends BaseActivity implements View.OnClickListener {
	TextView mTxtName;
	TextView mTxtNickName;
	TextView mTxtSex;
	TextView mTxtMobile;
	TextView mTxtRemark;
	ImageView mIvHead;

	Button mBtnSend;
	Button mBtnReport;

	String sname;
	String uid;
	/**
	 * Null when no uid is available or no row matches it; init then leaves every view unchanged.
	 */
	UserBean userBean;

	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ccy_head_default)
			.showImageForEmptyUri(R.drawable.ccy_head_default).cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	UserDao userDao = new UserDao();

	@Override
	protected void initParams() {
		// getExtras returns null when the intent carries no extras, so this screen must be started
		// with an extras bundle.
		Bundle bundle = this.getIntent().getExtras();
		uid = bundle.getString("uid");
		// A missing or empty "uid" extra falls back to the logged-in user, so the screen then
		// shows the user's own profile.
		if (StringUtil.isEmpty(uid)) {
			uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		}
		if (StringUtil.isNotEmpty(uid)) {
			userBean = userDao.getUserInformation(uid);
		}

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_contact_information);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
		mTxtTitle.setText(R.string.ccy_contact_information_title);
		mBtnOther.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mTxtName = (TextView) findViewById(R.id.tv_name);
		mTxtNickName = (TextView) findViewById(R.id.tv_nickname);
		mTxtSex = (TextView) findViewById(R.id.tv_sex);
		mTxtMobile = (TextView) findViewById(R.id.tv_mobile);
		mTxtRemark = (TextView) findViewById(R.id.tv_remark);

		mBtnReport = (Button) findViewById(R.id.btn_report);
		mBtnSend = (Button) findViewById(R.id.btn_send);

		mBtnReport.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	void init() {
		if (userBean != null) {
			// The profile uses the mid-size head path under the same fixed resource prefix as the
			// class screen.
			imageLoader.displayImage("http://www.school-app.example:8082/res/" + userBean.getMidHead(), mIvHead, options);
			mTxtName.setText(userBean.getName());
			mTxtNickName.setText(userBean.getNickname());
			// The mobile number passes through StringUtil.getPswMobile before display.
			mTxtMobile.setText(StringUtil.getPswMobile(userBean.getMobile()));
			// Role and sex are stored as codes and mapped to display text through ContactDict.
			mTxtRemark.setText(ContactDict.getRole(userBean.getRole()));
			mTxtSex.setText(ContactDict.getSex(userBean.getSex()));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_send:
			// Chatting with oneself is refused; this also covers the case where initParams fell
			// back to the logged-in id.
			if (!SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID).equals(uid)) {
				// uid can still be empty here only if both the extra and the stored login id were
				// empty.
				if (StringUtil.isNotEmpty(uid)) {
					// The user row is read again at click time; a missing row still opens the
					// chat, with an empty user name.
					UserBean userBean = userDao.getUserInformation(uid);
					String uname = userBean == null ? "" : userBean.getName();

					Intent intentChat = new Intent(this, ChatActivity.class);
					// chatType 1 is a one-to-one chat keyed by user id, in contrast to 2 for a
					// class group.
					intentChat.putExtra("chatType", 1);
					intentChat.putExtra("userId", uid);
					intentChat.putExtra("userName", uname);
					startActivity(intentChat);
				} else {
					ToastUtils.show("\u65e0\u6cd5\u5f00\u59cb\u4f1a\u8bdd");
				}
			} else {
				ToastUtils.show("\u4e0d\u80fd\u548c\u81ea\u5df1\u804a\u5929");
			}

			break;
		case R.id.btn_report:
			// Reporting one's own profile is refused; otherwise type "2" opens the report list for
			// this user id.
			if (SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID).equals(uid)) {
				ToastUtils.show("\u4e0d\u80fd\u4e3e\u62a5\u81ea\u5df1");
			} else {
				Intent intent = new Intent(this, ReportListActvity.class);
				intent.putExtra("id", uid);
				intent.putExtra("type", "2");
				startActivity(intent);
			}
			break;

		default:
			break;
		}
	}

}
