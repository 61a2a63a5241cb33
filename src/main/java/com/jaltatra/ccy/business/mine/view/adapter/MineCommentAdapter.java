/*
 * Adapter that binds the user's comments, one JSONObject per row, to list_comment_item rows. Each
 * row shows the comment content, a reformatted comment time, the commenter's name, an avatar, and
 * a line that quotes the original item. Fields are read with optString, so a missing key yields an
 * empty string instead of an exception.
 */
package com.jaltatra.ccy.business.mine.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.domain.InformationDict;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.json.JSONObject;

public class MineCommentAdapter extends BaseAdapter {

	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	private List<JSONObject> beans;
	public MineCommentAdapter(Context context,List<JSONObject> beans) {
		this.context = context;
		this.beans = beans;
		imageLoader = ImageLoader.getInstance();
		
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ccy_head_default)
		.showImageOnLoading(R.drawable.ccy_head_default)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is never reached for it.
		return beans == null?0:beans.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public JSONObject getItem(int position) {
		// Not null-checked, because getCount returns 0 when beans is null.
		return beans.get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_comment_item, null);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_datetime);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tvSender = (TextView)convertView.findViewById(R.id.tv_name);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tvRt = (TextView) convertView.findViewById(R.id.tv_name1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		JSONObject bean = getItem(position);
		viewHolder.tvContent.setText(bean.optString("content"));
		// The server time is parsed as "yyyy-MM-dd HH:mm:ss" and reformatted to month, day, hour
		// and minute. If parsing fails, including on an empty string, s1 keeps the raw value and
		// the stack trace is printed.
		String s1 = bean.optString("commentTime");
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			SimpleDateFormat sdf1 = new SimpleDateFormat("MM月dd日   HH:mm");
			s1 = sdf1.format(sdf.parse(s1));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// The avatar URI is the server base path followed by the first comma-separated entry of
		// imgUrl.
		imageLoader.displayImage("http://www.app.example:8082/ccy/"+getMinHead(bean.optString("imgUrl")), viewHolder.img, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

			}
		});
		viewHolder.tvDate.setText(s1);
		viewHolder.tvSender.setText(bean.optString("commentName"));
		// The quoted original uses bak4 as its text and bak5 as the type key passed to
		// InformationDict.
		viewHolder.tvRt.setText(getContent(bean.optString("bak4"),bean.optString("bak5")));

		convertView.setTag(R.id._dataholder, bean);
		return convertView;
	}
	
	/**
	 * Returns the first comma-separated entry, so "s.jpg,m.jpg" gives "s.jpg". A null or empty
	 * path is returned unchanged.
	 */
	public String getMinHead(String path){
		if(StringUtil.isNotEmpty(path)){
			String ahead[] = path.split(",");
			if(ahead.length>0){
				path = ahead[0];
			} 
		}
		return path;
	}
	/**
	 * Builds the quote line from the fixed label, the type name looked up from InformationDict,
	 * two spaces and the original text.
	 */
	public String getContent(String cont,String type){
		String rlt = "原文：@ "+InformationDict.getType(type)+"  "+cont;
		return rlt;
	}
	

	private class ViewHolder {

		TextView tvContent;
		TextView tvDate;
		ImageView img;
		TextView tvSender;
		TextView tvRt;
	}
}
