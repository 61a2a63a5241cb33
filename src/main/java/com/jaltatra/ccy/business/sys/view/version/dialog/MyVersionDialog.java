/*
 * Version-update prompt built from a JSON object whose verName, verContent and isForce fields fill
 * the title, body and left-button label. Ok and cancel clicks notify a PriorityListener and
 * dismiss. In the up-to-date MOREVERSION case both are hidden and a middle button that only
 * dismisses is shown instead. The full constructor runs setup twice: the delegated pass sees null
 * fields, so the second pass after assignment is what fills the text and binds listeners.
 */
package com.jaltatra.ccy.business.sys.view.version.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.version.VersionCheckUpdate;

import org.json.JSONObject;

public class MyVersionDialog extends Dialog implements DialogInterface { 
	public MyVersionDialog(Context context) {
		this(context, R.style.UpdateVersion);
	}

	public MyVersionDialog(Context context, int theme) {
		super(context, theme);
		this.setContentView(R.layout.widget_version_update_dialog);
		initView();
		initListener();
	}

	public MyVersionDialog(int type,int isUpToDate,Context context, int theme,
			JSONObject allObject, PriorityListener listener) {
		this(context, theme);
		this.listener = listener;
		this.allObject = allObject;
		this.type = type;
		this.isUpToDate = isUpToDate;
		// Setting the layout again replaces the views found in the first pass, so initView and
		// initListener must run again afterward to reach the views now on screen.
		this.setContentView(R.layout.widget_version_update_dialog);
		initView();
		initListener();
	}

	private PriorityListener listener;
	JSONObject allObject = null;
	TextView textLeft, textTop, textMiddle;
	LinearLayout linearOk,linearCancel,linearMiddle;
	int type;// 版本提示类型
	int isUpToDate;//是否已是最新版本

	private void initView() {
		textLeft = (TextView) findViewById(R.id.text_left);
		textTop = (TextView) findViewById(R.id.top_content);
		textMiddle = (TextView) findViewById(R.id.middle_content);
		linearOk = (LinearLayout) findViewById(R.id.ll_button_ok);
		linearCancel = (LinearLayout) findViewById(R.id.ll_button_cancel);
		linearMiddle = (LinearLayout)findViewById(R.id.ll_button_middle);
		if (allObject != null) {
			textTop.setText(allObject.optString("verName"));
			// Only the exact string "1" counts as forced; a missing field gives an empty string
			// and so the optional label.
			if ("1".equals(allObject.optString("isForce"))) {// 弹框判断是否强制性更新。由强制性更新决定按钮上的字显示。
				textLeft.setText("退出");
			} else {
				textLeft.setText("忽略");
			}

			// 当为版本号
			if (type == VersionCheckUpdate.MOREVERSION && isUpToDate==1) {// text的内容和提示，按钮显示。
				textTop.setText(allObject.optString("verName"));
				linearOk.setVisibility(View.GONE);
				linearCancel.setVisibility(View.GONE);
				linearMiddle.setVisibility(View.VISIBLE);
				textLeft.setText("确定");
			}

			textMiddle.setText(allObject.optString("verContent"));
		}
	}

	private void initListener() {
		linearOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.refreshPriorityUI();
				dismiss();
			}
		});
		linearCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.cancelPriority();
				dismiss();
			}
		});
		linearMiddle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public interface PriorityListener {
		public void refreshPriorityUI();

		public void cancelPriority();
	}
}
