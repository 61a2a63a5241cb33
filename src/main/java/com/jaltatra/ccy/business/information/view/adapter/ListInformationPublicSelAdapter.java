/*
 * Adapter that shows one image per item from a list of image addresses, each in a square ImageView
 * cropped to fill and loaded through ImageLoader with a default picture. GridImgAdapter reuses it
 * for arrays.
 */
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

import java.util.List;

/**
 * 发布通知的图片条（drawable:// 或 file://）与通知详情的图片网格（GridImgAdapter）：每项为一张图片的地址
 */
public class ListInformationPublicSelAdapter extends BaseAdapter {

	private Context context;
	private List<String> paths;

	public ListInformationPublicSelAdapter(Context context, List<String> paths) {
		this.context = context;
		this.paths = paths;
	}

	@Override
	public int getCount() {
		// A null list gives zero items, so getItem is never reached.
		return paths == null ? 0 : paths.size();
	}

	@Override
	public String getItem(int position) {
		return paths.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are always ImageViews created below, so the cast holds for views this
		// adapter made.
		ImageView imageView = (ImageView) convertView;
		if (imageView == null) {
			// The cell side is 72 dp in pixels; at density 2.0 that is 144 px square.
			int size = (int) (72 * context.getResources().getDisplayMetrics().density);
			imageView = new ImageView(context);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			// Padding is in raw pixels, unlike the dp-based size.
			imageView.setPadding(4, 4, 4, 4);
		}
		ImageLoader.getInstance().displayImage(getItem(position), imageView,
				BaseApplication.getBaseImageOptions(R.drawable.base_default_img));
		return imageView;
	}
}
