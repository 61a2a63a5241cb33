/*
 * First registration step: the user types a mobile number and the characters shown in a locally
 * generated image code. Only when the typed code matches the generated one does it call
 * RegisterRequest.registApply. On success it stores the mobile in the hosting RegistActivity and
 * asks it to switch to fragment 1. Tapping the image draws a new code and replaces the expected
 * value.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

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
import com.jaltatra.ccy.business.sys.view.activity.RegistActivity;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.widget.ValidateImageView;

/**
 * 申请验证码界面
 * 
 */
public class RegistApplyFragment extends Fragment implements View.OnClickListener
{

	private EditText					etMobile;		// 手机号输入框
	private EditText					etCode;			// 验证码输入框
	private ValidateImageView	ivCode;			// 图形验证码
	private Button						btnNext;		// 下一步按钮

	/**
	 * Text last drawn by ivCode; it is replaced on every image tap, so the comparison always uses
	 * the image currently on screen.
	 */
	private String						valiCode;		// 图形验证码

	public static RegistApplyFragment newInstance()
	{
		return new RegistApplyFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.fragment_base_sys_regist_applay,
				container, false);

		etMobile = (EditText) view.findViewById(R.id.et_mobile);
		etCode = (EditText) view.findViewById(R.id.et_code);
		ivCode = (ValidateImageView) view.findViewById(R.id.iv_code);
		btnNext = (Button) view.findViewById(R.id.btn_next);

		// Generated at creation so valiCode is set before the next button can be tapped.
		valiCode = ivCode
				.getValidataAndSetImage(ValidateImageView.VALICODE);

		ivCode.setOnClickListener(this);
		btnNext.setOnClickListener(this);

		return view;
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_next: // 下一步按钮
				getSMSPassword();
				break;

			case R.id.iv_code: // 验证码图片
				valiCode = ivCode
						.getValidataAndSetImage(ValidateImageView.VALICODE);
				break;

			default:
				break;
		}
	}

	/**
	 * 获取短信验证码
	 */
	public void getSMSPassword()
	{

		String mobile = etMobile.getText().toString();
		String code = etCode.getText().toString();

		// Both fields are required; this check runs before the code comparison.
		if (StringUtil.isEmpty(mobile) || StringUtil.isEmpty(code))
		{
			Toast.makeText(getActivity(), "请输入手机和验证码", Toast.LENGTH_SHORT)
					.show();
			return;
		}
		// String.equals is exact and case-sensitive, so with an expected "aB3d", typing "ab3d" is
		// rejected.
		if (!valiCode.equals(code))
		{
			Toast.makeText(getActivity(), "验证码错误", Toast.LENGTH_SHORT).show();
			return;
		}

		// Response codes handled: 0 failure, 1 success, 101 mobile already used; any other code is
		// ignored without a message.
		RegisterRequest.registApply(mobile,
				new HttpCompleteListener()
				{

					@Override
					public void onHttpComplete(int responseCode, Object message)
					{
						switch (responseCode)
						{
							case 0: // 返回失败
								ToastUtil.showMessage(getActivity(),
										"获取密码错误，请稍后再试");
								break;
							// The host must be a RegistActivity for these casts to work; setMobile
							// runs before switchFragment so the next step can read the number.
							case 1: // 返回正确
								((RegistActivity) getActivity())
										.setMobile(etMobile.getText()
												.toString());
								((RegistActivity) getActivity())
										.switchFragment(1);
								break;
							case 101: // 手机号已被使用
								ToastUtil.showMessage(getActivity(), "手机号已被使用");
								break;
							default:
								break;
						}
					}
				}, getActivity());
	}

}
