/*
 * Shows the signed-in user's comments in one list with two tabs: comments the user wrote and
 * comments addressed to the user. onCreate binds the adapter to listNews and starts a single fetch
 * keyed by the stored employee id. The response fills listMine and listTome, and loadData copies
 * whichever one curtab selects into listNews. Switching tabs only swaps the copied list, so no new
 * request is made. Tapping a row opens the detail screen for that comment's notice.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.view.activity.InformationDetailActivity;
import com.jaltatra.ccy.business.mine.request.MineRequest;
import com.jaltatra.ccy.business.mine.view.adapter.MineCommentAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineCommentActivity extends BaseActivity implements View.OnClickListener {

	//控件
	TextView		mTxtMine;
	TextView		mTxtTome;
	ListView		mLvNews;
	LinearLayout	mLytTop;

	//变量
	List<JSONObject>	listNews	= new ArrayList<JSONObject>();
	List<JSONObject>	listMine	= new ArrayList<JSONObject>();
	List<JSONObject>	listTome	= new ArrayList<JSONObject>();

	MineCommentAdapter	mAdapter;

	/**
	 * Any value other than 0 or 1 makes loadData leave the list empty.
	 */
	int	curtab	= 0;	// 控制点击切换 0:mine;1:tome

	@Override
	protected void initParams() {

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mine_comment);
	}

	@Override
	protected void findViews() {
		mTxtMine = (TextView) findViewById(R.id.tv_comment_mine);
		mTxtTome = (TextView) findViewById(R.id.tv_comment_tome);
		mLvNews = (ListView) findViewById(R.id.listview);
		mLytTop = (LinearLayout) findViewById(R.id.lyt_top);
		mTxtMine.setOnClickListener(this);
		mTxtTome.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
		mTxtTitle.setText(R.string.ccy_host_mine_mycomment);
		mBtnOther.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);
		// btn_other is hidden, and onClick has no case for its id, so this listener has no effect.
		mBtnOther.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mLvNews is dereferenced right after super.onCreate, so the views must already be looked
		// up by the time it returns.
		mAdapter = new MineCommentAdapter(MineCommentActivity.this, listNews);
		mLvNews.setAdapter(mAdapter);

		// The fetch is asynchronous, so the list stays empty until the response arrives; tab
		// clicks before then also show nothing.
		doAsyn();
		mLytTop.setVisibility(View.VISIBLE);
		mTxtMine.setTextColor(getResources().getColor(R.color.app_color_nor));
		mTxtTome.setTextColor(getResources().getColor(
				R.color.universal_text_black));

		mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent i = new Intent(MineCommentActivity.this,
						InformationDetailActivity.class);
				// Reads the JSON object tagged on the clicked row view under _dataholder and
				// forwards its "noticeId" as the "newsid" extra.
				i.putExtra("newsid", ((JSONObject) view
						.getTag(R.id._dataholder)).optString("noticeId"));
				startActivity(i);
			}
		});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_comment_mine:
			curtab = 0;
			// Re-copies from the cached lists, then moves the highlight colour to the active tab.
			loadData();
			mTxtMine.setTextColor(getResources()
					.getColor(R.color.app_color_nor));
			mTxtTome.setTextColor(getResources().getColor(
					R.color.universal_text_black));
			break;
		case R.id.tv_comment_tome:
			curtab = 1;
			loadData();
			mTxtTome.setTextColor(getResources()
					.getColor(R.color.app_color_nor));
			mTxtMine.setTextColor(getResources().getColor(
					R.color.universal_text_black));
			break;
		case R.id.btn_back:
			MineCommentActivity.this.finish();
			break;
		}
	}

	void doAsyn() {
		MineRequest.doGetMyComments(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID),
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						// A response that is not a JSONObject skips parsing but still reaches
						// loadData, so the view just redraws the current cache.
						if (obj instanceof JSONObject) {
							JSONObject jsObj1 = (JSONObject) obj;
							JSONArray jsArr1 = jsObj1
									.optJSONArray("myCommentListJson");
							JSONArray jsArr2 = jsObj1
									.optJSONArray("CommentListJsonOfMy");
							// The null check in the loop condition treats a missing array as zero
							// items. Items are appended and never cleared, so each list holds one
							// fetch only because doAsyn runs once per activity.
							for (int i = 0; jsArr1 != null && i < jsArr1.length(); i++) {
								listMine.add(jsArr1.optJSONObject(i));
							}
							for (int i = 0; jsArr2 != null && i < jsArr2.length(); i++) {
								listTome.add(jsArr2.optJSONObject(i));
							}
						}
						loadData();
					}
				}, MineCommentActivity.this);
	}

	public void loadData() {
		listNews.clear();
		// Example: with curtab 1 and three comments to the user cached, listNews ends with exactly
		// those three and the adapter redraws them.
		if (curtab == 0) {
			listNews.addAll(listMine);
		} else if (curtab == 1) {
			listNews.addAll(listTome);
		}
		mAdapter.notifyDataSetChanged();
	}

}
