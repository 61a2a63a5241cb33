/*
 * A popup version of the generic edit screen, with a plain title plus cancel and confirm text
 * views. It reads the same Intent extras and applies the same length rules. Confirm validates the
 * text and returns it with the id under RESULT_OK.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 弹出式通用文本编辑页面：编辑内容后确定返回
 */

public class UniversalEditPopActvity extends BaseActivity implements
		View.OnClickListener {
	String title, data, mode ,tip,id;
	final static int DEF_LENGTH = 100;
	int length = 100;
	EditText mEditContent;

	@Override
	protected void initParams() {
		title = this.getIntent().getExtras().getString("title");
		title = title.replace("输入", "选择").replace(":", "");
		data = this.getIntent().getStringExtra("data");
		mode = this.getIntent().getStringExtra("mode");
		tip = this.getIntent().getStringExtra("tip");
		id = this.getIntent().getStringExtra("id");
		length = this.getIntent().getIntExtra("length", DEF_LENGTH);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StringUtil.isNotEmpty(data)) {
			mEditContent.setText(data);
		}
		// The limit becomes 100 whenever mode is set, 10 when there is no mode and no length
		// extra, and otherwise the caller's length value.
		if (StringUtil.isNotEmpty(mode)) {
			mEditContent.setLines(5);
			length = DEF_LENGTH;
		} else if (!getIntent().hasExtra("length")) {
			length = 10;
		}
	}

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.activity_universal_edit_pop);
	}

	@Override
	protected void findViews() {
		mEditContent = (EditText) this.findViewById(R.id.edit_content);
	}

	/**
	 * Cancel finishes without setting a result, and confirm only closes the screen once prepare
	 * passes.
	 */
	@Override
	protected void setTitle() {
		((TextView)findViewById(R.id.tv_title)).setText(title);
		findViewById(R.id.tv_cancel).setOnClickListener(this);
		findViewById(R.id.tv_define).setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_cancel:
			this.finish();
			break;
		case R.id.tv_define:
			if (prepare()) {
				Intent intent = new Intent();
				intent.putExtra("data", mEditContent.getText().toString());
				// The caller's id travels back with the text, so one caller can route several
				// edited fields.
				intent.putExtra("id", id);
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		}
	}

	/**
	 * This returns true only when the text is non-empty and passes checkStringLength for the
	 * current limit. Otherwise it shows a toast and the screen stays open.
	 */
	boolean prepare() {
		boolean result = false;
		if (!RegexUtil.checkNotNull(mEditContent.getText().toString())) {
			ToastUtils.show("请输入内容");
		} else if (!RegexUtil.checkStringLength(mEditContent.getText()
				.toString(), length)) {
			ToastUtils.show("输入内容不能超过" + length + "个字。");
		} else {
			result = true;
		}
		return result;
	}

}
