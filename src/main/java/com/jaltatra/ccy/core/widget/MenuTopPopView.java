/*
 * Builds a full-screen popup menu of rows, each with a name and an optional icon, which closes
 * when its background is tapped. The constructor inflates one row per name, tags each clickable
 * row with its array index and adds it to the container. show anchors the popup to the activity
 * view with the given id. Row taps pass that index to onPopClick, whose default only closes the
 * popup and which a subclass can override.
 */
package com.jaltatra.ccy.core.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;

/**
 * 顶部弹出菜单
 */
public class MenuTopPopView{
	private Activity act;
	private int layoutId;
	
	String [] btnNames;
	private PopupWindow popView;

	public MenuTopPopView(Activity act, int layoutId, String[] btnNames,int[] drawableIds){
		this.act = act;
		this.layoutId = layoutId;
		this.btnNames = btnNames;

		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.widget_pop_menutop,null);
		// The window fills the screen, so taps outside the menu rows land on pop_background, which
		// closes it; the background drawable with setOutsideTouchable also dismisses it on touches
		// outside the window.
		popView = new PopupWindow(layout,LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT);
		popView.setBackgroundDrawable(new BitmapDrawable());
		popView.setOutsideTouchable(true);
		
		//背景事件
		layout.findViewById(R.id.pop_background).setOnClickListener(onClicklistener);
		
		
		LinearLayout btnsContainer = (LinearLayout)layout.findViewById(R.id.ll_btns);
		for(int i=0;i<btnNames.length;i++){
			LinearLayout ll =(LinearLayout)inflater.inflate(R.layout.widget_pop_menutop_button,null);
			// drawableIds is read at the same index as btnNames, so it must be at least as long. A
			// value of 0 means no icon, and the icon view then keeps the visibility set in the row
			// layout.
			if(drawableIds[i]!=0){
				ImageView iv = (ImageView) ll.findViewById(R.id.menu_ico);
				iv.setBackgroundResource(drawableIds[i]);
				iv.setVisibility(View.VISIBLE);
			}
			TextView tv = (TextView) ll.findViewById(R.id.mune_tv);
			tv.setText(btnNames[i]);
			LinearLayout mune = (LinearLayout) ll.findViewById(R.id.mune_ll);
			// The tag and listener are on the row container, so a tap anywhere on the row reports
			// index i.
			mune.setTag(i);
			mune.setOnClickListener(onClicklistener);
			btnsContainer.addView(ll);
		}
	}
	
	/**
	 * 显示菜单
	 */
	public void show(){
		popView.showAtLocation((View) act.findViewById(layoutId),Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}
	
	/**
	 * 关闭菜单
	 */
	public void close() {
		// Does nothing unless the popup is showing.
		if (popView != null && popView.isShowing())
			popView.dismiss();
	}
	
	
	View.OnClickListener onClicklistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.pop_background) {
				close();
			} else {
				// Any other view here is a row container carrying its Integer index tag.
				int i = (Integer)v.getTag();
				onPopClick(i);
			}				
		}
	};

	
	
	/**
	 * 菜单按钮的点击事件
	 * @param postion 按钮的数组序号
	 */
	public void onPopClick(int postion){
		close();
	}
	
}
