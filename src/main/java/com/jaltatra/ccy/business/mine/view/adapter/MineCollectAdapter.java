/*
 * Adapter that binds collected news items to list_news_item rows, each showing a title, a
 * formatted update time, a thumbnail and an unread marker. When the list given to the constructor
 * is null or empty, the row count and the items come from the bot list of the HostConstant
 * singleton instead. getView reuses rows through a ViewHolder stored as the row tag. It chooses
 * each image source from the bean's info source and passes it to the shared Universal Image
 * Loader, using options built once in the constructor.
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

public class MineCollectAdapter extends BaseAdapter {

	Context context;
	ImageLoader imageLoader;
	DisplayImageOptions options;
	HostConstant constant;
	AnimateFirstDisplayListener animateFirstDisplayListener = new AnimateFirstDisplayListener();
	private List<NewsBean> beans;

	public MineCollectAdapter(Context context,List<NewsBean> beans) {
		this.context = context;
		this.beans = beans;
		// The HostConstant instance is kept so that getCount and getItem can fall back to its bot
		// list.
		constant = HostConstant.getInstance(context);
		imageLoader = ImageLoader.getInstance();
		
		// Shows the same placeholder while loading and for an empty URI, caches in memory and on
		// disk, and decodes as RGB_565, which uses two bytes per pixel instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ccy_message02)
		.showImageOnLoading(R.drawable.ccy_message02)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
	}

	@Override
	public int getCount() {
		// Null or empty beans gives the size of the bot list; otherwise the size of beans, so
		// three beans give three rows.
		return beans == null?constant.getBot().size():beans.size()==0?constant.getBot().size():beans.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public NewsBean getItem(int position) {
		// Positions below beans.size() read from beans; any other position, including every
		// position when beans is null, reads from the bot list with a cast to NewsBean.
		return beans!=null&&beans.size()>position?beans.get(position):(NewsBean)constant.getBot().get(position);
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;
		// A recycled row already holds its ViewHolder as its tag, so inflation and the
		// findViewById lookups run only for new rows.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.list_news_item, null);
			viewHolder.tvTitle = (TextView) convertView
					.findViewById(R.id.txt_title);
			viewHolder.tvDatetime = (TextView) convertView
					.findViewById(R.id.txt_datetime);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_path);
			viewHolder.iunread = (ImageView)convertView.findViewById(R.id.iv_unread);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		// 封装数据的时候，记得将holder传递进去
		final ViewHolder holder = viewHolder;
		NewsBean bean = getItem(position);
		String file = "";
		// Only the value "1" hides the unread marker; null or any other value shows it.
		if("1".equals(bean.getIsRead())){
			viewHolder.iunread.setVisibility(View.INVISIBLE);
		} else{
			viewHolder.iunread.setVisibility(View.VISIBLE);
		}
		// A null info source leaves file as "", which the loader treats as an empty URI and
		// answers with the placeholder.
		if(bean.getInfoSource()!=null){
			// A value containing "drawable" is passed to the loader unchanged; anything else is
			// read as a comma-separated list whose first entry is appended to the server base
			// path, so "a.jpg,b.jpg" loads only a.jpg.
			if(bean.getInfoSource().contains("drawable")){
				file = bean.getInfoSource();
			} else {
				String[] files = bean.getInfoSource().split(",");
				if(files.length>0){
					file = "http://www.app.example:8082/ccy/"+files[0];
				}
			}
		} 
		// The tag records the URI this row now wants, so that a load started for an earlier use of
		// a recycled row can be told apart in the callback.
		viewHolder.img.setTag(file);
		imageLoader.displayImage(file, viewHolder.img, options, new SimpleImageLoadingListener() {
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// The bitmap is applied only if the completed URI still matches the row's tag.
				if (imageUri.equals(holder.img.getTag())) {
					holder.img.setImageBitmap(loadedImage);
				}
			}
		});
		viewHolder.tvTitle.setText(bean.getInfoTitle());
		viewHolder.tvDatetime.setText(DateUtil.getStringByFormat(bean.getUpdateTime(), DateUtil.dateFormatMDHM_china));

		// The bean is stored under its own key so it does not replace the ViewHolder tag that
		// reuse depends on.
		convertView.setTag(R.id._dataholder, bean);
		return convertView;
	}
	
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

	/**
	 * Caches the row's child views so that reused rows skip the lookups.
	 */
	private class ViewHolder {

		TextView tvTitle;
		TextView tvDatetime;
		ImageView img;
		ImageView iunread;
	}
}
