/*
 * Searches activities by the typed text and lists the results, letting the user open one in the
 * detail screen. Pressing Enter or the keyboard's search action clears the list, hides the
 * keyboard and sends one list request with the entered text. The response handler turns each JSON
 * object in the response's "data" array into an ActBean through saveBean and fills the list the
 * adapter shows. An empty result shows the empty-state text. Tapping a row opens
 * ActContentActivity with that row's bean and closes this screen.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.domain.ActBean;
import com.jaltatra.ccy.business.events.request.ActRequest;
import com.jaltatra.ccy.business.events.view.adapter.ActListAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.InputUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActSearchActivity extends BaseActivity implements View.OnClickListener {
	
	private EditText searchET;
	private TextView cancelTV;
	private TextView nullTV;
	private LinearLayout resultLL;
	private ListView listview;

	/**
	 * The adapter is built on this same list object, so clearing or filling it and then calling
	 * notifyDataSetChanged is all it takes to redraw the rows.
	 */
	private List<ActBean> dataList;
	private ActListAdapter adapter;

	@Override
	protected void initParams() {
		dataList = new ArrayList<ActBean>();
		adapter = new ActListAdapter(this, dataList);

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.base_search_main);
	}

	@Override
	protected void findViews() {
		searchET = (EditText) findViewById(R.id.base_search_edit_et);
		cancelTV = (TextView) findViewById(R.id.base_search_cancel_tv);
		nullTV = (TextView) findViewById(R.id.base_search_null_tv);
		resultLL = (LinearLayout) findViewById(R.id.base_search_result_ll);
		listview = (ListView) findViewById(R.id.base_serach_result_lv);

		cancelTV.setOnClickListener(this);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// listview, searchET and the other views are only assigned in findViews, so they must be
		// set by the time super.onCreate returns or the calls below fail.
		super.onCreate(savedInstanceState);

		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				Intent intent = new Intent(ActSearchActivity.this,
						ActContentActivity.class);
				intent.putExtra("type", 0);
				// The row's ActBean is read from the view tag stored under R.id.act_title, so the
				// adapter must put the bean there for the detail screen to get it.
				intent.putExtra("content", (ActBean) view.getTag(R.id.act_title));
				startActivity(intent);
				// Closing the search screen means Back from the detail screen skips past it.
				finish();

			}
		});

		searchET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Any edit to the text, even deleting it, switches the result area's background to
				// white.
				resultLL.setBackgroundResource(R.color.white);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		searchET.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Hardware Enter arrives with a non-null event, and the soft keyboard's search key
				// arrives as IME_ACTION_SEARCH. Any other action returns false so the default
				// handling still runs.
				if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)
						|| actionId == EditorInfo.IME_ACTION_SEARCH) {

					// Old results are cleared before the request so they don't stay on screen
					// while it runs.
					dataList.clear();
					adapter.notifyDataSetChanged();

					InputUtil.closeKeybord(ActSearchActivity.this);

					String content = searchET.getText().toString();

					// Only this single call with the fixed arguments "0", 1 and 10 is made per
					// search, so whatever it returns is all the screen shows.
					ActRequest.getActListData("0", content, 1, 10,
							new ResponseHandler() {

								@Override
								public void handleResponse(Object obj) {
									// Clearing again keeps the rows of one response from being
									// appended to those of an earlier one.
									dataList.clear();

									// A missing "data" key gives null, the loop body never runs,
									// the list stays empty and the empty-state text shows. Entries
									// that are not objects are skipped.
									JSONArray jArray = ((JSONObject) obj).optJSONArray("data");
									
									for (int i = 0; jArray != null && i < jArray.length(); i++) {
										JSONObject jObject = jArray.optJSONObject(i);
										if (jObject != null) {
											dataList.add(saveBean(jObject));
											adapter.notifyDataSetChanged();
										}

									}
									
									adapter.notifyDataSetChanged();
									nullTV.setVisibility(dataList.size() == 0 ? View.VISIBLE : View.GONE);

								}
							}, ActSearchActivity.this, new HttpSetting(false));

				} else {
					return false;
				}

				return true;
			}
		});
		
	}
	
	/**
	 * Builds a bean from one result object. optInt gives 0 and optString gives "" for absent keys,
	 * so a partial object still yields a bean instead of throwing.
	 */
	private ActBean saveBean(JSONObject jObject) {
		ActBean bean = new ActBean();
		bean.setActID(jObject.optInt("activityId"));
		bean.setActName(jObject.optString("activityName"));
		bean.setActContent(jObject.optString("activityContent"));
		bean.setActImage(jObject.optString("actiyityImage"));
		bean.setActStatus(jObject.optInt("activityStatus"));
		bean.setActCreater(jObject.optString("activityCreator"));
		bean.setActBeTime(jObject.optString("activityBegtimeTime"));
		bean.setActAdd(jObject.optString("activityAddress"));
		bean.setActUpTime(jObject.optString("activityLastUpdateTime"));
		bean.setActOrg(jObject.optString("activityOrganizer"));
		bean.setActEndTime(jObject.optString("activityEndTime"));
		bean.setActInEnd(jObject.optString("activityInEnd"));
		bean.setActisNeedSign(jObject.optInt("activityNeedImport"));
		bean.setActJoinByMolibeNum(jObject.optInt("activityMolibeImport"));
		bean.setActjoinNum(jObject.optInt("joinCount"));
		bean.setActisjoin(jObject.optInt("isJoin"));
		bean.setActDayTip(jObject.optInt("activityDay"));
		bean.setActCurrStatus(jObject.optInt("currentStatus"));
		return bean;
		
	}


	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.base_search_cancel_tv) {
			finish();
		}
	}

}
