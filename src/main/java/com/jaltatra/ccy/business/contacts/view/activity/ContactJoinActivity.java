/*
 * Runs a class-join flow in one content container by swapping fragments. A basic step comes first,
 * then a family or teacher information step chosen by the stored login role. callbackFun1 receives
 * Bundles carrying a "step" number, that step's values and a "register" flag. Values build up in
 * fields across steps until register is true. Then doJoin sends them, a full contact sync follows,
 * and on its response the screen opens MainHostCDActivity.
 */
package com.jaltatra.ccy.business.contacts.view.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.request.ContactRequest;
import com.jaltatra.ccy.business.contacts.view.fragment.ContactBasicFragment;
import com.jaltatra.ccy.business.sys.view.activity.MainHostCDActivity;
import com.jaltatra.ccy.business.sys.view.fragment.RegisterInformationFamilyFragment;
import com.jaltatra.ccy.business.sys.view.fragment.RegisterInformationTeacherFragment;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

public class ContactJoinActivity extends BaseActivity implements View.OnClickListener{
	Button mBtnBack;
	Button mBtnOther;
	TextView mTxtTitle;

	/**
	 * Role code from preferences: "1" leads to the family step and "2" to the teacher step; any
	 * other value leaves the current fragment in place.
	 */
	String sRole;
	/**
	 * invitCode, name, nickname and stuId are filled by callbackFun1 as steps report in; a field
	 * whose step never ran stays null and is sent as such by doJoin.
	 */
	String invitCode;
	String name;
	String nickname;
	String stuId;
	String stuName;
	
	private FragmentTransaction fragmentTransaction;
	private FragmentManager fragmentManager;

	/**
	 * Each step fragment is created lazily on first use and reused on later switches.
	 */
	private ContactBasicFragment applyfgt;
	private RegisterInformationFamilyFragment verifyfgt;
	private RegisterInformationTeacherFragment teacherfgt;
	
	@Override
	protected void initParams() {		
		sRole=SPUtil.getString(Constants.SP_LOGIN_ROLE);
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_contact_join);
		
	}

	@Override
	protected void findViews() {
	}

	@Override
	protected void setTitle() {
		mBtnBack = (Button) findViewById(R.id.btn_back);
		mBtnOther = (Button) findViewById(R.id.btn_other);
		mTxtTitle = (TextView) findViewById(R.id.title_txt);
		
		mBtnOther.setVisibility(View.INVISIBLE); 
		mBtnBack.setOnClickListener(this);
		mTxtTitle.setText(R.string.ccy_contact_join);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		fragmentManager = getSupportFragmentManager();
		// The flow always starts at step 0.
		switchFragment(0);
		
	}
	public void switchFragment(int step) {

		switch (step) {
		case 0:
			if (applyfgt == null) {
				applyfgt = ContactBasicFragment.newInstance();
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			// Step 0 is not added to the back stack, so Back from it leaves the activity, while
			// Back from steps 1 and 2 returns here.
			fragmentTransaction.replace(R.id.layout_content, applyfgt);
			fragmentTransaction.commit();
			
			break;
		case 1:
			if (verifyfgt == null) {
				// A reused family fragment gets the current invite code through setAccount instead
				// of being recreated.
				verifyfgt = RegisterInformationFamilyFragment.newInstance(invitCode);
			}else{
				verifyfgt.setAccount(invitCode);
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.layout_content, verifyfgt);
			fragmentTransaction.addToBackStack(null);
			// commitAllowingStateLoss does not throw when called after the state is saved, but the
			// transaction can be lost if the activity is then restored.
			fragmentTransaction.commitAllowingStateLoss();
			
			break;
		case 2:
			if (teacherfgt == null) {
				teacherfgt = RegisterInformationTeacherFragment.newInstance(invitCode);
			}else{
				// As with step 1, an existing teacher fragment is reused and given the latest
				// invite code.
				teacherfgt.setAccount(invitCode);
			}
			fragmentTransaction = fragmentManager.beginTransaction();
			fragmentTransaction.replace(R.id.layout_content, teacherfgt);
			fragmentTransaction.addToBackStack(null);
			fragmentTransaction.commitAllowingStateLoss();
			
			break;
		// Unknown step numbers are ignored.
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		default:
			break;
		}
	}

	@Override
	public void callbackFun1(Bundle arg) {
		// Step 0 carries the invite code under "yqm".
		if(arg.getInt("step")==0){
			// The two-argument getString keeps the earlier value when the key is absent; the older
			// branch uses the one-argument form, which yields null for a missing key.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				invitCode=arg.getString("yqm",invitCode);
			} else {
				invitCode=arg.getString("yqm");
			}
		}else if(arg.getInt("step")==1){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				stuId=arg.getString("stuId",stuId);
				nickname=arg.getString("parent",nickname);
			} else {
				stuId=arg.getString("stuId");
				nickname=arg.getString("parent");
			}
		}else if(arg.getInt("step")==2){
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				name=arg.getString("teacher",name);
				nickname=arg.getString("parent",nickname);
			} else {
				name=arg.getString("teacher");
				nickname=arg.getString("parent");
			}
		}
		// For example, a role "1" user's step-0 bundle with register false switches to step 1, and
		// that step's bundle with register true triggers the join request.
		if(arg.getBoolean("register")){
			doJoin();
		}else{
			if("1".equals(sRole)){
				switchFragment(1);
			}else if("2".equals(sRole)){
				switchFragment(2);
			}
		}
		
	}
	/************************************ 请求 ***********************/
	/**
	 * 申请加入班级
	 */
	void doJoin(){
		// Sends the invite code, the logged-in id and the collected values; for a teacher, stuId
		// is null unless a step-1 bundle set it.
		ContactRequest.doJoin(invitCode,SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID),stuId,nickname,name, new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				ToastUtils.show("\u52a0\u5165\u6210\u529f\uff0c\u5f00\u59cb\u540c\u6b65\u6570\u636e...");
				doAsyn();
			}
		}, this, new HttpSetting(true));
	}
	/**
	 * 数据同步
	 */
	void doAsyn(){
		
		// All four timestamps are sent as empty strings, unlike ContactClassDetailActivity, which
		// sends each table's latest time.
		ContactRequest.doSync(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID),"", "", "", "",new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				Intent intent = new Intent(ContactJoinActivity.this, MainHostCDActivity.class);
				// The target screen gets the extra "flag" set to 2, and finish removes the join
				// flow from the stack.
				intent.putExtra("flag", 2);
				startActivity(intent);
				finish();
			}
		}, this, new HttpSetting(true));
	}

}
