/*
 * Binds a list of PublicBean records, in the order given, to rows built from
 * list_public_noletter_item. getView reuses recycled rows through a ViewHolder kept as the row's
 * tag. It then fills each row from the bean at that position: an unread badge, two text fields, a
 * formatted update time, and a head image that the shared ImageLoader loads asynchronously. The
 * list is kept by reference, so changes the caller makes to it show up once the adapter is
 * notified.
 */
package com.jaltatra.ccy.business.pubnum.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.core.util.DateUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 公众号列表非字母序  我的公众号里用的
 */
public class PublicMyListNoLetterAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater inflater;

	/*
	 * 列表内显示的数据
	 */
	private List<PublicBean> liststr;

	ImageLoader imageLoader;
	DisplayImageOptions options;

	public PublicMyListNoLetterAdapter(Context context, List<PublicBean> datas) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.liststr = datas;
		imageLoader = ImageLoader.getInstance();
		// These options are shared by every row. The default head drawable shows while loading and
		// when the URI is empty, results are cached in memory and on disk, and RGB_565 decodes at
		// two bytes per pixel with no alpha.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ccy_head_default)
				.showImageOnLoading(R.drawable.ccy_head_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return liststr == null ? 0 : liststr.size();
	}

	@Override
	public PublicBean getItem(int position) {
		return liststr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_public_noletter_item,
					null);
			holder.mIcon = (ImageView) convertView.findViewById(R.id.iv_head);
			holder.tvName = (TextView) convertView
					.findViewById(R.id.txt_nickname);
			holder.tvNickName = (TextView) convertView
					.findViewById(R.id.txt_name);
			holder.tvDate = (TextView) convertView.findViewById(R.id.txt_date);
			holder.munread = (RelativeLayout) convertView
					.findViewById(R.id.lyt_unread);
			holder.tvunread = (TextView) convertView
					.findViewById(R.id.txt_unread);
			// Storing the holder on the row lets a recycled convertView skip the findViewById
			// lookups.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PublicBean bean = getItem(position);

		// Only an isread of exactly "1" hides the badge; null or any other value shows it.
		// INVISIBLE keeps the badge's space so the row layout does not shift.
		if ("1".equals(bean.getIsread())) {
			holder.munread.setVisibility(View.INVISIBLE);
		} else {
			holder.munread.setVisibility(View.VISIBLE);
		}
		// getText5 goes into the txt_nickname view and the public title into txt_name.
		holder.tvName.setText(bean.getText5());
		holder.tvNickName.setText(bean.getPublic_title());
		holder.tvDate.setText(DateUtil.getStringByFormat(
				bean.getUpdate_time(), DateUtil.dateFormatMDHM_china));
		// The image URL is the fixed server base followed by the bean's path.
		imageLoader.displayImage("http://www.appserver.example:8082/ccy/"
				+ liststr.get(position).getPath(), holder.mIcon, options);
		return convertView;
	}

	public class ViewHolder {

		ImageView mIcon;
		TextView tvName;
		TextView tvNickName;
		TextView tvDate;
		RelativeLayout munread;
		TextView tvunread;
	}
}
