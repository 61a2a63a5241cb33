/*
 * A plain helper, not a View, that inflates the same search header layout and appends it to a
 * caller-supplied container. Its click listener handles the same open, cancel and clear actions as
 * MySearchHeaderView, but finds the view to hide by id in the Activity on every click instead of
 * caching it. Text changes update the clear icon and then call onSearchTextChange, an empty hook a
 * subclass overrides to react to the key.
 */
package com.jaltatra.ccy.core.widget.search;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.jaltatra.ccy.R;

public class SearchHeaderView {

	LinearLayout ll_show;

	RelativeLayout ll_search;

	EditText tv_search;

	ImageView iv_clear;
	InputMethodManager imm;

	private Context context;

	private ListView listView;
	/**
	 * Shared by the entry row, clear icon and cancel button; dispatch is by the clicked view's id.
	 */
	View.OnClickListener clicklistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {

			switch (v.getId()) {
			case R.id.ll_show://搜索
				ll_show.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);
				if(goneViewId != 0){
					// Requires context to be an Activity whenever goneViewId is non-zero, since
					// the cast is made only then; a missing view is skipped.
					View gv = ((Activity) context).findViewById(goneViewId);
					if(gv != null){
						new ViewGone(gv);
					}
				}
				popupInputMethodWindow();
				break;
			case R.id.cancle_btn: //取消搜索
				ll_show.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
				tv_search.setText("");
				if(goneViewId != 0){
					View gv = ((Activity) context).findViewById(goneViewId);
					if(gv != null){
						new ViewCome(gv);
					}
				}
				imm.hideSoftInputFromWindow(tv_search.getWindowToken(), 0);
				break;
			case R.id.iv_clear:
				tv_search.setText("");
			}

		}
	};
	/**
	 * Id of the view to slide away; 0, left by the two-argument constructor, turns hiding off.
	 */
	private int goneViewId;
	public SearchHeaderView(Context context, View listView,int goneViewId) {
		// The chained constructor builds the header first; goneViewId is only read on later
		// clicks, so setting it afterwards is enough.
		this(context, listView);
		this.goneViewId = goneViewId;
	}

	public SearchHeaderView(Context context, View listView) {
		this.context = context;
		//初始化输入法管理器
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		// Inflated without a parent, then added to listView, which must be a ViewGroup for the
		// cast to succeed; it fills the width and wraps its height.
		View searchView = LayoutInflater.from(context).inflate(
				R.layout.widget_head_search, null);
		((ViewGroup)listView).addView(searchView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ll_show = (LinearLayout) searchView.findViewById(R.id.ll_show);
		ll_search = (RelativeLayout) searchView.findViewById(R.id.ll_search);
		Button cancle_btn = (Button) searchView.findViewById(R.id.cancle_btn);
		tv_search = (EditText) searchView.findViewById(R.id.tv_search);
		iv_clear = (ImageView) searchView.findViewById(R.id.iv_clear);

		ll_show.setOnClickListener(clicklistener);
		iv_clear.setOnClickListener(clicklistener);
		cancle_btn.setOnClickListener(clicklistener);
		tv_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if("".equals(s.toString())){
					iv_clear.setVisibility(View.GONE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
				}
				// Called on every change, including the empty text set by cancel and hideSearch.
				onSearchTextChange(s);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int arg1,
					int arg2, int arg3) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				
			}
		});

	}
	/**
	 * 显示软键盘使EditText获得焦点
	 */
	private void popupInputMethodWindow(){  
        Handler handler = new Handler();  
        // Delayed 10 ms so the bar is shown before requestFocus; toggleSoftInput flips the
        // keyboard's current state.
        handler.postDelayed(new Runnable() {  
            @Override  
            public void run() {  
            	tv_search.requestFocus();  
            	imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
            }  
        },10);  
    }
	/**
	 * 监听文本状态改变
	 * @param s 文本内容
	 */
	public void onSearchTextChange(CharSequence s){
		
	}
	/**
	 * 返回搜索关键词
	 * @return
	 */
	public String getSearchKey(){
		return tv_search.getText().toString();
	}
	/**
	 * 隐藏搜索框
	 */
	public void hideSearch(){
		// Only acts while the search bar is open; otherwise the call has no effect.
		if(ll_search.getVisibility() == View.VISIBLE){
			ll_show.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			tv_search.setText("");
			if(goneViewId != 0){
				View gv = ((Activity) context).findViewById(goneViewId);
				if(gv != null){
					new ViewCome(gv);
				}
			}
			imm.hideSoftInputFromWindow(tv_search.getWindowToken(), 0);
		} 
	}
}
