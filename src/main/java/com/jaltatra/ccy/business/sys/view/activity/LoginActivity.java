/*
 * Login screen: it fills the account and role from saved preferences, checks the inputs, and posts
 * the login through ServletRequest. A returnCode of 0 or 1 starts a contact sync, and when it
 * completes MainHostCDActivity opens. The role is held as the tag of mTxtRole, and both doLogin
 * and the forgot-password link depend on that tag. The role picker, register and forgot-password
 * screens return through onActivityResult, which updates the role or account fields.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.request.ContactRequest;
import com.jaltatra.ccy.business.sys.request.ServletRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.service.SyncService;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.UtilMethod;

import org.json.JSONObject;

/**
 * @Description: 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	Context ctx = this;
	
	Button button;
	TextView mTxtAccount,mTxtPassword,mTxtForgot,mTxtRole;
	
	String sAccount;
	String sRole;
	String[] listRole;
	String[] listRoleid;
	
	@Override
	protected void initParams() {
		listRole = getResources().getStringArray(R.array.role_type);
		// The role ids line up by index with the role_type string array: index 0 is "1" and index
		// 1 is "2".
		listRoleid = new String[]{"1","2"};
		sAccount = SPUtil.getString(Constants.SP_LOGIN_ACCOUNT);
		// With no saved role, "1" is used, so a first login starts on the first role.
		sRole = SPUtil.getString(Constants.SP_LOGIN_ROLE,"1");
	}
	
	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_sys_login);
	}
	
	@Override
	protected void findViews() {
		mTxtAccount = (TextView) findViewById(R.id.tv_account);
		mTxtPassword = (TextView) findViewById(R.id.tv_password);
		mTxtForgot = (TextView) findViewById(R.id.tv_forgot);
		button = (Button) findViewById(R.id.btn_login);
		mTxtRole = (TextView) findViewById(R.id.tv_role);
		mTxtRole.setOnClickListener(this);
		if(StringUtil.isNotEmpty(sAccount)){
			mTxtAccount.setText(sAccount);
		}
		if(StringUtil.isNotEmpty(sRole)){
			// A stored role other than 1 or 2 leaves the text and tag unset. doLogin then asks the
			// user to choose a role.
			switch(StringUtil.parseInt(sRole)){
			case 1:
				mTxtRole.setText(listRole[0]);
				mTxtRole.setTag(listRoleid[0]);
				break;
			case 2:
				mTxtRole.setText(listRole[1]);
				mTxtRole.setTag(listRoleid[1]);
				break;
			}
		}
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView tvTitle = (TextView) findViewById(R.id.title_txt);
		tvTitle.setText(R.string.ccy_login_txt_login);
		mBtnOther.setText(R.string.ccy_login_txt_reg);
		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This relies on findViews having assigned mTxtForgot and button during super.onCreate.
		mTxtForgot.setOnClickListener(this);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_login:
			doLogin();
			break;
		case R.id.tv_role:
			Intent intent = new Intent(this, UniversalListActvity.class);
			intent.putExtra("array", listRole);
			intent.putExtra("arrayid", listRoleid);
			intent.putExtra("title", "选择角色");
			startActivityForResult(intent, Constants.REQUEST_STARTFORRLT_3);
			break;
		case R.id.tv_forgot:
			// The tag, not the visible text, is the role id sent to FindPwdActivity.
			if(mTxtRole.getTag()==null){
				Toast.makeText(ctx,"请选择身份", Toast.LENGTH_SHORT).show();
			}else{
				String role = mTxtRole.getTag().toString();
				if(role==null||"".equals(role)){
					Toast.makeText(ctx,"请选择身份", Toast.LENGTH_SHORT).show();
				}else{
					intent = new Intent(ctx,FindPwdActivity.class);
					intent.putExtra("role", role);
					startActivityForResult(intent, Constants.REQUEST_STARTFORRLT_2);
				}
			}
			break;
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_other:
			intent = new Intent(ctx,RegisterActivity.class);
			startActivityForResult(intent, Constants.REQUEST_STARTFORRLT_1);
			break;
		}
	}

	/**
	 * 登录
	 */
	public void doLogin(){
		String account = mTxtAccount.getText().toString();
		String password = mTxtPassword.getText().toString();
		Object obj = mTxtRole.getTag();
		if(obj==null){
			Toast.makeText(ctx,"请选择登录身份", Toast.LENGTH_SHORT).show();
		}else{
			String role = mTxtRole.getTag().toString();
			TelephonyManager tm = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
			// The device id is read before the field checks, so it is fetched even when validation
			// then fails.
			String imei = tm.getDeviceId();
			if(account==null||"".equals(account)){
				Toast.makeText(ctx,"账号不能为空", Toast.LENGTH_SHORT).show();
			}else if(password==null||"".equals(password)){
				Toast.makeText(ctx,"密码不能为空", Toast.LENGTH_SHORT).show();
			}else if(role==null||"".equals(role)){
				Toast.makeText(ctx,"请选择登录身份", Toast.LENGTH_SHORT).show();
			}else{
				ServletRequest.doLogin(account, password, "1", imei, role,
						new ResponseHandler() {
							public void handleResponse(Object response) {
								// A returnCode that is missing reads as 0, which showTip treats as
								// success and so starts the sync.
								int what = ((JSONObject) response).optInt("returnCode");
								showTip(what);
							};
							@Override
							public void handleException(Object e) {
								super.handleException(e);
								// The progress dialog is dismissed through button.post so that it
								// runs on the UI thread.
								button.post(new Runnable() {
									@Override
									public void run() {
										UtilMethod.dismissProgressDialog(ctx);
									}
								});
							}
						}, ctx, new HttpSetting("登录中..."));
			}
		}
	}
	
	/**
	 * 消息处理
	 * @param what
	 */
	void showTip(int what) {
		button.post(new Runnable() {
			@Override
			public void run() {
				UtilMethod.dismissProgressDialog(ctx);
			}
		});
		// Codes other than -2, -1, 0 and 1 only dismiss the dialog, with no message.
		switch (what) {
		case -2:
			ToastUtil.showMessage(ctx, "参数传递报错");
			break;
		case -1:
			ToastUtil.showMessage(ctx, "系统报错");
			break;
		case 0://校验成功
			doAsyn();
			break;
		case 1://登录成功
			doAsyn();
			break;
		}
	}
	
	/**
	 * 同步数据
	 */
	void doAsyn() {
		UserDao userDao = new UserDao();
		ClassDao classDao = new ClassDao();
		StudentDao studentDao = new StudentDao();
		RelationDao relationDao = new RelationDao();
		// The update time of each DAO is read before the sync request is sent.
		userDao.getUpdateTime();
		classDao.getUpdateTime();
		relationDao.getUpdateTime();
		studentDao.getUpdateTime();
		// The sync uses the employee id saved under SP_LOGIN_EMPLOYEEID and empty strings for the
		// other four arguments. Only its success handler opens the main screen.
		ContactRequest.doSync(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID), "", "", "", "", new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				//进入主页
				Intent intent = new Intent(ctx,MainHostCDActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
			}
		}, this, new HttpSetting(true));
		
		// SyncService starts right away, without waiting for the sync response, but only when an
		// employee id is stored.
		if(StringUtil.isNotEmpty(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID))){
			//启动数据同步服务
			Intent service = new Intent(LoginActivity.this, SyncService.class);
			startService(service);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results other than RESULT_OK are ignored, so backing out of the role picker keeps the
		// current role.
		if(resultCode==RESULT_OK){
			switch(requestCode){
			case Constants.REQUEST_STARTFORRLT_3:
				mTxtRole.setText(data.getStringExtra("value"));
				mTxtRole.setTag(data.getStringExtra("id"));
				break;
			default:
				//注册和忘记密码流程返回的账号
				if(data.hasExtra("account")){
					mTxtAccount.setText(data.getStringExtra("account"));
				}
				break;
			}
		}
	}
}
