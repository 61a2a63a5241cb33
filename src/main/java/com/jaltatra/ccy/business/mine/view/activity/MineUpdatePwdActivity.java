/*
 * Lets a signed-in user change their password. The title bar's other button, made visible and
 * relabelled in setTitle, calls doUpdatePwd, which validates the three fields and only then sends
 * the request. The account and role sent with it are read from SPUtil under the login keys and are
 * not typed by the user. The response listener maps the returned code to a toast and closes the
 * screen only on success.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.UpdatePwdRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

public class MineUpdatePwdActivity extends BaseActivity implements
		View.OnClickListener {
	Context ctx = this;
	ImageView ivBack;
	EditText etOldPwd;
	EditText etNewPwd;
	EditText etConfirmPwd;

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mine_sys_update_secrit);
	}

	@Override
	protected void setTitle() {
		Button btnBack = (Button) this.findViewById(R.id.btn_back);
		Button btnOther = (Button) this.findViewById(R.id.btn_other);
		TextView tvTitle = (TextView) this.findViewById(R.id.title_txt);
		tvTitle.setText(R.string.ccy_mine_setting_updatepwd);
		btnOther.setVisibility(View.VISIBLE);
		btnOther.setText(R.string.normal_define);

		btnBack.setOnClickListener(this);
		btnOther.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		etOldPwd = (EditText) this.findViewById(R.id.old_pwd);
		etNewPwd = (EditText) this.findViewById(R.id.new_pwd);
		etConfirmPwd = (EditText) this.findViewById(R.id.new_confirm_pwd);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_other:
			doUpdatePwd();
			break;

		default:
			break;
		}
	}

	/**
	 * 校验输入并修改密码
	 */
	public void doUpdatePwd() {
		String oldPwd = etOldPwd.getText().toString();
		String newPwd = etNewPwd.getText().toString();
		String confirmPwd = etConfirmPwd.getText().toString();

		// Checks run in order and stop at the first failure, so only one toast appears. For
		// example, with the old password filled and both new fields empty, only the prompt for a
		// new password is shown, not the one for confirmation.
		if (oldPwd == null || "".equals(oldPwd)) {
			ToastUtil.showMessage(ctx, "请输入原密码");
		} else if (newPwd == null || "".equals(newPwd)) {
			ToastUtil.showMessage(ctx, "请输入新密码");
		} else if (!RegexUtil.checkStringLengthLess(newPwd, 12, 6)) {
			ToastUtils.show("密码为6~12位字符。");
		} else if (confirmPwd == null || "".equals(confirmPwd)) {
			ToastUtil.showMessage(ctx, "请再次输入新密码");
		} else if (!newPwd.equals(confirmPwd)) {
			ToastUtil.showMessage(ctx, "两次输入的新密码不同");
		} else {
			// 请求修改密码
			UpdatePwdRequest.updatePwd(
					SPUtil.getString(Constants.SP_LOGIN_ACCOUNT), oldPwd,
					newPwd, SPUtil.getString(Constants.SP_LOGIN_ROLE),
					new HttpCompleteListener() {

						@Override
						public void onHttpComplete(int what, Object obj) {
							// Code 1 is success and finishes the activity. Codes 101 and 102 only
							// toast, leaving the fields for another try. Any other code matches no
							// case, so no toast is shown and the screen stays open.
							switch (what) {
							case 1:
								ToastUtil.showMessage(ctx, "修改成功");
								finish();
								break;
							case 101:
								ToastUtil.showMessage(ctx, "用户原密码错误");
								break;
							case 102:
								ToastUtil.showMessage(ctx, "用户名不存在");
								break;
							}
						}
					}, ctx);
		}
	}
}
