/*
 * Binds a list of ActBean event records to ListView rows and reuses inflated rows through a
 * ViewHolder kept in each row's tag. getView first calls showInvisibleImage, which sets the day
 * icon, status label, date range and join count. It then loads the first listed image through the
 * shared image loader, or shows the default drawable when there is no image. setContentData only
 * swaps in a new list and does not call notifyDataSetChanged, so callers must start the refresh
 * themselves. The date fields and stringOnPic are overwritten for every row, so they only ever
 * hold the values of the last row drawn.
 */
package com.jaltatra.ccy.business.events.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.domain.ActBean;
import com.jaltatra.ccy.core.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ActViewAdapter extends BaseAdapter{
	private List<ActBean> listBean; 
	private Context context;
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions options;
	/**
	 * Every ActBean begin and end time must match this pattern; DateTime.parse throws
	 * IllegalArgumentException for any other shape, and that would abort getView for the row.
	 */
	private DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
	private DateTime beginTime,endTime;
	private DateTime currTime;
	private String stringOnPic,weekString;
	private int showIcon;
	private int showActStautus;
	
	public ActViewAdapter(Context context){
		// An empty image URI falls back to the default drawable, and RGB_565 stores two bytes per
		// pixel instead of four, halving bitmap memory for the list thumbnails.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.base_default_img)  //图片地址为空时显示的图片
				.cacheInMemory(true)  //下载后的图片是否缓存到内存中
				.cacheOnDisc(true)   //下载后的图片是否缓存到sdcard中
				.bitmapConfig(Bitmap.Config.RGB_565)
				.build();
		listBean = new ArrayList<ActBean>();
		this.context = context;
	}
	/**
	 * 设置内容数据
	 */
	public void setContentData(List<ActBean> listBean) {
		// Keeps the caller's list reference rather than a copy, so later changes to that list
		// appear on the next refresh.
		this.listBean = listBean;
	}
	@Override
	public int getCount() {		
		return listBean.size();
	}

	@Override
	public ActBean getItem(int position) {
		return listBean.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vHolder;
		
		// A null convertView means no recycled row is available, so the layout is inflated and its
		// child views are looked up once and cached in the holder.
		if(convertView == null){
			vHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.unionact_list_item, null);
		
			vHolder.imgAct =(ImageView) convertView.findViewById(R.id.act_image);
			vHolder.imgDate =(ImageView) convertView.findViewById(R.id.act_time_icon);
			vHolder.tvDate =(TextView) convertView.findViewById(R.id.act_time);
			vHolder.tvTitle =(TextView) convertView.findViewById(R.id.act_title);
			vHolder.tvPlace =(TextView) convertView.findViewById(R.id.act_place);
			vHolder.tvStatus =(TextView) convertView.findViewById(R.id.act_status);
			vHolder.tvJoinNum =(TextView) convertView.findViewById(R.id.act_join_num);
			convertView.setTag(vHolder);
		}else{
			vHolder = (ViewHolder)convertView.getTag();
		}
		
		//ListView中的显示样式
		showInvisibleImage(vHolder,position);
		String infoFile = getItem(position).getActImage();
		if((infoFile!= null &&!"".equals(infoFile))){
			// Only the first comma-separated name is used; for example "a.jpg,b.jpg" yields
			// "a.jpg".
			String[] infofiles =infoFile.split(",");
			infoFile =infofiles.length > 0 ? infofiles[0] : ""; 
		}
		// Checked again because "," alone splits to an empty array and leaves no entry; an empty first
		// entry falls back to the default image.
		if((infoFile!= null &&!"".equals(infoFile))){
			// The name is appended to a fixed server path, and the loader caches the image in
			// memory and on disk as set in options.
			imageLoader.displayImage("http://www.content-host.example:8082/app//"+infoFile, vHolder.imgAct, options);
		}else{		
			vHolder.imgAct.setImageResource(R.drawable.base_default_img);
			
		}
		vHolder.tvTitle.setText(getItem(position).getActName());

		vHolder.tvPlace.setText(getItem(position).getActAdd());

		// Stores the bean under a keyed tag, separate from the holder tag, so code holding the row
		// view can read the bean back.
		convertView.setTag(R.id.act_title, getItem(position));
		return convertView;
	}
	private int showInvisibleImage(ViewHolder vHolder,int position){

		beginTime = DateTime.parse(getItem(position).getActBeTime(),format);
		endTime =DateTime.parse(getItem(position).getActEndTime(),format);
		currTime = DateTime.parse(TimeUtil.currentTime(System.currentTimeMillis()),format);
		
		int dayInfo = getItem(position).getActDayTip();//当前日期接近活动日
		// Each branch sets visibility because a recycled row keeps the previous row's state;
		// INVISIBLE rather than GONE keeps the row layout from shifting.
		if(dayInfo ==1){//今天
			vHolder.imgDate.setVisibility(View.VISIBLE);
			vHolder.imgDate.setBackgroundResource(R.drawable.act_today);
		}else if(dayInfo==2){//明天
			vHolder.imgDate.setVisibility(View.VISIBLE);
			vHolder.imgDate.setBackgroundResource(R.drawable.act_tomo);
		}else{
			vHolder.imgDate.setVisibility(View.INVISIBLE);//隐藏日子的图标
		}
		
		int currStatus = getItem(position).getActCurrStatus();//当前活动状态
		if(currStatus ==1){
			if(getItem(position).getActisNeedSign()==1){//活动是否需要报名 1需要报名
				vHolder.tvStatus.setText("火热报名中");
			}else{
				if(getItem(position).getActisNeedSign()==2){ //2不需要报名
					vHolder.tvStatus.setText("我参与，我开心");
				}else{
					// Empty text clears a label left over from a recycled row.
					vHolder.tvStatus.setText("");
				}
			}
		}else if(currStatus ==2){
			vHolder.tvStatus.setText("报名已截止");
		}else if(currStatus ==3){
			vHolder.tvStatus.setText("活动开始中");
		}else if(currStatus ==4){
			vHolder.tvStatus.setText("活动已结束");
		}else{//未知状态暂不显示
			// Unknown status codes also clear any label left on a recycled row.
			vHolder.tvStatus.setText("");
		}
		
		weekString =TimeUtil.getWeek(beginTime);
		Days begingEnd = Days.daysBetween(beginTime, endTime);
		String beginhm =	TimeUtil.getHHMM(beginTime);
		String beginmd =	TimeUtil.getMMDD(beginTime);
		String endhm =TimeUtil.getHHMM(endTime);
		String endmd =TimeUtil.getMMDD(endTime);
		// daysBetween counts whole 24-hour periods, so an event from 20:00 to 10:00 the next day
		// gives 0 and uses the single-date form with the weekday.
		if(begingEnd.getDays()==0){
			stringOnPic = beginmd+" "+weekString+"\n"+beginhm +" ~ "+endhm;
		}else{
			stringOnPic = beginmd+" ~  "+endmd+"\n"+beginhm +" ~ "+endhm;
		}
		vHolder.tvDate.setText(stringOnPic );
		vHolder.tvJoinNum.setText(String.format(context.getString(R.string.act_join_num),getItem(position).getActjoinNum()));
		
		return 0;
	}
	private class ViewHolder{
		ImageView imgAct,imgDate;
		TextView tvTitle,tvDate,tvPlace,tvStatus,tvJoinNum;
	}

}
