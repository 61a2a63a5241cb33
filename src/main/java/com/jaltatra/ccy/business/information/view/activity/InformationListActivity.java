/*
 * Lists notices from the local store, filtered by sender or receiver mode, type and person, and
 * refreshes them from the server. initParams reads the "type" and "flag" extras; onCreate binds
 * the adapter to the shared listNews, wires pull-to-refresh, builds the filter popup and loads
 * once. The two filter headers open one shared popup: currSliderIndex records which header opened
 * it, selListIndex remembers the chosen row per header, and popupHandler receives the chosen row,
 * updates flagType or flagName and reloads. doAsyn syncs from the server, then doLoadData
 * re-queries the store and replaces the list contents.
 */
package com.jaltatra.ccy.business.information.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.format.DateUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.information.dao.InformationOptionsDao;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.information.domain.InformationTypeInfo;
import com.jaltatra.ccy.business.information.request.InformationRequest;
import com.jaltatra.ccy.business.information.view.adapter.ListDropPopupAdapter;
import com.jaltatra.ccy.business.information.view.adapter.ListInformationAdapter;
import com.jaltatra.ccy.business.information.view.popup.InformationOptionPopup;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InformationListActivity extends BaseActivity implements
		View.OnClickListener {

	TextView mTxtPerson, mTxtType;
	/**
	 * Person filter; starts null and becomes "" when the first row is chosen.
	 */
	String flagName;
	/**
	 * Type filter; starts from the "type" extra and becomes "" when the first row is chosen.
	 */
	String flagType;
	PullToRefreshListView mLvNews;
	ListInformationAdapter mAdapter;
	List<InformationBean> listNews;
	String flag = "2";// 1: 按发送人查询，其他: 按接收人查询
	List<InformationTypeInfo> listOptionTypes;
	List<InformationTypeInfo> listOptionPerson;
	ListDropPopupAdapter dropPopupAdapter;
	private PopupWindow popupWindow;
	/**
	 * currSliderIndex is 1 for the person header and 2 for the type header; currListIndex is the
	 * chosen row.
	 */
	int currSliderIndex, currListIndex;
	InformationDao informationDao = new InformationDao();
	InformationOptionsDao informationOptionsDao = new InformationOptionsDao();
	StudentDao studentDao = new StudentDao();

	@Override
	protected void initParams() {
		flagType = getIntent().getStringExtra("type");
		if (getIntent().hasExtra("flag"))
			flag = getIntent().getStringExtra("flag");
		if (!flag.equals("1")) {
			// 将所有状态由未读变已读
			informationDao.updateToRead();
		}

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_information_list);
	}

	@Override
	protected void findViews() {
		mTxtPerson = (TextView) findViewById(R.id.tv_option_person);
		mTxtType = (TextView) findViewById(R.id.tv_option_type);
		mLvNews = (PullToRefreshListView) findViewById(R.id.listview);

		mTxtType.setOnClickListener(this);
		mTxtPerson.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);

		mTxtTitle.setText(R.string.ccy_information_list_title);
		mBtnOther.setVisibility(View.INVISIBLE);

		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created once; the adapter keeps this instance, so doLoadData refills it in place.
		if (listNews == null) {
			listNews = new ArrayList<InformationBean>();
		}

		mAdapter = new ListInformationAdapter(this, listNews);
		mLvNews.setAdapter(mAdapter);
		mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// The bean is read from the row view's tag rather than by position.
				InformationBean bean = (InformationBean) view
						.getTag(R.id._dataholder);
				Intent intent = new Intent(InformationListActivity.this,
						InformationDetailActivity.class);
				intent.putExtra("data", bean);
				startActivity(intent);
				// Marked read locally after launching the detail so the row redraws as read at
				// once.
				bean.setIsRead("1");
				informationDao.update(bean);
				mAdapter.notifyDataSetChanged();
			}
		});

		mLvNews.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				doAsyn();

			}
		});

		makePopup();
		doLoadData(flagType, flagName);
		// A non-zero "type" extra is used as a row index into listOptionTypes and stored under key
		// 2, so the popup opens with that row selected. Example: "3" selects row 3 and shows its
		// name.
		if (StringUtil.parseInt(flagType) != 0) {
			currListIndex = StringUtil.parseInt(flagType);
			selListIndex.put(2, currListIndex);
			mTxtType.setText(listOptionTypes.get(currListIndex).getName());
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Syncs on every resume, including the first start right after onCreate.
		doAsyn();

	}

	void makePopup() {
		dropPopupAdapter = new ListDropPopupAdapter(this);
		listOptionTypes = informationOptionsDao.getOptionTypes(this);
		listOptionPerson = informationOptionsDao.getOptionPersons();
		popupWindow = InformationOptionPopup.makePopupNewsOption(this,
				dropPopupAdapter, popupHandler);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				// Undoes the 0.5 dimming and the highlight colour that onClick applied.
				WindowManager.LayoutParams lp = InformationListActivity.this
						.getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
				mTxtType.setTextColor(getResources().getColor(
						R.color.universal_text_black));
				mTxtPerson.setTextColor(getResources().getColor(
						R.color.universal_text_black));
			}
		});
	}

	/**
	 * Key is the header index (1 or 2), value the chosen row; a missing key means row 0.
	 */
	Map<Integer, Integer> selListIndex = new HashMap<Integer, Integer>();

	Handler popupHandler = new Handler() {
		public void handleMessage(Message msg) {
			// msg.what is the row the user tapped in the popup.
			currListIndex = msg.what;
			selListIndex.put(currSliderIndex, currListIndex);

			if (currSliderIndex == 1) {
				// Row 0 clears the filter but still shows its own name in the header.
				if (currListIndex == 0) {
					flagName = "";
				} else {
					flagName = listOptionPerson.get(currListIndex).getName();
				}
				mTxtPerson.setText(listOptionPerson.get(currListIndex)
						.getName());
			} else {
				if (currListIndex == 0) {
					flagType = "";
				} else {
					// The type filter uses the option id, while the person filter uses the option
					// name.
					flagType = listOptionTypes.get(currListIndex).getId();
				}
				mTxtType.setText(listOptionTypes.get(currListIndex).getName());
			}

			doLoadData(flagType, flagName);
			popupWindow.dismiss();
		}
	};

	List<InformationBean> getDatas(int options, int index) {
		return null;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_option_person:
			mTxtPerson.setTextColor(getResources().getColor(
					R.color.app_color_nor));
			currSliderIndex = 1;
			dropPopupAdapter.refreshData(listOptionPerson,
					selListIndex.get(currSliderIndex) == null ? 0
							: selListIndex.get(currSliderIndex));
			popupWindow.showAsDropDown((View) mTxtPerson.getParent());
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			break;
		case R.id.tv_option_type:
			mTxtType.setTextColor(getResources().getColor(R.color.app_color_nor));
			currSliderIndex = 2;
			dropPopupAdapter.refreshData(listOptionTypes,
					selListIndex.get(currSliderIndex) == null ? 0
							: selListIndex.get(currSliderIndex));
			// Anchored on mTxtPerson's parent, the same place as for the person header.
			popupWindow.showAsDropDown((View) mTxtPerson.getParent());
			WindowManager.LayoutParams lp1 = getWindow().getAttributes();
			lp1.alpha = 0.5f;
			getWindow().setAttributes(lp1);
			break;
		case R.id.btn_back:
			finish();
			break;
		default:
			break;
		}
	}

	void doAsyn() {
		// Sends the newest stored update time, or "" when the store has none.
		InformationBean bean = informationDao.getUpdateTime();
		InformationRequest.doSync(SPUtil
				.getString(Constants.SP_LOGIN_EMPLOYEEID),
				bean == null ? "" : bean.getInfo_updatetime(),
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						// Reloads from the store with the current filters once new notices are
						// saved.
						doLoadData(flagType, flagName);
						mLvNews.onRefreshComplete();
					}

					@Override
					public void handleException(Object obj) {
						super.handleException(obj);
						// Posted via mLvNews.post so the refresh indicator is stopped on the UI
						// thread.
						mLvNews.post(new Runnable() {

							@Override
							public void run() {
								mLvNews.onRefreshComplete();
							}
						});

					}
				}, this, new HttpSetting(true));
	}

	void doLoadData(String type, String name) {
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		// For role "2" the person filter is ignored.
		if ("2".equals(SPUtil.getString(Constants.SP_LOGIN_ROLE))) {
			name = "";
		}
		// Type "0" means all types and is passed on as "".
		if ("0".equals(type)) {
			type = "";
		}
		List<InformationBean> lsTempBot;
		// With flag "1" the user id fills the first query slot, otherwise the second.
		if (flag.equals("1")) {
			lsTempBot = informationDao.queryToListForOptions(uid, "", type,
					name);
		} else {
			lsTempBot = informationDao.queryToListForOptions("", uid, type,
					name);
		}
		if (lsTempBot == null) {
			lsTempBot = new ArrayList<InformationBean>();
		}
		listNews.clear();
		listNews.addAll(lsTempBot);
		mAdapter.notifyDataSetChanged();
	}

}
