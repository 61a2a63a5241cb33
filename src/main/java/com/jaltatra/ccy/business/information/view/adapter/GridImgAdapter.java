package com.jaltatra.ccy.business.information.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 通知详情的图片网格：每格显示一张图片（地址原样交给 ImageLoader）
 */
public class GridImgAdapter extends BaseAdapter {
	private final Context context;
	private final String[] urls;

	public GridImgAdapter(Context context, String[] urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.length;
	}

	@Override
	public String getItem(int position) {
		return urls[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView iv = convertView instanceof ImageView ? (ImageView) convertView : new ImageView(context);
		int size = (int) (80 * context.getResources().getDisplayMetrics().density);
		iv.setLayoutParams(new AbsListView.LayoutParams(size, size));
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		ImageLoader.getInstance().displayImage(getItem(position), iv, BaseApplication.getBaseImageOptions(R.drawable.base_default_img));
		return iv;
	}
}
