/*
 * Second registration step for a family account: it loads the students linked to the invite code,
 * lets the user pick a student and a parent identity, and sends stuId, stuName, parent and step 1
 * to the host through callbackFun1. The student list is fetched each time the view is created, and
 * the name selector stays disabled until the response arrives. Parent identities come from a
 * resource array; the chosen id is stored incremented by one.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.contacts.request.ContactRequest;
import com.jaltatra.ccy.business.sys.view.activity.UniversalListActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

import java.util.List;

public class RegisterInformationFamilyFragment extends Fragment implements
		View.OnClickListener {
	TextView mTxtName,mTxtParent;
	Button mBtnReg;
	FragmentCallBack callback;
	/**
	 * Set by newInstance or setAccount; it must be set before onCreateView, because getStu queries
	 * with it.
	 */
	String inviteCode;
	/**
	 * lsUserName and lsUserId are parallel and filled from the query result; they stay null when
	 * no students come back.
	 */
	String[] lsParent,lsUserName,lsUserId;
	

	public static RegisterInformationFamilyFragment newInstance(String inviteCode) {
		RegisterInformationFamilyFragment fragment = new RegisterInformationFamilyFragment();
		fragment.inviteCode=inviteCode;
		return fragment;
	}
	public void setAccount(String inviteCode){
		this.inviteCode=inviteCode;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		callback = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_sys_regist_information,container,false);
		 findViews(view);	
		 getStu();
		 return view;
	}
	protected void findViews(View view) {
		mTxtName = (TextView) view.findViewById(R.id.tv_name);
		mTxtParent= (TextView) view.findViewById(R.id.tv_parent);
		mBtnReg = (Button) view.findViewById(R.id.btn_complete);

		mTxtName.setOnClickListener(this);
		mTxtParent.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.tv_name:
			Intent i = new Intent(getActivity(),UniversalListActvity.class);
			i.putExtra("array", lsUserName);
			i.putExtra("arrayid", lsUserId);
			i.putExtra("title", "学生");
			// startActivityFromFragment sends the result back to this fragment's onActivityResult
			// with code 10.
			getActivity().startActivityFromFragment(this, i, 10);
			break;
		case R.id.btn_complete:
			if (prepare()) {
				Bundle bun = new Bundle();
				bun.putString("stuId", mTxtName.getTag().toString());
				bun.putString("stuName", mTxtName.getText().toString());
				// The parent tag is an Integer set in onActivityResult, so toString yields digits
				// such as "1".
				bun.putString("parent", mTxtParent.getTag().toString());
				bun.putInt("step", 1);
				
				bun.putBoolean("register", true);
				callback.callbackFun1(bun);
			}
			break;
		case R.id.tv_parent:
			Intent i1 = new Intent(getActivity(),UniversalListActvity.class);
			i1.putExtra("array", lsParent);
			// No id array is sent here; the returned id is parsed as a number and incremented
			// before it is stored.
			i1.putExtra("title", "身份");
			getActivity().startActivityFromFragment(this, i1, 11);
			break;
		default:
			break;
		}

	}
	boolean prepare() {
		boolean flag = false;
		if (!RegexUtil.checkNotNull(mTxtName.getText().toString())) {
			ToastUtils.show("请选择学生");
		}else if(mTxtParent.getTag()==null||!RegexUtil.checkNotNull(mTxtParent.getTag().toString())){
			ToastUtils.show("请选择身份");
		} else {
			flag = true;
		}
		return flag;
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 11:
				mTxtParent.setText(data.getStringExtra("value"));
				// Example: a returned id of "0" stores the Integer 1, which is sent as "1" at
				// registration.
				mTxtParent.setTag(StringUtil.parseInt(data.getStringExtra("id"))+1);			
				break;
			case 10:
				mTxtName.setText(data.getStringExtra("value"));
				mTxtName.setTag(data.getStringExtra("id"));			
				break;
			default:
				break;
			}

		}

	}
	void getStu() {
		mTxtName.setEnabled(false);
		mTxtName.setHint(R.string.normal_wait);
		// Loaded before the request so the identity list can open even while students are still
		// loading.
		lsParent=getActivity().getResources().getStringArray(R.array.parent_type);
		ContactRequest.doQuery(inviteCode, new ResponseHandler() {

					@SuppressWarnings("unchecked")
					@Override
					public void handleResponse(Object obj) {
						// A null or empty list leaves the arrays as they were, yet the selector is
						// still re-enabled below.
						List<StudentBean> list = (List<StudentBean>) obj;
						if (list != null && list.size() > 0) {
							lsUserName = new String[list.size()];
							lsUserId = new String[list.size()];
							for (int i = 0; i < list.size(); i++) {
								lsUserName[i] = list.get(i).getName();
								lsUserId[i] = list.get(i).getId();
							}
						}
						// No failure callback is overridden here, so this re-enable happens only
						// in handleResponse.
						mTxtName.setHint(R.string.normal_input_hint);
						mTxtName.setEnabled(true);
					}
				}, getActivity(),new HttpSetting(true));
	}

}
