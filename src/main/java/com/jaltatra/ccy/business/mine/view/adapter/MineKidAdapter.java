/*
 * Binds MineKidInfo items to rows with an avatar, a title and a description, loading avatars
 * through the shared ImageLoader. Each row stores two tags: the ViewHolder in the plain tag for
 * reuse, and the current MineKidInfo under R.id._dataholder for click handlers. A null list is
 * shown as empty because getCount returns 0.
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
import com.jaltatra.ccy.business.mine.domain.MineKidInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 我的孩子 / 孩子的家属列表：头像、名称、说明（学校或手机号）；每行的 MineKidInfo 存在 R.id._dataholder
 */
public class MineKidAdapter extends BaseAdapter {

	Context context;
	List<MineKidInfo> beans;
	ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * The default head appears while loading and when the uri is empty. Images are cached in
	 * memory and on disc and decoded as RGB_565, which uses two bytes per pixel instead of four
	 * for ARGB_8888.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ccy_head_default)
			.showImageForEmptyUri(R.drawable.ccy_head_default)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();

	public MineKidAdapter(Context context, List<MineKidInfo> beans) {
		this.context = context;
		this.beans = beans;
	}

	/**
	 * 每行的类型由其 MineKidInfo 决定，type 不影响显示
	 */
	public MineKidAdapter(Context context, List<MineKidInfo> beans, String type) {
		this(context, beans);
	}

	@Override
	public int getCount() {
		return beans == null ? 0 : beans.size();
	}

	@Override
	public MineKidInfo getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// The ViewHolder is created only when a row is first inflated; recycled rows reuse it and
		// skip the findViewById lookups.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_mine_kid_item, parent, false);
			holder = new ViewHolder();
			holder.ivHead = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MineKidInfo info = getItem(position);
		holder.tvTitle.setText(info.getTitle());
		holder.tvDesc.setText(info.getDesc());
		imageLoader.displayImage(info.getHead(), holder.ivHead, options);
		// This tag is keyed, so it does not overwrite the ViewHolder kept in the plain tag.
		convertView.setTag(R.id._dataholder, info);
		return convertView;
	}

	private static class ViewHolder {
		ImageView ivHead;
		TextView tvTitle;
		TextView tvDesc;
	}
}
