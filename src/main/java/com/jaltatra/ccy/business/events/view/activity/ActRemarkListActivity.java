/*
 * Shows the comments of one activity, whose id arrives as the "actid" extra, in a pull-to-refresh
 * list of 30 per page. It also offers buttons to write a comment or send a praise. loadData
 * fetches page pageNum into dataList, the list the adapter reads, replacing it on page 1 and
 * extending it otherwise. The list reloads from page 1 on every onResume. The comment button opens
 * the edit screen with the same id, and the praise button posts a type "2" remark reported through
 * prisehandler.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.domain.ActBean;
import com.jaltatra.ccy.business.events.request.ActRequest;
import com.jaltatra.ccy.business.events.view.adapter.ActRemarkAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActRemarkListActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView titleTV;
	private ImageView backIV;

	private LinearLayout remarkLL, priseLL;
	private PullToRefreshListView refreshLv;
	private ActRemarkAdapter remarkAdapter;
	private List<ActBean> dataList;

	private String actId;

	private int pageNum = 1;
	private int pageSize = 30;
	/**
	 * Result of a praise: what 1 is success and 102 a repeated praise, each shown as a toast; any
	 * other code shows nothing.
	 */
	private Handler prisehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				Toast.makeText(ActRemarkListActivity.this, "点赞成功",
						Toast.LENGTH_LONG).show();
				break;
			case 102:
				Toast.makeText(ActRemarkListActivity.this, "请勿重复点赞",
						Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initParams() {
		// The launching Intent must carry extras with an "actid" string, or getExtras() returns
		// null and this throws.
		actId = getIntent().getExtras().getString("actid");
		dataList = new ArrayList<ActBean>();
		remarkAdapter = new ActRemarkAdapter(ActRemarkListActivity.this,
				dataList);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.unionact_remark_list);
	}

	@Override
	protected void findViews() {
		remarkLL = (LinearLayout) findViewById(R.id.act_remark_remark);
		priseLL = (LinearLayout) findViewById(R.id.act_remark_zan);
		refreshLv = (PullToRefreshListView) findViewById(R.id.ua_remark_refresh_lv);

		remarkLL.setOnClickListener(this);
		priseLL.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		backIV = (ImageView) findViewById(R.id.base_back_iv_120);
		titleTV = (TextView) findViewById(R.id.base_title_tv_120);
		titleTV.setText("评论详情");
		backIV.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshLv is assigned only in findViews, so that step must have run inside
		// super.onCreate for this to work.
		refreshLv.setAdapter(remarkAdapter);

		// Paging works as on the activity list: pull-down requests page 1 and pull-up the next
		// page, which is added below the earlier rows.
		refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				pageNum = 1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// If this page fails, handleException steps pageNum back, e.g. from 3 to 2, so the
				// next pull-up asks for the same page.
				pageNum = pageNum + 1;
				loadData();
			}
		});
	}

	@Override
	protected void onResume() {
		// Loading on every resume refreshes the list from page 1 after returning from the edit
		// screen, which is started without a result callback.
		pageNum = 1;
		// onCreate never calls loadData, so this call, which follows onCreate in the lifecycle, is
		// also the first load.
		loadData();
		super.onResume();
	}

	private void loadData() {
		ActRequest.getRemarkItem(actId, pageNum, pageSize,
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						// pageNum is read when the reply arrives, so a pull-down between request
						// and reply turns an appended page into a replacement.
						if (pageNum == 1) {
							dataList.clear();
						}
						JSONArray jArray = ((JSONObject) obj)
								.optJSONArray("data");
						if (jArray != null) {
							for (int i = 0; i < jArray.length(); i++) {
								JSONObject jObject = jArray.optJSONObject(i);
								dataList.add(saveRemarkBean(jObject));
							}
						}

						remarkAdapter.notifyDataSetChanged();
						refreshLv.onRefreshComplete();
					}

					@Override
					public void handleException(Object obj) {
						// Example: a failed page 2 sets pageNum back to 1; a failed page 1 stays
						// at 1.
						if (pageNum > 1) {
							pageNum = pageNum - 1;
						}
						refreshLv.onRefreshComplete();
						super.handleException(obj);
					}
				}, ActRemarkListActivity.this, new HttpSetting(false));
	}

	/**
	 * optInt gives 0 and optString an empty string for a missing key, so a sparse row yields a
	 * bean with default values instead of an exception.
	 */
	private ActBean saveRemarkBean(JSONObject jObject) {
		ActBean bean = new ActBean();
		bean.setActRemarkId(jObject.optInt("commonId"));
		// 存储活动id
		bean.setActID(jObject.optInt("commonActivityId"));
		// 类型1为用户评论，类型2为用户赞
		bean.setActRemarkType(jObject.optInt("commonType"));
		bean.setActRemarkContent(jObject.optString("commonContent"));
		bean.setActRemarkCreaterId(jObject.optInt("commonCreator"));
		bean.setActRemarkTime(jObject.optString("commonUpdateTime"));
		bean.setActRemarkStatus(jObject.optInt("commonStatus"));

		bean.setActRemarkCreaterName(jObject.optString("commonUsername"));
		bean.setActRemarkCreaterPic(jObject.optString("commonUserimg"));
		bean.setActRemarkCreaterUnit(jObject.optString("unitName"));
		bean.setActRemarkPic(jObject.optString("ext1"));

		return bean;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.base_back_iv_120:
			finish();

			break;
		case R.id.act_remark_remark:
			Intent intent = new Intent(this, ActRemarkEditActivity.class);
			intent.putExtra("actid", actId);
			startActivity(intent);
			break;
		case R.id.act_remark_zan:
			// Sends a praise as type "2" with empty text and image; the list is not reloaded here,
			// so the praise appears only after a later refresh or resume.
			ActRequest.putUARemarkData(actId, "2", "", "", prisehandler, this);
			break;
		default:
			break;
		}
	}
}
