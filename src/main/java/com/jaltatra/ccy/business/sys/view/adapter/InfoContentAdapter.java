/*
 * Renders a list of JSON objects, each as a row with an image loaded from the URL in "infoFile", a
 * title from "infoTitle" and an abstract from "infoAbstract". Data arrives through setContentData
 * and is read on each bind, so the adapter shows zero rows until an array is set. Rows reuse a
 * ViewHolder stored as the view's tag, and each row view also carries its JSON object under a
 * keyed tag.
 */
package com.jaltatra.ccy.business.sys.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 信息内容列表适配器
 */
public class InfoContentAdapter extends BaseAdapter{
	JSONArray joData;
	/**
	 * Image display options show the default image when the URI is empty and cache loaded bitmaps
	 * in memory and on disk.
	 */
	ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.base_default_img)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	
	Context context;
	public InfoContentAdapter(Context context){
		this.context = context;
	}
	
	/**
	 * Only swaps the array reference; the list redraws with the new data once the adapter is told
	 * of the change, for example through notifyDataSetChanged.
	 */
	public void setContentData(JSONArray joData){
		this.joData = joData;
	}
	
	@Override
	public int getCount() {
		// A null array counts as an empty list, so the view can be attached before any data
		// arrives.
		return joData == null ? 0 : joData.length();
	}

	@Override
	public JSONObject getItem(int position) {
		return joData.optJSONObject(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder ;
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.base_sys_info_list_items, null);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.title);
			viewHolder.tvAbstract = (TextView) convertView.findViewById(R.id.info_abstract);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.img);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// optString returns an empty string for a missing key, so a row without "infoFile" gets
		// the empty-URI default image.
		imageLoader.displayImage(getItem(position).optString("infoFile"), viewHolder.img, options);
		viewHolder.tvTitle.setText(getItem(position).optString("infoTitle"));
		viewHolder.tvAbstract.setText(getItem(position).optString("infoAbstract"));
		// The row's JSON object is kept under the R.id.info_abstract key, separate from the
		// ViewHolder in the plain tag.
		convertView.setTag(R.id.info_abstract,getItem(position));

		return convertView;
	}
	
	private class ViewHolder{
		TextView tvTitle; 
		TextView tvAbstract;
		ImageView img;
	}
}
