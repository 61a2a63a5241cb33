/*
 * Second registration step for a teacher account: the user types a name and picks an identity from
 * the teacher_type list, and the fragment sends teacher, parent and step 2 to the host through
 * callbackFun1. The identity list is loaded when the view is created; the chosen id comes back
 * from a list activity and is stored incremented by one.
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
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.activity.UniversalListActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

public class RegisterInformationTeacherFragment extends Fragment implements
		View.OnClickListener {
	EditText mEditName;
	TextView mTxtParent;
	Button mBtnReg;
	FragmentCallBack callback;
	String inviteCode;
	String[] lsParent;
	 

	public static RegisterInformationTeacherFragment newInstance(String invite) {
		RegisterInformationTeacherFragment fragment = new RegisterInformationTeacherFragment();
		fragment.inviteCode=invite;
		return fragment;
	}
	public void setAccount(String inviteCode){
		this.inviteCode=inviteCode;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity, or this cast throws ClassCastException.
		callback = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		 View view = inflater.inflate(R.layout.fragment_sys_regist_information_teacher,container,false);
		 findViews(view);
		 // Loaded right after the views are bound, before any tap can open the identity list.
		 lsParent=getActivity().getResources().getStringArray(R.array.teacher_type);
		 return view;
	}
	protected void findViews(View view) {
		// The name is typed into an EditText rather than chosen from a list.
		mEditName = (EditText) view.findViewById(R.id.tv_name);
		mTxtParent= (TextView) view.findViewById(R.id.tv_parent);
		mBtnReg = (Button) view.findViewById(R.id.btn_complete);

		mTxtParent.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);
		

	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_complete:
			if (prepare()) {
				Bundle bun = new Bundle();
				bun.putString("teacher", mEditName.getText().toString());
				// prepare has already rejected a null or blank tag, so toString is reached only
				// with a stored Integer.
				bun.putString("parent", mTxtParent.getTag().toString());
				bun.putInt("step", 2);
				
				bun.putBoolean("register", true);
				callback.callbackFun1(bun);
			}
			break;
		case R.id.tv_parent:
			Intent i1 = new Intent(getActivity(),UniversalListActvity.class);
			i1.putExtra("array", lsParent);
			i1.putExtra("title", "身份");
			// Request code 11 is matched in onActivityResult; no id array is passed to the list.
			getActivity().startActivityFromFragment(this, i1, 11);
			break;
		default:
			break;
		}

	}
	boolean prepare() {
		boolean flag = false;
		// Name first, then identity; only the first failure is toasted.
		if (!RegexUtil.checkNotNull(mEditName.getText().toString())) {
			ToastUtils.show("请输入姓名");
		}else if(mTxtParent.getTag()==null||!RegexUtil.checkNotNull(mTxtParent.getTag().toString())){
			ToastUtils.show("请选择身份");
		}  else {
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
				// Example: a returned id of "1" stores the Integer 2, sent as "2" in the parent
				// field.
				mTxtParent.setTag(StringUtil.parseInt(data.getStringExtra("id"))+1);			
				break;
			default:
				break;
			}

		}

	}

}
