/*
 * Shows a paged list of activities in a pull-to-refresh list, filtered by a type of "0" or "1"
 * that two tabs switch between. Every load goes through loadData, which requests page pageNum of
 * size pageSize for the current type. Pull-down, a tab click and an OK result from the detail
 * screen all set pageNum to 1 before loading, and pull-up raises it by one. The reply handler
 * either replaces or extends dataList, the list the adapter reads, then notifies the adapter and
 * ends the refresh animation.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.domain.ActBean;
import com.jaltatra.ccy.business.events.request.ActRequest;
import com.jaltatra.ccy.business.events.view.adapter.ActListAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity list screen. Pull-down reloads page 1, pull-up requests the next page, which is
 * added below the earlier rows.
 */
public class ActMainActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Passed to the detail screen as the "status" extra with each row tap.
	 */
	private int status;
	private TextView titleTV;
	private TextView newlyTV,myTV;
	private ImageView backIV;
	private ImageView searchIV;
	private View newlyTag,myTag;
	
	private PullToRefreshListView refreshLv;
	/**
	 * Assigned only in initParams and afterwards changed in place, so the adapter built on this
	 * same object sees every update once notifyDataSetChanged is called.
	 */
	private List<ActBean> dataList;
	private ActListAdapter adapter;
	
	/**
	 * Filter sent with each list request: "0" for the newly tab and "1" for the my tab, switched
	 * in onClick.
	 */
	private String type="0";
	private int pageSize=10;
	/**
	 * 1-based index of the page to request; handleResponse reads it to decide between clearing and
	 * appending, so every path that reloads from the top must set it to 1 first.
	 */
	private int pageNum=1;
	@Override
	protected void initParams() {
		dataList=new ArrayList<ActBean>();
		adapter=new ActListAdapter(this, dataList);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.unionact_main_frag);
	}

	@Override
	protected void findViews() {
		newlyTV=(TextView)findViewById(R.id.act_newly);
		myTV=(TextView)findViewById(R.id.act_my);
		newlyTag=findViewById(R.id.act_newly_view);
		myTag=findViewById(R.id.act_my_view);
		refreshLv=(PullToRefreshListView)findViewById(R.id.ua_refresh_lv);
		
		newlyTV.setOnClickListener(this);
		myTV.setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		titleTV=(TextView)findViewById(R.id.base_title_tv_search_123);
		backIV=(ImageView)findViewById(R.id.base_back_iv_search_123);
		searchIV=(ImageView) findViewById(R.id.base_search_iv_123);
		searchIV.setVisibility(View.INVISIBLE);
		titleTV.setText(R.string.act_wg);
		
		backIV.setOnClickListener(this);
		searchIV.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// refreshLv is assigned only in findViews, so that step must have run by the end of
		// super.onCreate for these calls to work.
		refreshLv.setAdapter(adapter);
		
		refreshLv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){

			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// Resetting to 1 makes handleResponse clear the old rows before adding the reply's
				// rows.
				pageNum=1;
				loadData();
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						getApplicationContext(),
						System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// pageNum is raised before the request and is rolled back in handleException if
				// the load fails, so the same page is requested again on the next pull-up.
				pageNum=pageNum+1;
				loadData();
			}			
		});
		
		refreshLv.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent=new Intent(ActMainActivity.this,ActContentActivity.class);
				intent.putExtra("type", 0);
				intent.putExtra("status", status);
				// Both extras come from tags on the row view keyed by view ids; the date tag must
				// be non-null because toString is called on it.
				intent.putExtra("date", view.getTag(R.id.act_my_view).toString());
				// Putting an ActBean in an Intent needs the Serializable or Parcelable overload of
				// putExtra.
				intent.putExtra("content", (ActBean)view.getTag(R.id.act_title));
				// onActivityResult does not check this request code 10, so an OK result from any
				// started screen reloads the list.
				startActivityForResult(intent, 10);
			}			
		});
		// First load: page 1 of type "0".
		loadData();
	}
	
	public void loadData(){
		// pageNum and type are read when the reply arrives, not when the request is sent, so a tab
		// click or pull in between changes how the reply is merged.
		ActRequest.getActListData(type, "", pageNum, pageSize, new ResponseHandler(){
			@Override
			public void handleResponse(Object obj) {
				// Page 1 replaces the list; a later page is added below the earlier rows.
				if (pageNum == 1) {
					dataList.clear();
				}
				// If "data" is missing or not an array, no rows are added, yet the adapter is
				// still notified and the refresh ends; on page 1 this leaves the list empty.
				JSONArray jArray=((JSONObject)obj).optJSONArray("data");
				if(jArray!=null){
					for(int i=0;i<jArray.length();i++){
						JSONObject jObject=jArray.optJSONObject(i);
						dataList.add(saveBean(jObject));
					}
				}
				adapter.notifyDataSetChanged();
				refreshLv.onRefreshComplete();
			}

			@Override
			public void handleException(Object obj) {
				// Example: a failed page 3 sets pageNum back to 2, while a failed page 1 keeps it
				// at 1.
				if(pageNum>1){
					pageNum=pageNum-1;
				}
				// Ends the pull animation on failure as well; without it the spinner would stay
				// visible.
				refreshLv.onRefreshComplete();
				super.handleException(obj);
			}			
		},ActMainActivity.this,new HttpSetting(true));
	}
	/**
	 * Copies one JSON row into an ActBean field by field; optInt gives 0 and optString an empty
	 * string for a missing key, so a sparse row yields a bean with defaults instead of throwing.
	 */
	private ActBean saveBean(JSONObject jObject){
		ActBean bean=new ActBean();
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
		switch(v.getId()){
		case R.id.base_back_iv_search_123:
			finish();
			break;
		case R.id.base_search_iv_123:
			startActivity(new Intent(this,ActSearchActivity.class));
			break;
		case R.id.act_newly:
		case R.id.act_my:
			// Both tabs share this branch: the clicked id picks type "1" for act_my or "0" for
			// act_newly, shows only that tab's marker view, and resets pageNum so the reply
			// replaces the list.
			type = v.getId() == R.id.act_my ? "1" : "0";
			newlyTag.setVisibility(v.getId() == R.id.act_newly ? View.VISIBLE : View.INVISIBLE);
			myTag.setVisibility(v.getId() == R.id.act_my ? View.VISIBLE : View.INVISIBLE);
			pageNum = 1;
			loadData();
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled result leaves the list as it is; result codes other than cancel and OK also
		// do nothing.
		if(resultCode == RESULT_CANCELED){
			return;
		}
		else if(resultCode == RESULT_OK){
			//刷新
			pageNum=1;
			loadData();
			return;
		}
	}
}
