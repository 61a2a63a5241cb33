/*
 * Lists news rows in a layout that shows a type flag, a title, a key number, a read count, an
 * update time and the first image of the item. When the passed list is null or empty, both the
 * count and the items come from HostConstant's getBot list. The image source is used as given when
 * it contains "drawable". Otherwise the first comma-separated name is appended to the news
 * server's base URL. Rows reuse a ViewHolder stored as the tag, and each row carries its NewsBean
 * under R.id._dataholder.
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
import com.jaltatra.ccy.business.news.domain.NewsDict;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.jaltatra.ccy.core.util.DateUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ListHostHomeBotCDAdapter extends BaseAdapter {
	
	HostConstant constant;
	
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
    //定义Context
    Context context;
    
    //定义装Item的容器
    private List<NewsBean> beans;
    
    //构造函数
    public ListHostHomeBotCDAdapter(Context context, List<NewsBean> beans){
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
    
    /**
     * Builds the adapter exactly as the two-argument constructor does; the type string is not
     * stored.
     */
    public ListHostHomeBotCDAdapter(Context context, List<NewsBean> beans, String type){
    	this(context, beans);
    }

    @Override
    public int getCount() {
       // Example: a null or empty list gives getBot().size() rows, while a list of 6 gives 6 rows
       // from that list only.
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
		// With an empty list, the size check fails for every position, so all rows come from
		// getBot(), in step with getCount.
		return beans == null ? 
				constant.getBot().get(position) : (beans.size() > position ? 
						beans.get(position) : constant.getBot().get(position));
	}
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder;
        //当convertView为空时进行初始化操作
    	if(convertView == null){
    		viewHolder = new ViewHolder();
            //通过LayoutInflater初始化convertView的内容
            convertView=LayoutInflater.from(context).inflate(R.layout.list_host_home_bot_item_cd, null);
            viewHolder.tvFlag = (TextView) convertView.findViewById(R.id.txt_flag);
            viewHolder.tvDatetime = (TextView) convertView.findViewById(R.id.txt_datetime);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.tvAbstract = (TextView) convertView.findViewById(R.id.txt_desc);
            viewHolder.tvCount = (TextView) convertView.findViewById(R.id.txt_count);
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
    	// A null source leaves file empty, so the loader shows the empty-URI placeholder.
    	if(bean.getInfoSource() != null){
    		if(bean.getInfoSource().contains("drawable")){
    			file = bean.getInfoSource();
    		}else{
    			// Example: "x.png,y.png" gives the base URL plus "x.png"; only the first name is
    			// shown.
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
        // The flag text is the type label that NewsDict gives for the item's info class.
        viewHolder.tvFlag.setText(NewsDict.getNewsTypeStr(bean.getInfoCls()));
        viewHolder.tvTitle.setText(bean.getInfoTitle());
        // The slot named for the abstract shows the item's key number.
        viewHolder.tvAbstract.setText(bean.getKeyNum());
        // The parsed read count is joined to an empty string so that setText gets text; passing a
        // bare int would make Android treat it as a string resource id.
        viewHolder.tvCount.setText(""+StringUtil.parseInt(bean.getReadnum()));
        // The update time is formatted with DateUtil's month-day-hour-minute pattern.
        viewHolder.tvDatetime.setText(DateUtil.getStringByFormat(bean.getUpdateTime(), DateUtil.dateFormatMDHM_china));
        
		convertView.setTag(R.id._dataholder, bean);
		
        return convertView;
    }
     /**
      * Holder for the row's six child views, found once at inflation and reused when the view is
      * recycled.
      */
     private class ViewHolder{
    	 TextView tvFlag;
    	 TextView tvDatetime; 
    	 TextView tvTitle; 
    	 TextView tvAbstract;
    	 TextView tvCount;
    	 ImageView img;
    }
}
