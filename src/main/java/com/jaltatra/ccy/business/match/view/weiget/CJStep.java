/*
 * Draws a horizontal step bar with one inflated item per label from setData, each taking an equal
 * share of the view's width and styled by whether its index is before, at or after the current
 * step. Children are built lazily in onMeasure when there are none, so setData and both step
 * methods clear the children and request a new layout to rebuild them. A click on an item reports
 * its index as a string to the listener given to setListener.
 */
package com.jaltatra.ccy.business.match.view.weiget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.listener.UniversalListener;

/**
 * 步骤条View
 */
public class CJStep extends ViewGroup {

	Context context;
	private LayoutInflater inflater;
	private String[] items;
	/**
	 * Zero-based: items before it get the completed drawable, the item at it gets the in-progress
	 * drawable, and later items get the default one.
	 */
	private int stepIndex;// 当前步骤
	/**
	 * These three Drawable instances are shared by every item in the same state rather than
	 * created per item.
	 */
	private Drawable stepOnePic;
	private Drawable stepSecPic;
	private Drawable stepThdPic;
	UniversalListener mListener;

	/**
	 * Set in onMeasure as measured width divided by item count; a 300 px bar with 3 items gives
	 * 100 px each, and integer division drops any remainder.
	 */
	private int width;// 每一个Item的宽度;
	private int height;// CJStep 的总高度

	public CJStep(Context context) {
		this(context, null);
	}

	public CJStep(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		inflater = LayoutInflater.from(context);
		stepOnePic = context.getResources().getDrawable(
				R.drawable.universal_shape_step_complate);
		stepSecPic = context.getResources().getDrawable(
				R.drawable.universal_shape_step_ing);
		stepThdPic = context.getResources().getDrawable(
				R.drawable.universal_shape_step_def);
	}

	public void setData(String[] items) {
		this.items = items;
		removeAllViews();
		invalidate();
		requestLayout();
	}

	public void step(int stepIndex) {
		this.stepIndex = stepIndex;
		removeAllViews();
		invalidate();
		requestLayout();
	}

	public void step() {
		// No upper bound is applied; once the index passes the last item, getView styles every
		// item as completed.
		stepIndex = stepIndex + 1;
		removeAllViews();
		invalidate();
		requestLayout();
	}

	public int getStepIndex() {
		return this.stepIndex;
	}

	public int getStepNum() {
		// Needs setData to have been called first, since items stays null until then.
		return this.items.length;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int specSize_Widht = measureWidth(widthMeasureSpec);
		int specSize_Heigth = measureHeigth(heightMeasureSpec);
		setMeasuredDimension(specSize_Widht, specSize_Heigth);
		// Children are created only when none exist, so repeated measure passes reuse them; a null
		// or empty items array leaves the bar with no children.
		if (getChildCount() == 0 && items != null && items.length > 0) {
			width = getMeasuredWidth() / items.length;
			height = getMeasuredHeight();
			for (int index = 0; index < items.length; index++) {
				View child = getView(index);
				addAndMeasureChild(child, -1);
			}
		}
	}

	private int measureWidth(int widthMeasureSpec) {
		int measure_mode = MeasureSpec.getMode(widthMeasureSpec);
		int measure_size = MeasureSpec.getSize(widthMeasureSpec);
		return measure_size;
	}

	private int measureHeigth(int heigthMeasureSpec) {
		int measure_mode = MeasureSpec.getMode(heigthMeasureSpec);
		int measure_size = MeasureSpec.getSize(heigthMeasureSpec);
		// EXACTLY keeps the given size, AT_MOST is replaced by a fixed 40 px, and UNSPECIFIED
		// keeps whatever size the spec carries.
		if (measure_mode == MeasureSpec.EXACTLY) {

		} else if (measure_mode == MeasureSpec.AT_MOST) {
			measure_size = 40;
		}
		return measure_size;
	}

	private void addAndMeasureChild(final View child, final int viewPos) {
		ViewGroup.LayoutParams params = child.getLayoutParams();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
		}
		// addViewInLayout adds the child without requesting another layout, which matters because
		// this runs inside onMeasure.
		addViewInLayout(child, viewPos, params, true);
		// Forces each child to exactly one slot width and the full bar height.
		child.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int count = getChildCount();
		int lengthX = 0;
		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			final int width = child.getMeasuredWidth();
			final int height = child.getMeasuredHeight();
			lengthX += width;
			int lengthY = height;
			// Places children left to right: with 100 px items, child 0 spans 0 to 100 and child 1
			// spans 100 to 200; the top is always 0 because lengthY equals the child's height.
			child.layout(lengthX - width, lengthY - height, lengthX, lengthY);
		}
	}
	
	private View getView(final int index) {
		// Inflating with a null parent leaves the item without layout params, so
		// addAndMeasureChild falls back to MATCH_PARENT params.
		View convertView = inflater.inflate(R.layout.widget_cjstep_item, null);
		TextView tv = (TextView) convertView.findViewById(R.id.tv_step);
		tv.setText(items[index]);
		if (index > stepIndex) {
			tv.setTextColor(getResources().getColor(R.color.universal_text_gray));
			tv.setBackgroundDrawable(stepThdPic);
		} else if (index == stepIndex) {
			tv.setTextColor(getResources().getColor(R.color.app_color_sel));
			tv.setBackgroundDrawable(stepSecPic);
		} else {
			tv.setTextColor(getResources().getColor(R.color.app_color_nor));
			tv.setBackgroundDrawable(stepOnePic);
		}
		convertView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if(mListener!=null){
					// index is captured per item, so each click reports its own position, for
					// example "2" for the third item.
					mListener.callback(index+"");
				}
			}
		});
		return convertView;
	}
	

	public void setListener(UniversalListener listener){
		this.mListener = listener;
	}
	
	/**
	 * Builds an item in code instead of from a layout: a vertical LinearLayout holding one
	 * centered TextView with 10 px side margins, using a different color per state than getView.
	 */
	private View getView2(int index) {
		LinearLayout layout = new LinearLayout(context);
		LinearLayout.LayoutParams layoutparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setLayoutParams(layoutparams);
		TextView b = new TextView(context);
		b.setText(items[index]);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		b.setLayoutParams(params1);
		params1.leftMargin = 10;
		params1.rightMargin = 10;
		b.setGravity(Gravity.CENTER);
		layout.addView(b);
		if (index > stepIndex) {
			b.setTextColor(getResources().getColor(R.color.app_color_nor));
			b.setBackgroundDrawable(stepThdPic);
		} else if (index == stepIndex) {
			b.setTextColor(getResources().getColor(R.color.app_color_sel));
			b.setBackgroundDrawable(stepSecPic);
		} else {
			b.setTextColor(getResources().getColor(R.color.universal_text_gray));
			b.setBackgroundDrawable(stepOnePic);
		}
		return layout;
	}

}
