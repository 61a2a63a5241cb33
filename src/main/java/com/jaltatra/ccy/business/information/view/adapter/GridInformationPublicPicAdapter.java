/*
 * Shows one ZXBXView per string in the array, reusing views the list hands back and setting each
 * string as that view's title.
 */
package com.jaltatra.ccy.business.information.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltatra.ccy.business.information.view.widget.ZXBXView;

public class GridInformationPublicPicAdapter extends BaseAdapter{

	/**
	 * 上下文对象
	 */
	private Context context;
	
	private String[] liststr;
	
	public GridInformationPublicPicAdapter(Context context,String[] liststr){
		this.context=context;
		this.liststr=liststr;
	}
	
	@Override
	public int getCount() {
		// A null array gives zero items, so getView never indexes into it.
		return liststr==null?0:liststr.length;
	}

	@Override
	public String getItem(int position) {
		return liststr[position];
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// Every view this adapter creates is a ZXBXView, so the cast below holds for recycled
			// views as well as new ones.
			convertView=new ZXBXView(context);
		}
		String view=getItem(position);
		ZXBXView countryView=(ZXBXView)convertView;
		countryView.setTitle(view);
		return convertView;
	}
}
