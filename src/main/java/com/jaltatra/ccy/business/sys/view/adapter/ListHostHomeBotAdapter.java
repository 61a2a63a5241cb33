/*
 * Lists news rows, each with a title, an abstract, an update time and the first image of the item.
 * When the passed list is null or empty, both the count and the items come from HostConstant's
 * getBot list instead. The image source is used as given when it contains "drawable". Otherwise it
 * is read as comma-separated file names, and the first name is appended to the news server's base
 * URL. Rows reuse a ViewHolder stored as the tag, and each row carries its NewsBean under
 * R.id._dataholder.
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
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.jaltatra.ccy.core.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ListHostHomeBotAdapter extends BaseAdapter {
	
	HostConstant constant;
	
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
    //定义Context
    Context context;
    
    //定义装Item的容器
    private List<NewsBean> beans;

    
    //构造函数
    public ListHostHomeBotAdapter(Context context, List<NewsBean> beans){
    	this.context = context;
        this.beans = beans;
        constant = HostConstant.getInstance(context);
        imageLoader = ImageLoader.getInstance();
		// A placeholder image shows both while a picture loads and when the URI is empty.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ccy_message02)
			.showImageOnLoading(R.drawable.ccy_message02)
			.cacheInMemory(true)  
			.cacheOnDisc(true) // 缓存至本地  
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
    }

    @Override
    public int getCount() {
       // Example: a null or empty list gives getBot().size() rows, while a list of 4 gives 4 rows,
       // with no fallback mixed in.
       return beans == null ? 
	   			constant.getBot().size() : (beans.size() == 0 ? 
	   									constant.getBot().size() : beans.size());//.size()为信息内容的条数
    }
    
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public NewsBean getItem(int position) {
		// With an empty list, the size check fails for every position, so each row comes from
		// getBot(), matching the count; with a non-empty list, getCount keeps positions inside it.
		return beans == null ? 
				constant.getBot().get(position) : (beans.size() > position ? 
						beans.get(position): constant.getBot().get(position));
	}
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder;
    	
        //当convertView为空时进行初始化操作
    	if(convertView == null){
    		viewHolder = new ViewHolder();
            //通过LayoutInflater初始化convertView的内容
            convertView=LayoutInflater.from(context).inflate(R.layout.list_host_home_bot_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.tvAbstract = (TextView) convertView.findViewById(R.id.txt_desc);
            viewHolder.tvDatetime = (TextView) convertView.findViewById(R.id.txt_datetime);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_path);
    		convertView.setTag(viewHolder);
    	}
    	else{
    		//通过getTag获取每个view中存储的变量
    		viewHolder = (ViewHolder)convertView.getTag();
    	}
    	NewsBean bean =  getItem(position);
    	
    	//显示图片，多张图片只取第一张
    	String file = "";
    	// A null source leaves file as the empty string, which makes the loader show the empty-URI
    	// placeholder.
    	if(bean.getInfoSource() != null){
    		// A source containing "drawable" is passed to the image loader unchanged as its URI.
    		if(bean.getInfoSource().contains("drawable")){
    			file = bean.getInfoSource();
    		}else{
    			// Example: "a.jpg,b.jpg" splits to two names and file becomes the base URL plus
    			// "a.jpg"; an empty source splits to one empty name, so file becomes the base URL
    			// alone.
    			String files[] = bean.getInfoSource().split(",");
        		if(files.length > 0 ){
        			file = "http://www.newsserver.example:8082/ServerBase/" + files[0];
            	}
    		}
    	}
		imageLoader.displayImage(file, viewHolder.img, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
			}});
        
        viewHolder.tvTitle.setText(bean.getInfoTitle());
        viewHolder.tvAbstract.setText(bean.getInfoAbstract());
        // The update time is formatted with DateUtil's month-day-hour-minute pattern.
        viewHolder.tvDatetime.setText(DateUtil.getStringByFormat(bean.getUpdateTime(), DateUtil.dateFormatMDHM_china));
        
		// The row's bean is stored under a keyed tag, separate from the ViewHolder in the plain
		// tag.
		convertView.setTag(R.id._dataholder, bean);
		
        return convertView;
    }
     /**
      * Holder for the row's child views, found once at inflation and reused when the view is
      * recycled.
      */
     private class ViewHolder{
    	 TextView tvTitle; 
    	 TextView tvAbstract;
    	 TextView tvDatetime; 
    	 ImageView img;
    }
}
