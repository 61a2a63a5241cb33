/*
 * Collects a feedback message with a type, content and contact, and submits it. initParams looks
 * up the logged-in user's record so its name can go with the feedback. onClick validates the two
 * text fields through prepare and then sends the form. httpCompleteListener reports the outcome
 * and closes the screen on success.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.sys.request.FeedBackRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 意见反馈
 * 
 */
public class MineFeedbackActivity extends BaseActivity implements
		View.OnClickListener {

	Spinner			fdType;
	Button			btnCommit;
	EditText		etContent;
	EditText		etLink;

	UserBean		userBean;
	UserDao			userDao	= new UserDao();
	/**
	 * Set during construction to this activity; the listener uses it for its toasts.
	 */
	Context			ctx		= this;
	String			uid;

	@Override
	protected void initParams() {
		uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		// With no stored id, userBean stays null and an empty name is sent.
		if (StringUtil.isNotEmpty(uid)) {
			userBean = userDao.getUserInformation(uid);
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mine_sys_feedback);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
		mTxtTitle.setText(R.string.ccy_mine_setting_feedback);
		mBtnOther.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		fdType = (Spinner) findViewById(R.id.spinner);
		btnCommit = (Button) findViewById(R.id.fd_commit);
		etContent = (EditText) findViewById(R.id.et_content);
		etLink = (EditText) findViewById(R.id.et_link);
		btnCommit.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.fd_commit:
			if (prepare()) {
				// Falls back to an empty name when no local user record exists.
				String name = "";
				if (userBean != null) {
					name = userBean.getName();
				}
				FeedBackRequest
						.sendFeedbackContent(
								(fdType.getSelectedItemPosition() + 1) + "",
								etContent.getText().toString(), "1", name,
								etLink.getText().toString(),
								httpCompleteListener, ctx);
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		}
	}

	boolean prepare() {
		// Content is checked before contact; only the first empty field gets a toast, and
		// returning false stops the request from being sent.
		if (!RegexUtil.checkNotNull(etContent.getText().toString())) {
			ToastUtils.show("请选择反馈内容");
			return false;
		} else if (!RegexUtil.checkNotNull(etLink.getText().toString())) {
			ToastUtils.show("请输入任意联系方式");
			return false;
		}
		return true;
	}

	private HttpCompleteListener	httpCompleteListener	= new HttpCompleteListener() {

																@Override
																public void onHttpComplete(
																		int what,
																		Object obj) {

																	// Code 0 keeps the screen open so the user can
																	// retry, code 1 closes it, and any other code is
																	// ignored without feedback.
																	switch (what) {
																	case 0:
																		ToastUtil
																				.showMessage(
																						ctx,
																						"提交失败");
																		break;
																	case 1:
																		ToastUtil
																				.showMessage(
																						ctx,
																						"提交成功");
																		finish();
																		break;
																	}

																}
															};

}
