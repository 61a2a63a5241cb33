/*
 * Backs a drop-down list of information types, showing each type's name and marking one row with a
 * visible selection image. The data and the selected position are replaced together through
 * refreshData, which redraws the list. Rows are recycled through a ViewHolder kept in each view's
 * tag.
 */
package com.jaltatra.ccy.business.information.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.domain.InformationTypeInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 家校信息类型适配器
 * 
 */
public class ListDropPopupAdapter extends BaseAdapter{
	/**
	 * 上下文对象
	 */
	Context pAct=null;
	/**
	 * 信息类型数据
	 */
	public List<InformationTypeInfo> list=new ArrayList<InformationTypeInfo>();

	/**
	 * Position of the row whose selection image is shown; as an int field it starts at 0, so the
	 * first row is marked until refreshData sets another index.
	 */
	int currIndex;
	
	public ListDropPopupAdapter(Context act){
		this.pAct=act;
	}

	public ListDropPopupAdapter(Context act,List<InformationTypeInfo> array){
		this.list=array;
		this.pAct=act;
	}
	
	/**
	 * Swaps in the new list reference and the selected index, then notifies the list so every
	 * visible row is rebound and the marker moves to the new position.
	 */
	public void refreshData(List<InformationTypeInfo> pData,int i){
		this.list=pData;
		this.currIndex=i;
		this.notifyDataSetChanged();
	}
	
	/**
	 * 获取信息类型Item数量
	 */
	@Override
	public int getCount() {
		return list==null?0:list.size();
	}

	/**
	 * 获取单个信息类型
	 */
	@Override
	public InformationTypeInfo getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 获取信息类型View对象
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if(convertView==null){

			holder = new ViewHolder();
			
			convertView = LayoutInflater.from(pAct).inflate(R.layout.list_information_type_item, null);
			holder.mTitle=(TextView) convertView.findViewById(R.id.text_title);
			holder.mSel=(ImageView) convertView.findViewById(R.id.img_sel);
			
			convertView.setTag(holder);
		}else{
			holder=(ViewHolder) convertView.getTag();
		}
		
		InformationTypeInfo jsObj=getItem(position);
		if(currIndex==position){
			holder.mSel.setVisibility(View.VISIBLE);
		}else{
			// INVISIBLE rather than GONE keeps the image's space, so titles stay aligned whether
			// or not a row is selected.
			holder.mSel.setVisibility(View.INVISIBLE);
		}
		
		holder.mTitle.setText(jsObj.getName());
		// The type's id goes under a keyed tag, separate from the plain tag that holds the
		// ViewHolder, so both can be read back from the row view.
		convertView.setTag(R.id._dataid,jsObj.getId());
		
		return convertView;
	}
	
	private class ViewHolder{
		ImageView mSel;
		TextView mTitle;
	}
}
