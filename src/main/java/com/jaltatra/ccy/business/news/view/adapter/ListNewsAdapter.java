/*
 * Turns a list of NewsBean into rows that show an image, a title and a formatted update time. When
 * the given list is null or empty, the count and items come from HostConstant's getBot list
 * instead. Each row's image path is taken from the item's infoSource and loaded through
 * ImageLoader with a placeholder and caching.
 */
package com.jaltatra.ccy.business.news.view.adapter;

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
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public class ListNewsAdapter extends BaseAdapter{
    
	Context context;
	private List<NewsBean> beans;//传入来的数据
	//查看更多要用的常量
	HostConstant constant;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
	String type;
	
	public ListNewsAdapter(Context context,List<NewsBean> beans,String type){
		this.context=context;
		this.beans=beans;
		this.type=type;
		//查看更多要用的常量
		constant=HostConstant.getInstance(context);
		imageLoader=ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ccy_message02)
			.showImageOnLoading(R.drawable.ccy_message02)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
	}
	
	/**
	 * Example: an empty beans list with three getBot entries gives 3 rows, and five beans give 5.
	 */
	@Override
	public int getCount() {
		//查看更多时
		return beans==null?constant.getBot().size():
		    beans.size()==0?constant.getBot().size():beans.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public NewsBean getItem(int position) {
		// Falls back to getBot when beans is null or the position is past its end; e.g. empty
		// beans with position 0 returns getBot().get(0).
		return (beans==null||beans.size()<=position)?
			constant.getBot().get(position):beans.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
	    ViewHolder viewHolder;
	    // Recycled views keep their ViewHolder in the plain tag, so the findViewById lookups run
	    // only once per row view.
	    if (convertView == null) {
		viewHolder = new ViewHolder();

		convertView = LayoutInflater.from(context).inflate(R.layout.list_news_item, null);

		viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.txt_title);
		viewHolder.tvDatetime = (TextView) convertView.findViewById(R.id.txt_datetime);
		viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_path);
		viewHolder.iunread = (ImageView) convertView.findViewById(R.id.iv_unread);

		convertView.setTag(viewHolder);
	    } else {
		viewHolder = (ViewHolder) convertView.getTag();
	    }

	    NewsBean bean = getItem(position);

	    String path="";
	    // The unread marker is hidden on every row this adapter builds.
	    viewHolder.iunread.setVisibility(View.INVISIBLE);
	    if (bean.getInfoSource()!=null) {
			// An infoSource that contains "drawable" is used as the path unchanged.
			if (bean.getInfoSource().contains("drawable")) {
			    path = bean.getInfoSource();
			}else {
			    // Only the first comma-separated part is used; e.g. "a.jpg,b.jpg" gives "a.jpg"
			    // appended to the server base.
			    String[] sources=bean.getInfoSource().split(",");
			    if (sources.length>0) {
				path = "http://www.news-host.example:8082/ServerBase/"+sources[0];
			    }
			}
		}
		// Tagging the ImageView with its path lets the load listener check that a recycled row
		// still wants this image. A null infoSource leaves path as "", which the options show as
		// the empty-uri placeholder.
		viewHolder.img.setTag(path);    
		ViewHolder holder=viewHolder;
	    imageLoader.displayImage(path, viewHolder.img,options, new SimpleImageLoadingListener(){
		 public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
		     // 只在图片仍属于该行时显示，防止复用的行显示错图
		     if (imageUri.equals(holder.img.getTag())) {
		        holder.img.setImageBitmap(loadedImage);
		     }
		 }
	    });
	    viewHolder.tvTitle.setText(bean.getInfoTitle());
	    viewHolder.tvDatetime.setText(DateUtil.getStringByFormat(bean.getUpdateTime(),DateUtil.dateFormatMDHM_china));
	    
	    // Stores the bean under its own key so the activity's click handler can read it without
	    // touching the ViewHolder tag.
	    convertView.setTag(R.id._dataholder, bean);
	    return convertView;
	}
	
	private class ViewHolder {
		ImageView img;
		TextView tvTitle;
		TextView tvDatetime;
		ImageView iunread;
	}
	
	/**
	 * Fades in a loaded bitmap over 500 ms only the first time its URI is seen. The URIs are kept
	 * in a static synchronized list shared by all instances.
	 */
	private static class AnimateFirstDisplayListener extends SimpleImageLoadingListener {

		static final List<String> displayedImages = Collections.synchronizedList(new LinkedList<String>());

		@Override
		public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			if (loadedImage != null) {
				ImageView imageView = (ImageView) view;
				boolean firstDisplay = !displayedImages.contains(imageUri);
				if (firstDisplay) {
					FadeInBitmapDisplayer.animate(imageView, 500);
					displayedImages.add(imageUri);
				}
			}
		}
	}
}
