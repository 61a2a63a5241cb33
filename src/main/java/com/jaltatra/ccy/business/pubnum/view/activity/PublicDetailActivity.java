/*
 * Shows one public account's profile, looked up locally by the "pid" extra, and lets the user
 * follow it, unfollow it, report it, open its articles or clear its stored articles. initParams
 * loads the bean before the views are filled. init paints the views and is rerun after each follow
 * change, so the main button and the more button match text6. The more button dims the window and
 * opens an options popup whose choices come back as messages to popHandler. popHandler runs the
 * chosen action and dismisses the popup, and the dismiss listener restores full opacity.
 */
package com.jaltatra.ccy.business.pubnum.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.pubnum.dao.PublicDao;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.business.pubnum.request.PublicRequest;
import com.jaltatra.ccy.business.pubnum.view.popup.PublicOptionPopup;
import com.jaltatra.ccy.business.sys.view.activity.ReportListActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class PublicDetailActivity extends BaseActivity implements
		View.OnClickListener {
	PublicBean bean;
	ImageView mIvHead;
	TextView mTxtName, mTxtNum, mTxtRemark, mTxtCompany;
	Button mBtnReport, mBtnTo;
	PopupWindow mPopOption;
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ccy_head_default)
			.showImageForEmptyUri(R.drawable.ccy_head_default)
			.cacheInMemory(true).cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	PublicDao publicDao = new PublicDao();
	NewsDao newsDao = new NewsDao();

	@Override
	protected void initParams() {
		// bean stays null when no row matches pid; the click handlers read it without a check.
		String pid = getIntent().getStringExtra("pid");
		 // An "action" extra changes two exits: for a followed account the main button just
		 // finishes, and a successful unfollow finishes with RESULT_OK.
		 if (getIntent().hasExtra("action"))
			 sAction = getIntent().getStringExtra("action");
		bean = publicDao.querybyId(pid);
	}

	String sAction;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_public_information);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		ImageView mBtnOther = (ImageView) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
		if (bean != null)
			mTxtTitle.setText(bean.getPublic_title());
		mBtnOther.setVisibility(View.VISIBLE);
		mBtnOther.setImageResource(R.drawable.ccy_pubnum_information_more);
		mBtnOther.setOnClickListener(this);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mTxtName = (TextView) findViewById(R.id.tv_name);
		mTxtNum = (TextView) findViewById(R.id.tv_num);
		mTxtRemark = (TextView) findViewById(R.id.tv_remark);
		mTxtCompany = (TextView) findViewById(R.id.tv_company);
		mBtnReport = (Button) findViewById(R.id.btn_report);
		mBtnTo = (Button) findViewById(R.id.btn_send);
		mBtnReport.setOnClickListener(this);
		mBtnTo.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init reads bean and the view fields, so it must run only after initParams and findViews
		// have set them.
		init();
		// popHandler is a field initializer, so it already exists when the popup is built here.
		mPopOption = PublicOptionPopup.makePopupPubnumOption(this, popHandler);
		mPopOption.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);
			}
		});
	}

	void popShow() {
		// Only one of the two popup rows is shown: followed accounts get the unfollow row, others
		// the follow row.
		View mdisfocus = mPopOption.getContentView().findViewById(
				R.id.lyt_disfocus);
		View mfocus = mPopOption.getContentView().findViewById(R.id.lyt_focus);
		// 2 未关注 1已关注
		if ("1".equals(bean.getText6())) {
			mfocus.setVisibility(View.GONE);
			mdisfocus.setVisibility(View.VISIBLE);
		} else {
			mfocus.setVisibility(View.VISIBLE);
			mdisfocus.setVisibility(View.GONE);
		}
	}

	void init() {
		if (bean != null) {
			// bean.getPath() is appended to a fixed server base; the default head drawable is
			// shown while the image loads.
			imageLoader.displayImage("http://www.pubserver.example:8082/app/" + bean.getPath(),
					mIvHead, options);
			mTxtName.setText(bean.getPublic_title());
			mTxtRemark.setText(bean.getRemark());
			mTxtCompany.setText(bean.getText4());
			mTxtNum.setText(String.format(getResources().getString(
					R.string.ccy_public_num), bean.getPublic_id()));
		}
		// 2 未关注 1已关注
		if (bean != null && "1".equals(bean.getText6())){
			mBtnTo.setText(R.string.ccy_public_to_information);
			// The more button is visible only for followed accounts, so the options popup can be
			// opened only then.
			findViewById(R.id.btn_other).setVisibility(View.VISIBLE);
		}
		else {
			mBtnTo.setText(R.string.ccy_public_focus);
			findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_send:
			// Followed: open the articles, or finish back to the caller when an action was passed.
			// Not followed: send a follow request.
			if ("1".equals(bean.getText6())) {

				if (StringUtil.isEmpty(sAction)) {
					Intent intent = new Intent(this, NewsListActivity.class);
					intent.putExtra("cls", bean.getPublic_id());
					intent.putExtra("type", "66");
					startActivity(intent);
					
				}
				else
				 finish();
			} else {
				doFocus();
			}
			break;
		case R.id.btn_report: {
			if (StringUtil.isNotEmpty(bean.getPublic_id())) {
				Intent intent = new Intent(this, ReportListActvity.class);
				intent.putExtra("id", bean.getPublic_id());
				intent.putExtra("type", "4");
				startActivity(intent);
			} else
				ToastUtils.show("未获取到公众号。");
			break;
		}
		case R.id.btn_back: {
			onBackPressed();
			break;
		}
		case R.id.btn_other: {

			
			// Dims the page to half opacity while the popup is up; the dismiss listener set in
			// onCreate sets it back to 1.
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			mPopOption.showAsDropDown(findViewById(R.id.btn_other));
			popShow();

			break;
		}
		}

	}

	void doFocus() {
		PublicRequest.focusPublic(bean.getPublic_id(),
				SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID),
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						ToastUtils.show("已成功关注。");

						// The in-memory bean is updated and init reruns, which switches the main
						// button to the articles label and shows the more button.
						bean.setText6("1");
						init();

					}

				}, PublicDetailActivity.this, new HttpSetting(true));
	}

	void doDisfocus() {
		PublicRequest.disFocusPublic(bean.getPublic_id(),
				SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID),
				new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						ToastUtils.show("已成功取消关注。");

						// Setting "2" and rerunning init relabels the main button to follow and
						// hides the more button.
						bean.setText6("2");
						init();
						// Opened from the account's articles (action): they go, and so does this page.
						if (StringUtil.isNotEmpty(sAction)) {
							setResult(RESULT_OK);
							finish();
						}

					}

					// On failure, a follow request for the same account is sent with an empty
					// response handler and HttpSetting(false) before the base failure handling
					// runs.
					public void handleException(Object obj) {
						PublicRequest.focusPublic(bean.getPublic_id(),
								SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID),
								new ResponseHandler() {
									@Override
									public void handleResponse(Object obj) {
									}
								}, PublicDetailActivity.this, new HttpSetting(
										false));
						super.handleException(obj);
					};
				}, PublicDetailActivity.this, new HttpSetting(true));
	}

	Handler popHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The what codes come from the popup built in onCreate. 0 clears this account's stored
			// articles and sets RESULT_OK, 1 reuses the report button's click path, 2 follows and
			// 3 unfollows.
			switch (msg.what) {
			case 0: {
				newsDao.DELForCLS(bean.getPublic_id());
				ToastUtils.show("公众号资讯已清空");
				setResult(RESULT_OK);
				break;
			}
			case 1: {
				mBtnReport.performClick();
				break;
			}
			case 2: {
				doFocus();
				break;
			}
			case 3: {
				doDisfocus();
				break;
			}
			}
			// Every message dismisses the popup, which also restores window opacity through the
			// dismiss listener. Requests started by 2 and 3 complete later, in their own handlers.
			mPopOption.dismiss();
		};
	};
}
