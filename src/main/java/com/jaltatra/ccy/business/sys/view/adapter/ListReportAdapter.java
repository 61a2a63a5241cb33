/*
 * Shows a list of report reasons from a string array, each row with a checkbox. The positions of
 * checked rows are kept in mSel in the order they were checked, and getSel joins their texts with
 * "|". For the last row, getSel uses text supplied by the caller instead of the array entry.
 * Toggling the last row also reports "1" or "0" to the registered listener.
 */
package com.jaltatra.ccy.business.sys.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.jaltatra.ccy.core.listener.UniversalListener;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class ListReportAdapter extends BaseAdapter {
	HostConstant constant;
	
    //定义Context
    Context context;
    
    /**
     * Receives "1" when the last row is checked and "0" when it is unchecked; it may stay null.
     */
    UniversalListener mListener;
    
    //定义装Item的容器
    private String[] abean;
    /**
     * Positions of the checked rows, in the order they were checked.
     */
    List<Integer> mSel = new ArrayList<Integer>();
    
    /**
     * Example: with rows {"A","B","C","D"}, checking 2, then 0, then 3 and passing "x" gives
     * "C|A|x"; passing an empty text drops the last row's value, giving "C|A".
     */
    public String getSel(String text){
    	String rlt = "";
    	// Each checked row's position is recorded in getView.
    	for(int position : mSel){
    		
    		String val = "";
    		
    		// The last row stands for the caller's free text, so its array label is replaced by
    		// text.
    		if(position == (getCount()-1))
    			val = text;
    		else
    			val = abean[position];
    		
    		// Empty values are skipped, and a separator goes in only after a first value, so the
    		// result never starts with "|".
    		if(StringUtil.isNotEmpty(val)){
	    		if(rlt.length() > 0)
	    			rlt += ("|" + val);
	    		else
	    			rlt += val;
    		}
    	}
    	return rlt;
    }
    //构造函数
    public ListReportAdapter(Context context, String[] beans){
        this.context = context;
        this.abean = beans;
        constant = HostConstant.getInstance(context);
    }
    
    public void setListener(UniversalListener listener){
		this.mListener = listener;
    }

    @Override
    public int getCount() {
    	// A null array counts as no rows, so getSel then returns an empty string.
    	return abean == null ? 0 : abean.length;
    }
    
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public String getItem(int position) {
		return abean[position];
	}
    
    public View getView(final int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder;
    	
        //当convertView为空时进行初始化操作
    	if(convertView == null){
    		viewHolder = new ViewHolder();
            //通过LayoutInflater初始化convertView的内容
            convertView=LayoutInflater.from(context).inflate(R.layout.list_report_list_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.plan_item_detail);
            viewHolder.cbSel = (CheckBox) convertView.findViewById(R.id.cb_temp_anonymous);
    		convertView.setTag(viewHolder);
    	}
    	else{
    		//通过getTag获取每个view中存储的变量
    		viewHolder = (ViewHolder)convertView.getTag();
    	}
    	
        viewHolder.tvTitle.setText(getItem(position));
        
        // The check and listener are reset on every bind, because recycled views keep the previous
        // row's.
        viewHolder.cbSel.setOnCheckedChangeListener(null);
        // The listener is cleared before setChecked so that restoring the state does not fire the
        // previous row's listener, which would add or remove that row's position in mSel.
        viewHolder.cbSel.setChecked(mSel.contains(position));
        viewHolder.cbSel.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// mSel records row positions, so a recycled checkbox does not carry its check
				// to another row.
				if(isChecked){
					// The contains check keeps each position in mSel at most once, even if the
					// callback fires twice for a check.
					if(!mSel.contains(position))
						mSel.add(position);
				}
				else{
					// Integer.valueOf makes this call remove(Object), which removes the value;
					// remove(int) would remove by index instead.
					mSel.remove(Integer.valueOf(position));
				}
				
				// Only the last row notifies the listener, and it does so on both checking and
				// unchecking.
				if(position == (getCount()-1)){
					
					if(mListener != null)
						mListener.callback(isChecked ? "1" : "0");
				}
			}
		});
        
        return convertView;
    }
     /**
      * Holder for the row's label and checkbox, found once at inflation and reused when the view
      * is recycled.
      */
     private class ViewHolder{
    	 TextView tvTitle; 
    	 CheckBox cbSel;
    }
}
