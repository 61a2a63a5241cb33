/*
 * Lets the user report a target, identified by the "id" and "type" extras, by picking reasons from
 * a list; type "4" uses a separate reason array. Choosing the "other" entry opens an editor for a
 * free-text remark, which comes back in data. The submit button asks the adapter to combine the
 * selection with that remark and sends the result with the logged-in employee id.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.ReportRequest;
import com.jaltatra.ccy.business.sys.view.adapter.ListReportAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.listener.UniversalListener;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 投诉列表页面
 * 
 */
public class ReportListActvity extends BaseActivity implements
		View.OnClickListener {
	String id, type; // 被投诉对象id，投诉类型
	String[] array;
	String data;

	ListView mList;// 投诉类型列表
	ListReportAdapter mAdapter;
	TextView mTxtContent;

	@Override
	protected void initParams() {
		id = getIntent().getStringExtra("id");
		type = getIntent().getStringExtra("type");
		if ("4".equals(type)) {
			array = getResources().getStringArray(R.array.report_public_type);
		} else {
			array = getResources().getStringArray(R.array.report_type);
		}
		mAdapter = new ListReportAdapter(this, array);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mList and mAdapter are used here without a check, so findViews and initParams must
		// already have assigned them.
		mList.setAdapter(mAdapter);
		mAdapter.setListener(new UniversalListener() {

			@Override
			public void callback(String... args) {
				// An args[0] of "1" means the other entry was chosen. The editor is prefilled with
				// the current remark and answers under request code 10.
				if ("1".equals(args[0])) {// 添加其他
					Intent intent = new Intent(ReportListActvity.this,
							UniversalEditActvity.class);
					intent.putExtra("mode", "5");
					intent.putExtra("data", data);
					intent.putExtra("title", getResources().getString(
							R.string.ccy_report_title_remark));
					startActivityForResult(intent, 10);
				} else {// 非其他或者取消其他
					// Only the view is hidden; data keeps the old remark and is still passed to
					// getSel on submit.
					mTxtContent.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_report_layout);

	}

	@Override
	protected void findViews() {
		mList = (ListView) findViewById(R.id.listview);
		mTxtContent = (TextView) findViewById(R.id.txt_remark);
	}

	@Override
	protected void setTitle() {
		Button btn_other = (Button) findViewById(R.id.btn_other);
		Button btn_back = (Button) findViewById(R.id.btn_back);
		TextView title_txt = (TextView) findViewById(R.id.title_txt);
		btn_back.setVisibility(View.VISIBLE);
		btn_other.setVisibility(View.VISIBLE);
		btn_other.setText(R.string.normal_submit);
		btn_back.setOnClickListener(ReportListActvity.this);
		btn_other.setOnClickListener(ReportListActvity.this);
		title_txt.setText(R.string.ccy_report_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_other:
			String rlt = mAdapter.getSel(data);
			// An empty result means nothing was picked, so nothing is sent.
			if (StringUtil.isEmpty(rlt)) {
				ToastUtils.show("请选择举报原因。");
				return;
			} else {
				doReport(rlt);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		// Only an OK result for request 10 updates the remark, so a cancelled editor keeps the
		// previous one.
		if (arg1 == Activity.RESULT_OK) {
			switch (arg0) {
			case 10:
				data =arg2.getStringExtra("data");
				mTxtContent.setText(data);
				mTxtContent.setVisibility(View.VISIBLE);
				break;
			}
		}
	}

	void doReport(String content) {
		// The reporter id comes from saved preferences under SP_LOGIN_EMPLOYEEID, and the screen
		// closes on success.
		ReportRequest.doReport(content, SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID), id, type, new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				ToastUtils.show("举报已成功发送。");
				finish();
			}
		}, this, new HttpSetting(true));
	}
}
