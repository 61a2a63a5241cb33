/*
 * Collects a contact name, a contact detail and a short message for joining an activity, checks
 * them, and submits them with the chosen option through ActRequest.joinAct. initParams reads the
 * activity id and the join count from the launching intent. onCreate then fills the contact field
 * from the stored login account and shows the count in the tail text. A commit click runs prepare,
 * disables the button and sends the request. On success the screen returns RESULT_OK to its caller
 * and closes; the back image returns RESULT_CANCELED instead.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.request.ActRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.InputUtil;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

public class ActApplyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView actBackIv;
	private TextView actCommitTV;
	private EditText mEditRelationObj;
	private EditText mEditRelationType;
	private EditText mEditJoinEdit;
	private TextView remarkNum;
	RadioGroup rg;
	RadioButton mRbOne, mRbTwo, mRbThree;

	private String actid;

	private Context cnt;
	int joinNum;
	private int joinTag;

	@Override
	protected void initParams() {
		setContentView(R.layout.unionact_join_main);
		cnt = this;
		joinTag = 0;
		// The intent must carry extras with "actid"; if "join" is absent, Bundle.getInt gives 0,
		// so the tail text shows 0.
		actid = getIntent().getExtras().getString("actid");
		joinNum = getIntent().getExtras().getInt("join");
	}

	@Override
	protected void findViews() {
		actBackIv = (ImageView) findViewById(R.id.act_join_back);
		actCommitTV = (TextView) findViewById(R.id.act_join_commit);
		remarkNum = (TextView) findViewById(R.id.act_join_num);
		mEditRelationObj = (EditText) findViewById(R.id.et_relation_obj);
		mEditRelationType = (EditText) findViewById(R.id.et_relation_type);
		mEditJoinEdit = (EditText) findViewById(R.id.act_join_edit);
		mRbOne = (RadioButton) findViewById(R.id.rb_one);
		mRbTwo = (RadioButton) findViewById(R.id.rb_two);
		mRbThree = (RadioButton) findViewById(R.id.rb_three);

		actBackIv.setOnClickListener(this);
		actCommitTV.setOnClickListener(this);

		mRbOne.setChecked(true);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Both views used here must already be bound by the time super.onCreate returns, or these
		// calls fail on null fields.
		mEditRelationType.setText(SPUtil.getString(Constants.SP_LOGIN_ACCOUNT));
		remarkNum.setText(String.format(getString(R.string.act_join_edit_tail),
				joinNum));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_join_back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.act_join_commit:
			if (prepare()) {
				// Disabled while the request is in flight so repeated taps don't send twice; both
				// callbacks below turn it back on.
				actCommitTV.setEnabled(false);
				doApply();
			}
			break;
		}
	}

	/**
	 * 提交前检查
	 */
	boolean prepare() {
		// Checks run in order and stop at the first failure, so with both the contact and the
		// content blank only the contact prompt is shown; content is capped at 50 characters.
		boolean isok = false;
		if (!RegexUtil.checkNotNull(mEditRelationObj.getText().toString())) {
			ToastUtils.show("请输入联系人");
		} else if (!RegexUtil.checkNotNull(mEditRelationType.getText()
				.toString())) {
			ToastUtils.show("请输入联系方式");
		} else if (!RegexUtil.checkNotNull(mEditJoinEdit.getText().toString())) {
			ToastUtils.show("请输入内容");
		} else if (!RegexUtil.checkStringLength(mEditJoinEdit.getText()
				.toString(), 50)) {
			ToastUtils.show("内容不能超过50个字。");
		} else {
			isok = true;
		}
		return isok;
	}

	void doApply() {
		// The first checked button in the order one, two, three decides the value; it stays an
		// empty string if none is checked.
		String applyType = "";
		if (mRbOne.isChecked()) {
			applyType = "1";
		} else if (mRbTwo.isChecked()) {
			applyType = "2";
		} else if (mRbThree.isChecked()) {
			applyType = "3";
		}
		ActRequest.joinAct(mEditRelationObj.getText().toString(), mEditRelationType.getText().toString(), mEditJoinEdit.getText().toString(),applyType, "2", actid, new ResponseHandler() {

			@Override
			public void handleResponse(Object response) {
				actCommitTV.setEnabled(true);
				joinTag = 1;
				showCommitDialog();
			};

			@Override
			public void handleException(Object response) {
				actCommitTV.setEnabled(true);
				super.handleException(response);
			}
		}, cnt, new HttpSetting(true));
	}

	private void showCommitDialog() {
		ToastUtils.show("报名成功");
		 // ActContentActivity starts this screen with request code 1 and finishes itself too when
		 // it receives RESULT_OK.
		 setResult(RESULT_OK);
		 finish();
		InputUtil.closeKeybord(this);
	}
}
