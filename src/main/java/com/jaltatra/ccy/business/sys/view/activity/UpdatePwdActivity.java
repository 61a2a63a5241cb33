/*
 * Lets the logged-in user change their password. It shows the stored account name, checks the
 * three password fields, and sends the change through UpdatePwdRequest. The request's callback
 * code decides the outcome: success shows a toast and closes the screen, while two error codes
 * show a toast with the reason and leave the screen open. Unlike the other screens, it extends
 * Activity directly and wires up its views in onCreate.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.UpdatePwdRequest;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.HttpCompleteListener;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.ToastUtil;

/**
 * 修改密码界面activity
 * 
 */
public class UpdatePwdActivity extends Activity implements View.OnClickListener {
    /**
     * Context passed to the toasts and to the request, kept as a field so the anonymous listener
     * can reach it.
     */
    Context ctx = this;

    /** 账号 */
    TextView tvAccount;

    /** 确认修改按钮 */
    Button btnConfirm;

    EditText etOldPwd;

    EditText etNewPwd;

    EditText etConfirmPwd;

    ImageView ivBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_sys_update_secrit);

        tvAccount = (TextView) findViewById(R.id.tv_account);
        btnConfirm = (Button) findViewById(R.id.btn_confirm);
        etOldPwd = (EditText) findViewById(R.id.old_pwd);
        etNewPwd = (EditText) findViewById(R.id.new_pwd);
        ivBack = (ImageView) findViewById(R.id.back);
        etConfirmPwd = (EditText) findViewById(R.id.new_confirm_pwd);

        // The account sent with the request is read back from this text, so it is always the
        // stored login account.
        tvAccount.setText(SPUtil.getString(Constants.SP_LOGIN_ACCOUNT));

        ivBack.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back:
            finish();
            break;
        case R.id.btn_confirm:
            doUpdatePwd();
            break;
        }
    }

    /** 修改密码 */
    public void doUpdatePwd() {
        String account = tvAccount.getText().toString();
        String oldPwd = etOldPwd.getText().toString();
        String newPwd = etNewPwd.getText().toString();
        String confirmPwd = etConfirmPwd.getText().toString();
        // The checks run in order and stop at the first failure: empty old password, then empty
        // new password, then empty confirmation, then a new password and confirmation that differ.
        if (oldPwd == null || "".equals(oldPwd)) {
            ToastUtil.showMessage(ctx, "请输入原密码");
            return;
        }
        if (newPwd == null || "".equals(newPwd)) {
            ToastUtil.showMessage(ctx, "请输入新密码");
            return;
        }
        if (confirmPwd == null || "".equals(confirmPwd)) {
            ToastUtil.showMessage(ctx, "请再次输入新密码");
            return;
        }
        if (!newPwd.equals(confirmPwd)) {
            ToastUtil.showMessage(ctx, "两次输入的新密码不同");
            return;
        }
        UpdatePwdRequest.updatePwd(account, oldPwd, newPwd, "1", new HttpCompleteListener() {

            @Override
            public void onHttpComplete(int what, Object obj) {
                // The callback codes are 1 for success, 101 for a wrong old password and 102 for
                // an unknown user. Any other code shows no message and leaves the screen open.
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
