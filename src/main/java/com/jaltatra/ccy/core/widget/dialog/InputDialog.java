/*
 * Shows a dialog with a text field, a title, and confirm and cancel buttons, and hands the entered
 * text back through PriorityListener. The constructor fetches the input method manager before it
 * looks up views and attaches handlers, and show later uses that manager to toggle the soft
 * keyboard. Confirm passes the text to refreshPriorityUI and closes only when the field is
 * non-empty; cancel calls cancelPriority and always closes.
 */
package com.jaltatra.ccy.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;

public class InputDialog extends Dialog implements DialogInterface{

	
	EditText et_input;
	TextView tv_title;
	TextView tv_sure,tv_cancel;
	LinearLayout linearOk,linearCancel;
	private PriorityListener listener;
	InputMethodManager imm;
	public InputDialog(Context context) {
		super(context, R.style.widget_dialog_confim);
		setContentView(R.layout.widget_dialog_input);
		imm  = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE); 
		initView();
		initListener();
	}
	
	public InputDialog(Context context, PriorityListener prlistener) {
		this(context);
		this.listener=prlistener;

	}
	public String getTitleContent(){
		// Falls back to an empty string when the title view was not found; appending "" turns the
		// CharSequence into a String.
		return tv_title!=null?tv_title.getText()+"":"";
	}
	@Override
	public void show() {
		super.show();
		// Bring up the soft keyboard shortly after the dialog appears
		new Handler().postDelayed(new Runnable(){   
		    public void run() {   
		           // toggleSoftInput flips the keyboard's current state, so a keyboard that is
		           // already open when this runs is hidden instead of shown.
		           imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);   
		    }   
		         
		}, 10);  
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
		et_input=(EditText)findViewById(R.id.et_input);
	}

	public void setPriorityListener(PriorityListener listener) {
		this.listener = listener;
	}
	public String getTitle(){
		// Reads the title view directly, whereas getTitleContent also handles a view that was not
		// found.
		return tv_title.getText().toString();
	}
	public void setInput(String inputStr){
		et_input.setText(inputStr);
	}
	private void initListener() {
		linearOk.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String input = et_input.getText().toString();
				// An empty field leaves the dialog open and calls nothing, while whitespace-only
				// text counts as non-empty and is passed on.
				if (!"".equals(input)) {
					if (listener!=null){
						listener.refreshPriorityUI(input);
					}
					dismiss();
				}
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
		public void refreshPriorityUI(String input);
		public void cancelPriority();
	}
}
