/*
 * A RadioButton whose background colour follows its checked state; setChecked switches between two
 * colour resources before passing the call to the superclass.
 */
package com.jaltatra.ccy.business.events.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

import com.jaltatra.ccy.R;

public class EventCheckView  extends RadioButton{

	Context context;
	public EventCheckView(Context context) {
		this(context, null);
	}
	
	public EventCheckView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	@Override
	public void setChecked(boolean checked) {
		// RadioGroup calls setChecked when the selection changes, so buttons inside a group also
		// recolour.
		if(checked){
			setBackgroundResource(R.color.app_color_nor);
		}else{
			setBackgroundResource(R.color.universal_bg_gray);
		}
		super.setChecked(checked);
	}
}
