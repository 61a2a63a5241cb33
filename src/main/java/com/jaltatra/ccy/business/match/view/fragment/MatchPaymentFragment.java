/*
 * Read-only summary of a registration with its order total, where the user chooses a payment
 * method. info and orderinfo are set together by newInstance or setData, or restored from saved
 * state. showView formats each value into its string resource and highlights the amount in the
 * cost lines. Tapping the payment layout sends paymode 1 and step 2 to the host activity through
 * callbackFun1.
 */
package com.jaltatra.ccy.business.match.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.domain.GetCompCfg;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.domain.OrderInfo;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.util.StringUtil;

public class MatchPaymentFragment extends Fragment implements
		View.OnClickListener {
	TextView mTvAccount,mTvName, mTvAddress, mTvDatetime,
			mTvSchool, mTvParentName, mTvParentTel,mTvCost,mTvCostTip;
	RelativeLayout mRlZFB, mRlWX;
	MatchInfo info;
	/**
	 * Order holding the total shown in the cost lines; showView needs it to be non-null along with
	 * info.
	 */
	OrderInfo orderinfo;
	FragmentCallBack fragmentCallBack = null;
	Activity mActivity;

	public static MatchPaymentFragment newInstance(MatchInfo info, OrderInfo orderinfo) {
		MatchPaymentFragment mFragment = new MatchPaymentFragment();
		mFragment.info = info;
		mFragment.orderinfo = orderinfo;
		return mFragment;
	}

	public void setData(MatchInfo info,OrderInfo orderinfo) {
		this.info = info;
		this.orderinfo = orderinfo;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
		// The host must extend BaseActivity; the cast throws otherwise.
		fragmentCallBack = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_payment,
				container, false);
		mTvAccount = (TextView) view.findViewById(R.id.tv_account);
		mTvName = (TextView) view.findViewById(R.id.tv_name);
		mTvAddress = (TextView) view.findViewById(R.id.tv_address);
		mTvDatetime = (TextView) view.findViewById(R.id.tv_datetime);
		mTvSchool = (TextView) view.findViewById(R.id.tv_school);
		mTvParentName = (TextView) view.findViewById(R.id.tv_parent_name);
		mTvParentTel = (TextView) view.findViewById(R.id.tv_parent_tel);
		mTvCost = (TextView) view.findViewById(R.id.tv_cost);
		mTvCostTip = (TextView) view.findViewById(R.id.tv_tip);
		// Only this payment layout gets a click listener, so it is the only way to move on from
		// this screen.
		RelativeLayout mRlZFB = (RelativeLayout) view.findViewById(R.id.layout_zfb);
		mRlZFB.setOnClickListener(this);
		// Both objects are restored only when info is missing, matching how onSaveInstanceState
		// writes them as a pair.
		if (info == null && savedInstanceState != null) {
			info = (MatchInfo) savedInstanceState.getSerializable("info");
			orderinfo = (OrderInfo) savedInstanceState.getSerializable("orderinfo");
		}
		showView();
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("info", info);
		outState.putSerializable("orderinfo", orderinfo);
	}

	void showView() {// 加载控件内容
		mTvAccount.setText(String.format(getResources().getString(
				R.string.ccy_match_information_account), info.getCardcode()));
		mTvName.setText(String.format(getResources().getString(
				R.string.ccy_match_payment_name), info.getName()));
		mTvAddress
				.setText(String.format(getResources().getString(
						R.string.ccy_match_information_address),
						info.getExamzone() + "区" + info.getExamroom()));
		mTvDatetime.setText(String
				.format(getResources().getString(
						R.string.ccy_match_information_datetime),
						GetCompCfg.getCompetime()));
		mTvSchool.setText(String.format(getResources().getString(
				R.string.ccy_match_payment_school), info.getFullSchool()));
		mTvParentName.setText(String.format(getResources().getString(
				R.string.ccy_match_payment_parent_name), info.getParents()));
		mTvParentTel.setText(String.format(getResources().getString(
                R.string.ccy_match_payment_parent_tel), info.getPhone()));
		// The total with its unit suffix is both the format argument and the substring passed for
		// colouring, so the coloured part is exactly the amount inside the formatted sentence.
		StringUtil.onChageTextColor(mActivity,mTvCost,String.format(getResources().getString(
		                R.string.ccy_match_payment_cost), orderinfo.getTotal() + "元"), orderinfo.getTotal() + "元");
		StringUtil.onChageTextColor(mActivity,mTvCostTip,String.format(getResources().getString(
		                R.string.ccy_match_payment_tip), orderinfo.getTotal() + "元"), orderinfo.getTotal() + "元");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			mActivity.onBackPressed();
			break;
		// paymode 1 picks the payment method, and step 2 tells the host this stage is done.
		case R.id.layout_zfb:
			Bundle bundle = new Bundle();
			bundle.putInt("paymode", 1);
			bundle.putInt("step", 2);
			fragmentCallBack.callbackFun1(bundle);
			break;
		}
	}
	
}
