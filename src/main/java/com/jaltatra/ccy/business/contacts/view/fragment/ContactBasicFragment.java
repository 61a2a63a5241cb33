/*
 * Shows a form with one invitation-code field and a submit button. On submit it checks that the
 * field is filled, then passes the code to the host activity as a Bundle through
 * FragmentCallBack.callbackFun1. The host must be a BaseActivity, because onCreate casts it to get
 * the callback.
 */
package com.jaltatra.ccy.business.contacts.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * @ClassName: ContactBasicFragment
 * @Description: 绑定编号
 */
public class ContactBasicFragment extends Fragment implements View.OnClickListener {

	FragmentCallBack callback;

	Button mBtnReg;
	EditText mTxtYQM;

	public static ContactBasicFragment newInstance() {
		ContactBasicFragment fragment = new ContactBasicFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException when the host is not a BaseActivity. Because it runs
		// in onCreate, the callback is set before the views, and so any click, exist.
		callback = (BaseActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_contact_basic,
				container, false);
		findViews(view);
		return view;
	}

	protected void findViews(View view) {
		mTxtYQM = (EditText) view.findViewById(R.id.et_yqm);
		mBtnReg = (Button) view.findViewById(R.id.btn_reg);
		mBtnReg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_reg:
			if (prepare()) {
				Bundle bundle = new Bundle();
				// The receiver gets the code under key "yqm" and the int 0 under "step".
				bundle.putString("yqm", mTxtYQM.getText().toString());
				bundle.putInt("step", 0);

				callback.callbackFun1(bundle);
			}
			break;
		default:
			break;
		}
	}

	boolean prepare() {
		boolean isDataAllright = true;
		// When RegexUtil.checkNotNull rejects the text, for example an empty field, a toast asks
		// for the invitation code and nothing is sent.
		if (!RegexUtil.checkNotNull(mTxtYQM.getText().toString())) {
			ToastUtils.show("请输入邀请码");
			isDataAllright = false;
		}
		return isDataAllright;
	}
}
