/*
 * Collects an account code and password for a match signup, prefilled from a MatchInfo given
 * through newInstance or setData, or restored from saved state. When the complete button is
 * pressed and both fields are non-empty, it writes the typed values back into that same MatchInfo
 * and hands it, with step 0, to the hosting activity's callback. The host activity must be a
 * BaseActivity, because onAttach casts it to the callback type.
 */
package com.jaltatra.ccy.business.match.view.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 报名资料Fragment
 */
public class MatchProofFragment extends Fragment implements
		View.OnClickListener{

	EditText mEtAccount;
	EditText mEtPassword;
	Button mBtnNext;
	MatchInfo info;
	
	FragmentCallBack fragmentCallBack = null;
	
	Activity mActivity;
	
	public static MatchProofFragment newInstance(MatchInfo info) {
		MatchProofFragment f = new MatchProofFragment();
		f.info = info;
		return f;
	}
	
	public void setData(MatchInfo info){
		this.info = info;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.mActivity = activity;
		// The cast throws ClassCastException for any host that is not a BaseActivity; the stored
		// callback is used on every successful submit.
		fragmentCallBack = (BaseActivity)activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_match_proof, container, false);
		
		mEtAccount = (EditText) view.findViewById(R.id.et_account);
		mEtPassword = (EditText) view.findViewById(R.id.et_password);
		mBtnNext = (Button) view.findViewById(R.id.btn_complete);
		
		mBtnNext.setOnClickListener(this);
		
		// The saved copy is read only when no MatchInfo was set, so an instance built by
		// newInstance keeps its own data over saved state.
		if (info == null && savedInstanceState != null) {
			info = (MatchInfo) savedInstanceState.getSerializable("info");
		}
		
		mEtAccount.setText(info.getCardcode());
		mEtPassword.setText(info.getCardpwd());
		
		return view;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the same "info" key that onCreateView reads back after recreation.
		outState.putSerializable("info", info);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_complete:
			if(prepare()){
				Bundle bundle = new Bundle();
				// The shared MatchInfo is changed in place before it is bundled, so the host
				// receives the edited card code and password.
				info.setCardcode(mEtAccount.getText().toString());
				info.setCardpwd(mEtPassword.getText().toString());
				bundle.putSerializable("info", info);
				bundle.putInt("step", 0);
				fragmentCallBack.callbackFun1(bundle);
			}
			break;
		case R.id.btn_back	:
			mActivity.finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Returns true only when both fields pass the not-null check; the first empty field found,
	 * account before password, gets a toast and stops the check.
	 */
	boolean prepare(){
		boolean  flag = false;
		if(!RegexUtil.checkNotNull(mEtAccount.getText().toString()))
			ToastUtils.show("考号不能为空");
		else if(!RegexUtil.checkNotNull(mEtPassword.getText().toString()))
			ToastUtils.show("密码不能为空");
		else
			flag = true;
		return flag;
	}

}
