/*
 * Supplies a ViewPager with full-size image pages, one per news item, and keeps each page view in
 * an array sized once at construction. getCount uses the passed list when it has entries and
 * otherwise the size of HostConstant's get2Top list, and getItem falls back to get2Top in the same
 * way. instantiateItem builds an ImageView only the first time a position is requested, hands its
 * image source to Universal ImageLoader and tags the view with its bean; later requests reuse that
 * view. destroyItem only detaches the view, so the cached view stays ready for reattachment.
 */
package com.jaltatra.ccy.business.sys.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class PagerHostHomeNewsAdapter extends PagerAdapter {
	HostConstant constant;
	private List<NewsBean> beans;
	Context context;
	/**
	 * Indexed by page position; its length is fixed from getCount in the constructor, so every
	 * position asked for must stay below that length.
	 */
	private View[] viewsArr;
	private ImageLoader imageLoader;
	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类

	public PagerHostHomeNewsAdapter(Context context, List<NewsBean> beans) {
		this.context = context;
		this.beans = beans;
		constant = HostConstant.getInstance(context);
		// getCount reads constant when beans is null or empty, which is why constant is assigned
		// before this line.
		viewsArr = new View[getCount()];
		imageLoader = ImageLoader.getInstance();
		this.options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ccy_message01) // 设置图片在下载期间显示的图片
				.showImageForEmptyUri(R.drawable.ccy_message01) // 设置图片Uri为空时显示的图片
				.cacheInMemory(true) // 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true) // 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 构建完成
	}

	/**
	 * Returns null for a position whose page has not been instantiated yet.
	 */
	public View getCur(int pos) {
		return viewsArr[pos];
	}

	@Override
	public int getCount() {
		// Example: a null or empty beans list with three get2Top entries gives 3 pages, while a
		// list of five beans gives 5.
		return (beans == null) ? constant.get2Top().size()
				: (beans.size() == 0) ? constant.get2Top().size() : beans
						.size();
	}

	@Override
	public boolean isViewFromObject(View arg0, Object arg1) {
		return arg0 == arg1;
	}

	public NewsBean getItem(int position) {
		// When beans is null or empty, every position reads from get2Top instead.
		return (beans != null && beans.size() > position) ? beans.get(position)
				: constant.get2Top().get(position);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		// The null check means each position's view is built once and then reused after
		// destroyItem has detached it.
		if (this.viewsArr[position] == null) {
			ImageView imageView = new ImageView(container.getContext());
			imageView.setLayoutParams(new ViewGroup.LayoutParams(
					android.view.ViewGroup.LayoutParams.MATCH_PARENT,
					android.view.ViewGroup.LayoutParams.MATCH_PARENT));
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setClickable(true);
			imageView.setFocusable(true);
			imageView.setFocusableInTouchMode(true);
			NewsBean bean = getItem(position);
			String file = "";
			if (bean.getInfoSource() != null) {
				// Sources containing "drawable" are passed to the loader unchanged; any other
				// value is read as a comma-separated list and only its first entry is appended to
				// the server base path, so "a.jpg,b.jpg" loads a.jpg.
				if (bean.getInfoSource().contains("drawable"))
					file = bean.getInfoSource();
				else {
					String[] files = bean.getInfoSource().split(",");
					if (files.length > 0)
						file = "http://app-server.example:8082/ServerBase/"
								+ files[0];
				}
			}
			// 用 Universal ImageLoader 加载图片
			this.imageLoader.displayImage(file, imageView, options,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {

						}
					});

			// Stores the bean on the view under _dataholder so code holding the page view can tell
			// which item it shows.
			imageView.setTag(R.id._dataholder, bean);
			this.viewsArr[position] = imageView;
		}
		// Runs on every instantiation, including reuse of a cached view, because destroyItem
		// detached it from the container.
		container.addView(this.viewsArr[position]);
		return viewsArr[position];
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only removes the view from the container; its array slot is kept, so the next
		// instantiateItem for this position reattaches the same view.
		container.removeView(this.viewsArr[position]);
	}
}
