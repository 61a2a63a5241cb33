/*
 * Shows a two-button confirmation dialog whose layout and style are fixed at construction; callers
 * then fill in the title, button labels and message. The constructor inflates the layout, then
 * initView looks up the views, then initListener attaches click handlers, so the handlers depend
 * on the views already being found. Either button notifies the optional PriorityListener and then
 * dismisses the dialog: confirm calls refreshPriorityUI and cancel calls cancelPriority.
 */
package com.jaltatra.ccy.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;

public class ConfirmDialog extends Dialog implements DialogInterface{

	TextView tv_content;
	TextView tv_title;
	TextView tv_sure,tv_cancel;
	LinearLayout linearOk,linearCancel;
	private PriorityListener listener;
	public ConfirmDialog(Context context) {
		super(context, R.style.widget_dialog_confim);
		setContentView(R.layout.widget_dialog_confirm);
		initView();
		initListener();
	}
	
	public ConfirmDialog(Context context, PriorityListener prlistener) {
		this(context);
		// The listener is assigned after the delegated constructor has wired the clicks, and the
		// handlers read the field only at click time, so this later assignment still takes effect.
		this.listener=prlistener;

	}
	public void setPromptContext(String contentText){
		tv_content.setText(contentText);
	}
	public void setTitleAndBtns(String titleText,String sureText,String cancleText){
		tv_title.setText(titleText);
		tv_sure.setText(sureText);
		tv_cancel.setText(cancleText);
	}
	private void initView() {
		linearOk=(LinearLayout)findViewById(R.id.ll_button_ok);
		linearCancel=(LinearLayout)findViewById(R.id.ll_button_cancel);
		tv_title=(TextView)findViewById(R.id.tv_title);
		tv_sure=(TextView)findViewById(R.id.tv_sure);
		tv_cancel=(TextView)findViewById(R.id.tv_cancel);
		tv_content=(TextView)findViewById(R.id.tv_content);
	}

	public void setPriorityListener(PriorityListener listener) {
		this.listener = listener;
	}
	private void initListener() {
		linearOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener!=null){
					listener.refreshPriorityUI();
				}
				dismiss();
			}
		});
		linearCancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(listener!=null){
					listener.cancelPriority();
				}
				dismiss();
			}
		});
	}
	public interface PriorityListener {
		public void refreshPriorityUI();
		public void cancelPriority();
	}
}
