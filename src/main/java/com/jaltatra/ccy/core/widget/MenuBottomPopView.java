/*
 * Builds a popup menu anchored at the bottom of the screen, with one button per given name plus a
 * cancel button and a background area that both close it. The constructor inflates the layout and
 * adds the buttons, each tagged with its array index. show anchors the popup at the bottom centre
 * of the activity view with the given id. A shared click listener closes the menu on cancel or
 * background and sends any other button's index to onPopClick, whose default only closes and which
 * a subclass can override.
 */
package com.jaltatra.ccy.core.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.jaltatra.ccy.R;

/**
 * 底部弹出菜单
 */
public class MenuBottomPopView {
	private Activity act;
	private int layoutId;
	
	String [] btnNames;
	private PopupWindow popView;
	
	
	/**
	 * 构造方法
	 * @param act 上下文
	 * @param layoutId 布局
	 * @param btnNames 按钮名称
	 */
	public MenuBottomPopView(Activity act, int layoutId, String[] btnNames){
		this.act = act;
		this.layoutId = layoutId;
		this.btnNames = btnNames;
		
		LayoutInflater inflater = (LayoutInflater) act.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
        RelativeLayout layout = (RelativeLayout) inflater.inflate(R.layout.widget_pop_menubottom,null);
        popView = new PopupWindow(layout,LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // A background drawable together with setOutsideTouchable lets a touch outside the popup
        // dismiss it.
        popView.setBackgroundDrawable(new BitmapDrawable());
        popView.setOutsideTouchable(true);
        
		//背景和取消按钮事件
		layout.findViewById(R.id.pop_background).setOnClickListener(onClicklistener);
		layout.findViewById(R.id.btn_cancle).setOnClickListener(onClicklistener);
		
		LinearLayout btnsContainer = (LinearLayout)layout.findViewById(R.id.ll_btns);
		for(int i=0;i<btnNames.length;i++){
			LinearLayout ll = (LinearLayout)inflater.inflate(R.layout.widget_pop_menubottom_button,null);
			Button btn = (Button)ll.findViewById(R.id.menu_btn);
			
			// The click listener reads this index tag back to tell the buttons apart.
			btn.setTag(i);
			btn.setText(btnNames[i]);
			btn.setOnClickListener(onClicklistener);
			btnsContainer.addView(ll);
		}
		
	}
	
	
	/**
	 * 显示菜单
	 */
	public void show(){
		popView.showAtLocation((View) act.findViewById(layoutId), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	/**
	 * 关闭菜单
	 */
	public void close() {
		// Does nothing when the popup is not showing, so it may be called repeatedly.
		if (popView != null && popView.isShowing())
			popView.dismiss();
	}
	
	View.OnClickListener onClicklistener = new View.OnClickListener(){

		@Override
		public void onClick(View v) {
			if (v.getId() == R.id.btn_cancle) {
				close();
			} else if (v.getId() == R.id.pop_background) {
				close();
			} else {
				// Any view other than cancel and background is a menu button carrying its Integer
				// index tag.
				int i = (Integer)v.getTag();
				onPopClick(i);
			}				
		}
	};
	
	

	/**
	 * 菜单按钮点击事件
	 * @param postion 按钮的数组序号
	 */
	public void onPopClick(int postion){
		close();
	}
	
	
	
}
