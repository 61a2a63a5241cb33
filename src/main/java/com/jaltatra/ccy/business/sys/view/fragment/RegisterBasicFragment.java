/*
 * Collects the first registration step (role, phone, SMS verification code, optional invite code
 * and password), validates it, and hands the values to the host activity through
 * FragmentCallBack.callbackFun1 with step 0. The code button is disabled while a code request or
 * countdown runs. The countdown runnable from BaseApplication is given this fragment's handler,
 * which redraws the remaining seconds or re-enables the button. The role starts from the saved
 * login role and can be changed through a list activity that returns a value and an id.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.ServletRequest;
import com.jaltatra.ccy.business.sys.view.activity.UniversalListActvity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalTextActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

public class RegisterBasicFragment extends Fragment implements View.OnClickListener {

	EditText mTxtYQM;
	EditText mTxtPhone, mTxtPwd, mTxtRePwd, mTxtCode;
	TextView mTxtTip;
	TextView mTxtCodeGet,mTxtRole;
	Button mBtnReg;
	/**
	 * Saved login role string, read once in onCreate; "1" when nothing is stored.
	 */
	String sRole;
	/**
	 * Parallel arrays: listRole[i] is the display name for the id in listRoleid[i].
	 */
	String[] listRole,listRoleid;

	FragmentCallBack callback;

	

	public static RegisterBasicFragment newInstance() {
		return new RegisterBasicFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host must be a BaseActivity; any other activity makes this cast throw
		// ClassCastException.
		callback = (BaseActivity) getActivity();
		sRole=SPUtil.getString(Constants.SP_LOGIN_ROLE,"1");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_sys_regist, container,
				false);
		findViews(view);
		listRole = getResources().getStringArray(R.array.role_type);
		// Ids are fixed at "1" and "2", so the role_type resource needs at least two entries for
		// the index 1 reads below.
		listRoleid=new String[]{"1","2"};
		// A registerTime other than 60 means a countdown is still running from an earlier view, so
		// the button stays disabled and the countdown is resumed with this fragment's handler.
		if (BaseApplication.registerTime != 60) {
			// 重新刷新验证码间隔
			mTxtCodeGet.setEnabled(false);
			mTxtCodeGet.setText(String.format(getResources().getString(
					R.string.ccy_login_reg_txt_yzm_reciprocal),BaseApplication.registerTime));
			
			// A new thread is started each time the view is rebuilt mid-countdown, so updates
			// reach this fragment's handler and its new views.
			Thread t = new Thread(BaseApplication.getApplication()
					.getRegisterCodeRunnable(handler));
			t.start();
		}
		// A saved role other than 1 or 2 leaves the role view without a tag, so prepare rejects
		// registration until a role is picked.
		if (StringUtil.isNotEmpty(sRole)) {
			switch (StringUtil.parseInt(sRole)) {
			case 1:
				mTxtRole.setText(listRole[0]);
				mTxtRole.setTag(listRoleid[0]);
				break;
			case 2:
				mTxtRole.setText(listRole[1]);
				mTxtRole.setTag(listRoleid[1]);
				break;
			default:
				break;
			}
		}
		return view;
	}

	protected void findViews(View view) {

		mTxtPhone = (EditText) view.findViewById(R.id.et_phone);
		mTxtCode = (EditText) view.findViewById(R.id.et_code);
		mTxtYQM = (EditText) view.findViewById(R.id.et_yqm);
		mTxtPwd = (EditText) view.findViewById(R.id.et_password);
		mTxtRePwd = (EditText) view.findViewById(R.id.et_repassword);
		mTxtCodeGet = (TextView) view.findViewById(R.id.tv_code);
		mTxtTip = (TextView) view.findViewById(R.id.tv_tip);
		mBtnReg = (Button) view.findViewById(R.id.btn_reg);
		mTxtRole= (TextView) view.findViewById(R.id.tv_role);
		
		// Role, code, tip and register taps are all routed to the single onClick below.
		mTxtRole.setOnClickListener(this);
		mTxtCodeGet.setOnClickListener(this);
		mTxtTip.setOnClickListener(this);
		mBtnReg.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tip:
			Intent intent = new Intent(getActivity(),
					UniversalTextActvity.class);
			// Only a title is passed to the agreement screen.
			intent.putExtra("title", getResources().getString(
					R.string.ccy_login_agreement_title));
			startActivity(intent);
			break;
		case R.id.tv_code:
			// The phone is checked first; disabling the button before the request stops repeat
			// taps from sending duplicate requests until the request fails or the countdown ends.
			if (prepareCode()) {
				// 请求期间禁用获取验证码按钮
				mTxtCodeGet.setEnabled(false);
				getCode();
			}
			break;
		case R.id.btn_reg:
			if (prepare()) {
				Bundle bun = new Bundle();
				// getTag is non-null here because prepare rejects a missing or blank tag.
				bun.putString("role", mTxtRole.getTag().toString());
				bun.putString("phone", mTxtPhone.getText().toString());
				bun.putString("code", mTxtCode.getText().toString());
				bun.putString("yqm", mTxtYQM.getText().toString());
				bun.putString("password", mTxtPwd.getText().toString());
				// Step 0 tells the host which stage sent the bundle; the follow-up fragments send
				// 1 and 2.
				bun.putInt("step", 0);
				//如果邀请码为空则是注册
				if(StringUtil.isEmpty(mTxtYQM.getText().toString()))
					bun.putBoolean("register", true);
				else
					bun.putBoolean("register", false);
				callback.callbackFun1(bun);
			}
			break;
		case R.id.tv_role:	
			Intent i= new Intent(getActivity(),UniversalListActvity.class);
			i.putExtra("array", listRole);
			i.putExtra("arrayid", listRoleid);
			i.putExtra("title", "选择角色");
			// Request code 10 is matched in onActivityResult to read the chosen role.
			startActivityForResult(i, 10);
			break;
		default:
			break;
		}
	}

	/**
	 * Message 0 redraws the remaining seconds from BaseApplication.registerTime; message 1 ends the
	 * countdown and restores the button.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				mTxtCodeGet.setText(String.format(getResources().getString(
						R.string.ccy_login_reg_txt_yzm_reciprocal),
						BaseApplication.registerTime));
				break;
			case 1:
				mTxtCodeGet.setEnabled(true);
				mTxtCodeGet.setText(R.string.ccy_login_reg_txt_yzm);
				break;
			}
		}
	};

	void getCode() {
		String phone = mTxtPhone.getText().toString();
		// Sends the typed phone with the fixed type "1"; the countdown starts only after the
		// server reports success.
		ServletRequest.doGetCode(phone,"1", new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				ToastUtils.show("获取验证码成功！");
				Thread t = new Thread(BaseApplication.getApplication()
						.getRegisterCodeRunnable(handler));
				t.start();
			}

			@Override
			public void handleException(Object obj) {
				super.handleException(obj);

				// post queues the re-enable on the view's UI thread, whatever thread delivers the
				// failure.
				mTxtCodeGet.post(new Runnable() {

					@Override
					public void run() {
						mTxtCodeGet.setEnabled(true);
					}
				});
			}
		}, getActivity());
	}

	/**
	 * Checks only the phone: non-empty first, then telephone format, toasting the first failure
	 * and returning false.
	 */
	boolean prepareCode() {
		boolean flag = false;
		if (!RegexUtil.checkNotNull(mTxtPhone.getText().toString())) {
			ToastUtils.show("请输入手机号码");
		} else if (!RegexUtil.checkTelephone(mTxtPhone.getText().toString())) {
			ToastUtils.show("请输入正确的手机号码");
		} else {
			flag = true;
		}
		return flag;
	}

	/**
	 * Checks run in order and only the first failure is toasted; for example, an empty phone with
	 * a short password shows only the phone message.
	 */
	boolean prepare() {
		boolean flag = false;
		if(mTxtRole.getTag()==null||!RegexUtil.checkNotNull(mTxtRole.getTag().toString())){
			ToastUtils.show("请选择用户身份");
		}else if (!RegexUtil.checkNotNull(mTxtPhone.getText().toString())) {
			ToastUtils.show("请输入手机号码");
		} else if (!RegexUtil.checkTelephone(mTxtPhone.getText().toString())) {
			ToastUtils.show("请输入正确的手机号码");
		} else if (!RegexUtil.checkNotNull(mTxtCode.getText().toString())) {
			ToastUtils.show("请输入验证码");
		} else if (!RegexUtil.checkNotNull(mTxtPwd.getText().toString())) {
			ToastUtils.show("请输入密码");
		} else if (!RegexUtil.checkStringLengthLess(mTxtPwd.getText()
				.toString(), 12, 6)) {
			ToastUtils.show("密码为6~12位数字或字母。");
		} else if (!mTxtPwd.getText().toString()
				.equals(mTxtRePwd.getText().toString())) {
			ToastUtils.show("重复密码不正确");
		} else {
			flag = true;
		}
		return flag;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Pending countdown messages are dropped so none update views of a destroyed layout, and
		// null is handed to getRegisterCodeRunnable in place of the handler.
		handler.removeMessages(1);
		handler.removeMessages(0);
		BaseApplication.getApplication().getRegisterCodeRunnable(null);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled choice leaves the current role text and tag unchanged.
		if (resultCode == Activity.RESULT_OK) {
			switch (requestCode) {
			case 10:
				mTxtRole.setText(data.getStringExtra("value"));
				// The tag stores the returned id string, which prepare and the register bundle
				// read.
				mTxtRole.setTag(data.getStringExtra("id"));
				break;
			default:
				break;
			}

		}

	}
}
