/*
 * Lists competition entries whose papers can be looked up, and lets the user pay for a paper or
 * open it. The "from" extra picks the query: 0, which is also the default, queries by the
 * "compotitionCard" extra, and any other value uses the user-based query. Both responses go
 * through formatData, which fills ll_container with one inflated row per element of "signArr" or
 * shows the empty panel. A row's check button opens a paid paper in PagerActivity, starts a
 * DoAlipay payment whose success reports to the server and reloads via initData, or opens
 * CompetitionNoPaperActivity. initPhoto loads an ad image on its own.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.shop.request.ShopRequest;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.pay.DoAlipay;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.widget.pinchimageview.withviewpager.PagerActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CompetitionResultActivity extends BaseActivity {
	ImageView iv_ad;
	LinearLayout ll_container;
	LinearLayout ll_empty;
	LinearLayout ll_tip;
	TextView tv_tip;
	UserDao userDao = new UserDao();
	private Activity act;
	/**
	 * Empty string when the intent lacks the extra.
	 */
	private String compotitionCard;
	/**
	 * Stays 0 when the extra is absent; 0 selects the card query and 1 hides the fee tip.
	 */
	private int from;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result_competition);
		act = this;
		Intent intent = getIntent();
		if (intent.hasExtra("compotitionCard")) {
			this.compotitionCard = intent.getStringExtra("compotitionCard");
		} else {
			this.compotitionCard = "";
		}
		if (intent.hasExtra("from")) {
			this.from = intent.getIntExtra("from", 0);
		}
		// initView runs first because formatData and initPhoto write into the views it looks up.
		initView();
		initData();
		initPhoto();
	}

	private void initView() {
		((TextView) findViewById(R.id.title_txt)).setText("作文竞赛试卷查询");
		findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				act.finish();
			}
		});
		 
		iv_ad = (ImageView) findViewById(R.id.iv_ad);
		ll_container = (LinearLayout) findViewById(R.id.ll_container);
		ll_empty = (LinearLayout) findViewById(R.id.ll_empty);
		ll_tip = (LinearLayout) findViewById(R.id.ll_tip);
		tv_tip = (TextView) findViewById(R.id.tv_tip);
	}

	private void initPhoto() {
		HostRequest.syncAd(new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				// When no matching ad arrives, iv_ad keeps whatever image the layout gives it.
				List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) obj;
				if (lsTempNews != null) {
					// only the first ad of class 683 is shown
					for (final HomeConfigBean adBean : lsTempNews) {
						if ("683".equals(adBean.getAdCls())) {
							ImageLoader.getInstance().displayImage("http://www.paper-host.example:8082/ccy/" + adBean.getPath(), iv_ad,
									BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad));
							// The ad event is reported only for the ad actually displayed.
							ScoreRequest.onADevent(act, adBean);
							break;
						}
					}
				}
			}

		}, act);
	}

	private void initData() {
		// Any value other than 0 takes the user-based query, not just 1.
		if (from == 0) {
			HostRequest.queryPaperByParams(compotitionCard, new ResponseHandler() {
				@Override
				public void handleResponse(Object obj) {
					JSONObject result = (JSONObject) obj;
					formatData(result);
				}
			}, act);
		} else {
			HostRequest.queryPaperByUID(new ResponseHandler() {
				@Override
				public void handleResponse(Object obj) {
					JSONObject result = (JSONObject) obj;
					formatData(result);
				}
			}, act);
		}
	}

	void formatData(JSONObject result) {
		// Values other than 1 show the tip with the per-paper fee from "pagermoney"; e.g. "5" is
		// inserted into the sentence as 5 yuan.
		if (from == 1) {
			ll_tip.setVisibility(View.GONE);
		} else {
			tv_tip.setText("您仅可查看您通过墨香app报名的考生的试卷，每查询一份试卷需付" + result.optString("pagermoney") + "元，请知悉");
		}
		JSONArray data = result.optJSONArray("signArr");
		if (data != null && data.length() > 0) {
			ll_container.setVisibility(View.VISIBLE);
			ll_empty.setVisibility(View.GONE);
			// Clearing before re-adding keeps a reload after payment from duplicating rows.
			ll_container.removeAllViews();
			for (int i = 0; i < data.length(); i++) {
				// The item is final so the row's click listener can use it later.
				final JSONObject item = data.optJSONObject(i);
				View view = LayoutInflater.from(act).inflate(R.layout.competition_result_item, null);
				TextView tv_testno = (TextView) view.findViewById(R.id.tv_testno);
				TextView tv_name = (TextView) view.findViewById(R.id.tv_name);
				TextView tv_result = (TextView) view.findViewById(R.id.tv_result);
				TextView tv_check = (TextView) view.findViewById(R.id.tv_check);
				ImageView iv_ispay = (ImageView) view.findViewById(R.id.iv_ispay);

				tv_testno.setText(item.optString("cardcode"));
				tv_name.setText(item.optString("name"));
				tv_result.setText(item.optString("prize"));

				// Order status 1 shows the paid icon; any other value, including a missing one
				// read as 0, shows unpaid.
				if (item.optInt("pagerOrderStatus") == 1) {
					iv_ispay.setImageResource(R.drawable.icon_paid);
				} else {
					iv_ispay.setImageResource(R.drawable.icon_unpaid);
				}

				tv_check.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Unpaid with pagerStatus 1 starts payment, unpaid with any other
						// pagerStatus opens the no-paper screen, and paid opens the viewer.
						if (item.optInt("pagerOrderStatus") != 1) {
							if (item.optInt("pagerStatus") == 1) {// 可查询试卷
								new DoAlipay().doAlipayPaper(item.optString("pagerid"), act, new DoAlipay.OnPayCompleteResyltListener() {
									@Override
									public void OnResult(String resultStr, String txt, boolean result) {
										if (result) {
											// On a successful payment the server is told the pager
											// id and the payment result string, and its response
											// triggers initData so the row is redrawn as paid.
											ShopRequest.doPayPagerCallBack(item.optString("pagerid"), resultStr, new ResponseHandler() {
												@Override
												public void handleResponse(Object obj) {
													initData();
												}
											}, act, new HttpSetting(false));
										} else {
											// A failed or cancelled payment only shows the message
											// returned with it.
											ToastUtils.show(txt);
										}
									}
								});
							} else {
								Intent pagerIntent = new Intent(act, CompetitionNoPaperActivity.class);
								startActivity(pagerIntent);
							}

						} else {
							Intent pagerIntent = new Intent(act, PagerActivity.class);
							// The pager id is passed under the "signupid" key, the key the paper
							// viewer reads.
							pagerIntent.putExtra("signupid", item.optString("pagerid"));
							startActivity(pagerIntent);
						}
					}
				});

				ll_container.addView(view);
			}
		} else {
			ll_container.setVisibility(View.GONE);
			ll_empty.setVisibility(View.VISIBLE);
			// With no rows the fee tip is hidden whatever the value of from.
			ll_tip.setVisibility(View.GONE);
			// Only the user-based view replaces the warning text; the card query keeps the
			// layout's text.
			if (from == 1) {
				((TextView) findViewById(R.id.tv_warn)).setText("很遗憾，您暂时没有已查阅的试卷记录");
			}
		}
	}
}
