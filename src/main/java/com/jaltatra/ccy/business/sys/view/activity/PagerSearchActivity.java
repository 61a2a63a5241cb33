/*
 * Searches for an exam paper by entry card number and shows ad images around the search. On
 * creation it sets the heading from queryIndex and loads one ad. The query button checks the typed
 * card and calls initData, whose asynchronous response either opens CompetitionResultActivity with
 * that card or shows a no-result panel with a different ad. A touch override hides the soft
 * keyboard when a press lands outside the focused input.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.util.HidenKeyBoardUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PagerSearchActivity extends BaseActivity{

	private Activity act;
	
	private TextView tv_title;
	private ImageView iv_ad,iv_adimage;
	private EditText et_query;
	private LinearLayout ll_noresult;
	private String compotitionCard;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_pager);

		act = this;
		findViewById(R.id.layout_back).setOnClickListener(listener);
		findViewById(R.id.layout_other).setOnClickListener(listener);
		findViewById(R.id.layout_other).setVisibility(View.VISIBLE);
		findViewById(R.id.btn_query).setOnClickListener(listener);
		((ImageView)findViewById(R.id.iv_other)).setImageResource(R.drawable.icon_test);
		((TextView) findViewById(R.id.title_txt)).setText("试卷查询");
		tv_title = (TextView) findViewById(R.id.tv_title);
		et_query = (EditText) findViewById(R.id.et_query);
		ll_noresult = (LinearLayout) findViewById(R.id.ll_noresult);
		iv_adimage = (ImageView) findViewById(R.id.iv_adimage);
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		// check and initAd start requests whose callbacks write to tv_title and iv_adimage, so
		// those views must be looked up first.
		check();
		initAd();
	}

	OnClickListener listener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.layout_back:
				act.finish();
				break;
			case R.id.btn_query:
				// The card number is stored in a field because initData reads it later and puts it
				// into the result Intent.
				compotitionCard = et_query.getText().toString();
				// An empty card stops here with a prompt and never reaches the digit test.
				if (StringUtil.isEmpty(compotitionCard)) {
					Toast.makeText(act, "请输入参赛证号", Toast.LENGTH_SHORT).show();
					break;
				}
				// Only digits pass, and at least one is needed because the empty case was already
				// handled: "20381" calls initData, while "2038a" shows the format-error toast.
				if(compotitionCard.matches("^[0-9]*$")){
					initData();
				}else{
					Toast.makeText(act, "参赛证号格式错误", Toast.LENGTH_SHORT).show();
				}
				break;
			case R.id.layout_other:
				// Opens the results screen with no card number, marked with from = 1.
				Intent intent = new Intent(act,CompetitionResultActivity.class);
				intent.putExtra("from", 1);
				startActivity(intent);
					break;
				
			}
		}
	};
	void check() {
		HostRequest.queryIndex(new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				JSONObject result = (JSONObject) obj;

				// optString gives an empty string when "name" is missing, so the heading is then
				// cleared.
				tv_title.setText(result.optString("name"));
			}
		}, act);
	}

	void initAd() {
		HostRequest.syncAd(new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) obj;
				// A null list leaves iv_adimage as it is. The loop stops at the first entry of
				// class "682", so each response loads at most one image and reports one ad event.
				if (lsTempNews != null) {
					for (HomeConfigBean homeConfigBean : lsTempNews) {
						if("682".equals(homeConfigBean.getAdCls())){
							ImageLoader.getInstance().displayImage("http://www.images.example:8082/app/"+homeConfigBean.getPath(), iv_adimage,
									BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad_big));
							ScoreRequest.onADevent(act, homeConfigBean);
							break;
						}
					}
				}
			}
		}, act);
	}

	/**
	 * Same walk as initAd, but it takes the first entry of class "681" and loads it into iv_ad.
	 * initData calls this when a search finds nothing.
	 */
	private void refreshAD() {
		HostRequest.syncAd(new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) obj;
				if (lsTempNews != null) {
					for (HomeConfigBean homeConfigBean : lsTempNews) {
						if("681".equals(homeConfigBean.getAdCls())){
							ImageLoader.getInstance().displayImage("http://www.images.example:8082/app/"+homeConfigBean.getPath(), iv_ad,
									BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad));
							ScoreRequest.onADevent(act, homeConfigBean);
							break;
						}
					}
				}
			}
		}, act);
	}
	private void initData() {
		HostRequest.queryPaperByParams(compotitionCard, new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				JSONObject result = (JSONObject) obj;
				JSONArray data = result
						.optJSONArray("signArr");
				// A missing or empty signArr counts as no result.
				if(data!=null&&data.length()>0){
					iv_adimage.setVisibility(View.VISIBLE);
					ll_noresult.setVisibility(View.GONE);
					// A hit requests the ads again through initAd, which reports the ad event
					// again, before the results screen opens.
					initAd();
					Intent intent = new Intent(act, CompetitionResultActivity.class);
					intent.putExtra("compotitionCard", compotitionCard);
					startActivity(intent);
				}else{
					iv_adimage.setVisibility(View.GONE);
					ll_noresult.setVisibility(View.VISIBLE);
					refreshAD();
				}
			}
		}, act);
	}
	
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 获得当前得到焦点的View
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			// The keyboard check runs only on press-down. The helper decides from the focused view
			// and the event whether to hide the keyboard.
			if (HidenKeyBoardUtil.isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			return super.dispatchTouchEvent(ev);
		}
		// 必不可少，否则所有的组件都不会有TouchEvent了
		if (getWindow().superDispatchTouchEvent(ev)) {
			return true;
		}
		return onTouchEvent(ev);
	}
}
