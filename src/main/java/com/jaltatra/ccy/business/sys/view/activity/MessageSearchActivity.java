/*
 * Collects a search keyword and forwards it to CompositionSearchResultActivity with the optional
 * category and a title. A blank or whitespace-only keyword only shows a toast. With no title
 * extra, this page shows "搜索" and the result page gets "搜索结果"; otherwise both use the given title.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 资讯搜索：输入关键字，在 infoCls 分类中（未给出时为全部资讯）搜索，结果在
 * CompositionSearchResultActivity 中列出；参数 title 为结果页标题
 */
public class MessageSearchActivity extends BaseActivity implements View.OnClickListener {
	private String infoCls;
	private String title;
	private EditText mEtKey;

	@Override
	protected void initParams() {
		infoCls = getIntent().getStringExtra("infoCls");
		title = getIntent().getStringExtra("title");
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_message_search);
	}

	@Override
	protected void findViews() {
		mEtKey = (EditText) findViewById(R.id.et_search);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_search).setOnClickListener(this);
	}

	@Override
	protected void setTitle() {
		((TextView) findViewById(R.id.title_txt)).setText(StringUtil.isEmpty(title) ? "搜索" : title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_search:
			// The keyword is trimmed first, so input of only spaces counts as empty and triggers
			// the toast.
			String key = mEtKey.getText().toString().trim();
			if (StringUtil.isEmpty(key)) {
				ToastUtils.show("请输入关键字");
				break;
			}
			Intent intent = new Intent(this, CompositionSearchResultActivity.class);
			intent.putExtra("searchKey", key);
			// Left out when null, so the result page receives no infoCls extra at all.
			if (infoCls != null) {
				intent.putExtra("infoCls", infoCls);
			}
			intent.putExtra("title", StringUtil.isEmpty(title) ? "搜索结果" : title);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
}
