/*
 * Shows a confirmation dialog with a single confirm button, built from its own single-confirm
 * layout. Views are looked up before the click handler is attached. Pressing confirm calls
 * refreshPriorityUI on the listener when one is set, then dismisses.
 */
package com.jaltatra.ccy.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;

public class ConfirmSingleBtnDialog extends Dialog implements DialogInterface{

	TextView tv_content;
	TextView tv_title;
	TextView tv_sure;
	LinearLayout linearOk;
	private PriorityListener listener;
	public ConfirmSingleBtnDialog(Context context) {
		super(context, R.style.widget_dialog_confim);
		setContentView(R.layout.widget_dialog_single_confirm);
		initView();
		initListener();
	}
	
	public ConfirmSingleBtnDialog(Context context, PriorityListener prlistener) {
		this(context);
		this.listener=prlistener;

	}
	public void setPromptContext(String contentText){
		tv_content.setText(contentText);
	}
	/**
	 * Only the title and confirm label are applied, because the views looked up in initView
	 * include no cancel label.
	 */
	public void setTitleAndBtns(String titleText,String sureText,String cancleText){
		tv_title.setText(titleText);
		tv_sure.setText(sureText);
	}
	private void initView() {
		linearOk=(LinearLayout)findViewById(R.id.ll_button_ok);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_sure=(TextView)findViewById(R.id.tv_sure);
		tv_content=(TextView)findViewById(R.id.tv_content);
	}

	public void setPriorityListener(PriorityListener listener) {
		this.listener = listener;
	}
	private void initListener() {
		linearOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null listener is allowed, and the dialog still closes.
				if (listener!=null){
					listener.refreshPriorityUI();
				}
				dismiss();
			}
		});

	}
	public interface PriorityListener {
		public void refreshPriorityUI();
	}
}
