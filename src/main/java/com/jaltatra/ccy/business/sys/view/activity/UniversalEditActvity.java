/*
 * A generic edit screen, opened for a result. It reads a title, initial text, mode, tip, id and
 * maximum length from the launching Intent and fills the views with them. Save validates the text
 * and returns it together with the id under RESULT_OK, while back finishes without setting a
 * result. onCreate uses the views right after super.onCreate, so findViews and initParams must
 * already have run by then.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 通用文本编辑页面：编辑内容后保存返回
 */

public class UniversalEditActvity extends BaseActivity implements
		View.OnClickListener {
	String title, data, mode ,tip,id;
	final static int DEF_LENGTH = 100;
	int length = 100;
	EditText mEditContent;
	TextView mTxtTip;//描述输入内容

	@Override
	protected void initParams() {
		// The caller must supply a title extra, since replace is called on it directly. The
		// rewrite turns, for example, "输入姓名:" into "选择姓名".
		title = this.getIntent().getExtras().getString("title");
		title = title.replace("输入", "选择").replace(":", "");
		data = this.getIntent().getStringExtra("data");
		mode = this.getIntent().getStringExtra("mode");
		tip = this.getIntent().getStringExtra("tip");
		id = this.getIntent().getStringExtra("id");
		// This value is only provisional, because onCreate may override it.
		length = this.getIntent().getIntExtra("length", DEF_LENGTH);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (StringUtil.isNotEmpty(tip)) {
			mTxtTip.setText(tip);
		}
		if (StringUtil.isNotEmpty(data)) {
			mEditContent.setText(data);
		}
		// A non-empty mode gives a five-line box and forces the limit to 100, even if a length
		// extra was sent. With no mode and no length extra the limit drops to 10. With no mode and
		// a length extra, the extra is kept: for example, 30 stays 30.
		if (StringUtil.isNotEmpty(mode)) {
			mEditContent.setLines(5);
			length = DEF_LENGTH;
		} else if (!this.getIntent().hasExtra("length")) {
			length = 10;
		}
	}

	@Override
	protected void setLayout() {
		this.setContentView(R.layout.activity_universal_edit);
	}

	@Override
	protected void findViews() {
		mEditContent = (EditText) this.findViewById(R.id.edit_content);
		mTxtTip = (TextView)findViewById(R.id.txt_tip);
	}

	@Override
	protected void setTitle() {
		Button btn_other = (Button) this.findViewById(R.id.btn_other);
		Button btn_back = (Button) this.findViewById(R.id.btn_back);
		TextView title_txt = (TextView) this.findViewById(R.id.title_txt);
		btn_back.setVisibility(View.VISIBLE);
		btn_other.setVisibility(View.VISIBLE);
		btn_back.setOnClickListener(this);
		btn_other.setOnClickListener(this);
		title_txt.setText(title);
		btn_other.setText(R.string.normal_save);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			this.finish();
			break;
		case R.id.btn_other:
			if (prepare()) {
				Intent intent = new Intent();
				intent.putExtra("data", mEditContent.getText().toString());
				// The id passed in is echoed back unchanged, so the caller can tell which field
				// was edited.
				intent.putExtra("id", id);
				this.setResult(RESULT_OK, intent);
				this.finish();
			}
			break;
		}
	}

	/**
	 * Empty input is rejected first. After that, the current limit is passed to
	 * RegexUtil.checkStringLength, and the toast quotes the same limit, e.g. "输入内容不能超过10个字。".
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
