/*
 * Second registration step: it reads the mobile number that the previous step stored in
 * RegistActivity, together with the password the user typed, and sends both through
 * RegisterRequest.registVerify. On success it opens LoginActivity and finishes the host activity.
 * The get-password button is routed to getSMSPsw and the complete button to completeRegist.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.RegisterRequest;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.activity.RegistActivity;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtil;

/**
 * 输入密码验证界面
 * 
 */
public class RegistVerifyFragment extends Fragment implements View.OnClickListener
{

	private EditText				etPsw;
	private Button					btnGetpsw;
	private Button					btnComplete;

	public static RegistVerifyFragment newInstance()
	{
		return new RegistVerifyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_base_sys_regist_verify,
				container, false);

		etPsw = (EditText) view.findViewById(R.id.et_psw);
		btnGetpsw = (Button) view.findViewById(R.id.btn_getpsw);
		btnComplete = (Button) view.findViewById(R.id.btn_complete);

		btnGetpsw.setOnClickListener(this);
		btnComplete.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_getpsw: // 获取密码按钮
				getSMSPsw();
				break;
			case R.id.btn_complete: // 完成注册按钮
				completeRegist();
				break;

			default:
				break;
		}
	}

	/**
	 * 获取短信密码
	 */
	public void getSMSPsw()
	{

	}

	/**
	 * 完成注册
	 */
	public void completeRegist()
	{
		// Relies on RegistApplyFragment having called setMobile earlier; the host must be a
		// RegistActivity.
		String mobile = ((RegistActivity) getActivity()).getMobile();
		String psw = etPsw.getText().toString();
		// Only the password is checked for emptiness here; the mobile comes from the host
		// unchecked.
		if (StringUtil.isEmpty(psw))
		{
			Toast.makeText(getActivity(), "请输入获取的密码", Toast.LENGTH_SHORT).show();
			return;
		}

		// Response codes handled: 0 failure, 1 success, 101 wrong password, 102 mobile already
		// registered; any other code is ignored.
		RegisterRequest.registVerify(mobile, psw,
				new HttpCompleteListener()
				{

					@Override
					public void onHttpComplete(int responseCode, Object message)
					{
						switch (responseCode)
						{
							case 0: // 返回失败
								ToastUtil.showMessage(getActivity(),
										"注册错误，请稍后再试");
								break;
							case 1: // 返回正确
								Intent intent = new Intent(getActivity(),
										LoginActivity.class);
								startActivity(intent);
								// Finishing the host after starting login removes the registration
								// screens, so Back from login does not return to them.
								getActivity().finish();
								break;
							case 101: // 密码错误
								ToastUtil.showMessage(getActivity(), "密码错误");
								break;
							case 102: // 手机号已被注册
								ToastUtil.showMessage(getActivity(), "手机号已被注册");
								break;
							default:
								break;
						}
					}
				}, getActivity());

	}

}
