/*
 * Shows PublicConfigBean rows of two kinds: separators, and entries with a title and an icon.
 * Separators use view type 0 and are disabled, so they cannot be clicked; entries use type 1.
 * Because the adapter reports two view types, a recycled view passed in always comes from a row of
 * the same kind.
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
import com.jaltatra.ccy.business.sys.domain.PublicConfigBean;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 发现列表：分割行与功能项（图标、标题）
 */
public class ListHostDiscoveryAdapter extends BaseAdapter {
	private final LayoutInflater mInflater;
	private final List<PublicConfigBean> beans;
	/**
	 * Icons are cached in memory only and decoded as RGB_565; an empty uri shows base_default_img.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.base_default_img).cacheInMemory(true)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	public ListHostDiscoveryAdapter(Context context, List<PublicConfigBean> beans) {
		mInflater = LayoutInflater.from(context);
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public PublicConfigBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 2;
	}

	@Override
	public int getItemViewType(int position) {
		return getItem(position).isSep() ? 0 : 1;
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isSep();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		PublicConfigBean bean = getItem(position);
		if (bean.isSep()) {
			// Separator rows carry no data, so a recycled separator view is returned as it is.
			return convertView != null ? convertView : mInflater.inflate(R.layout.list_host_discovery_sep, parent, false);
		}
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.grid_host_home_mid_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.txt_title)).setText(bean.getConfig_title());
		// A non-empty config_path is used; an empty one falls back to the bean's default icon.
		String icon = StringUtil.isEmpty(bean.getConfig_path()) ? bean.getDefaultIcon() : bean.getConfig_path();
		ImageLoader.getInstance().displayImage(icon, (ImageView) convertView.findViewById(R.id.iv_icon), options);
		return convertView;
	}
}
