/*
 * A LinearLayout search header that switches between a collapsed entry row and an editable search
 * bar. Tapping the entry row opens the bar, slides an optional sibling view up with ViewGone and
 * raises the keyboard; cancel or hideSearch reverses this with ViewCome. Each text change goes to
 * the SearchListener when one is set, which also receives an empty string when the bar is cleared
 * or closed. The view to hide comes from the searchHead XML attribute and is looked up in a posted
 * task.
 */
package com.jaltatra.ccy.core.widget.search;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.jaltatra.ccy.R;

public class MySearchHeaderView extends LinearLayout implements View.OnClickListener{

	View mHide;
	LinearLayout ll_show;
	RelativeLayout ll_search;
	EditText tv_search;
	ImageView iv_clear;
	private Context context;
	InputMethodManager imm;
	/**
	 * Resource id of the view to slide away, read from the searchHead attribute; 0 means none.
	 */
	int iview;
	public interface SearchListener{
		void onSearchListener(String key);
	}
	public SearchListener mListener;
	@SuppressLint("InflateParams")
	public MySearchHeaderView(Context context,AttributeSet attrs) {
		super(context, attrs);
		// Inflated with attachToRoot true, so the layout's views become children of this header.
		View searchView = LayoutInflater.from(context).inflate(R.layout.widget_head_search, this, true);
		//获取添加附加自定义属性
		TypedArray a = context.obtainStyledAttributes(attrs,
		        R.styleable.SearchHead);
		iview = a.getResourceId(R.styleable.SearchHead_searchHead,0);
		a.recycle();
		imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		ll_show = (LinearLayout) searchView.findViewById(R.id.ll_show);
		ll_search = (RelativeLayout) searchView.findViewById(R.id.ll_search);
		Button cancle_btn = (Button) searchView.findViewById(R.id.cancle_btn);
		tv_search = (EditText) searchView.findViewById(R.id.tv_search);
		iv_clear = (ImageView) searchView.findViewById(R.id.iv_clear);
		ll_show.setOnClickListener(this);
		iv_clear.setOnClickListener(this);
		cancle_btn.setOnClickListener(this);
		tv_search.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// The clear icon is visible only while there is text.
				if("".equals(s.toString())){
					iv_clear.setVisibility(View.GONE);
				} else {
					iv_clear.setVisibility(View.VISIBLE);
				}
				if(mListener != null){
					mListener.onSearchListener(s.toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		// Posted so the lookup runs after the header is attached and getRootView reaches the rest
		// of the window; mHide stays null if the id is 0 or not found.
		post(new Runnable() {
			
			@Override
			public void run() {
				if (iview != 0) {
					mHide = getRootView().findViewById(iview);
				} 
			}
		});
		
	}
	private void popupInputMethodWindow(){  
	    Handler handler = new Handler();  
	    // The 10 ms delay lets the search bar become visible before it takes focus;
	    // toggleSoftInput flips the keyboard's current state rather than forcing it open.
	    handler.postDelayed(new Runnable() {  
	        @Override  
	        public void run() {  
	        	tv_search.requestFocus();  
	        	imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);  
	        }  
	    },10);  
	}
	/**
	 * 返回搜索关键词
	 * @return
	 */
	public String getSearchKey(){
		return tv_search.getText().toString();
	}
	public void hideSearch(){
		// Does nothing when the bar is already collapsed, so repeated calls are harmless.
		if(ll_search.getVisibility() == View.VISIBLE){
			ll_show.setVisibility(View.VISIBLE);
			ll_search.setVisibility(View.GONE);
			// Clearing the text fires onTextChanged, so the listener sees an empty key.
			tv_search.setText("");
			if (mHide != null) {
				new ViewCome(mHide);
			}
			imm.hideSoftInputFromWindow(tv_search.getWindowToken(), 0);
		} 
	}
	public void setSearchListener(SearchListener listener){
		this.mListener = listener;
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			case R.id.ll_show://搜索
				ll_show.setVisibility(View.GONE);
				ll_search.setVisibility(View.VISIBLE);
				if (mHide != null) {
					// ViewGone starts its slide 300 ms later, on its own schedule.
					new ViewGone(mHide);
				}
				popupInputMethodWindow();
				break;
			case R.id.cancle_btn: //取消搜索
				ll_show.setVisibility(View.VISIBLE);
				ll_search.setVisibility(View.GONE);
				tv_search.setText("");
				if (mHide != null) {
					new ViewCome(mHide);
				}
				imm.hideSoftInputFromWindow(tv_search.getWindowToken(), 0);
				break;
			case R.id.iv_clear:
				tv_search.setText("");
				break;
		}
	}

}
