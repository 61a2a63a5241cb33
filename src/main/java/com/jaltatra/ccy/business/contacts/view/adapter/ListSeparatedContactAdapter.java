/*
 * Adapter for the grouped contact list: each ContactInfo is drawn either as a header with its
 * title or as an entry with head image, name and nickname. Headers use a separate view type and
 * are disabled, so taps reach entries only. Head images load through ImageLoader with a default
 * head picture for every fallback.
 */
package com.jaltatra.ccy.business.contacts.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.core.Common;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 分组的通讯录列表：分组标题行(班级/老师/家长，不可点击)与其下的班级、人物行(头像、名称、昵称)
 */
public class ListSeparatedContactAdapter extends BaseAdapter {

	/**
	 * View type ids must stay between 0 and getViewTypeCount() - 1.
	 */
	private static final int TYPE_GROUP = 0;
	private static final int TYPE_ITEM = 1;

	private final Context context;
	private final List<ContactInfo> infos;
	/**
	 * The default head shows while loading, for an empty address and on failure; loaded images are
	 * cached in memory and on disk.
	 */
	private final DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ccy_head_default).showImageForEmptyUri(R.drawable.ccy_head_default)
			.showImageOnFail(R.drawable.ccy_head_default).cacheInMemory(true).cacheOnDisc(true).build();

	public ListSeparatedContactAdapter(Context context, List<ContactInfo> infos) {
		this.context = context;
		this.infos = infos;
	}

	@Override
	public int getCount() {
		// A null list shows as empty, although getItem would still fail if it were asked for a
		// row.
		return infos == null ? 0 : infos.size();
	}

	@Override
	public ContactInfo getItem(int position) {
		return infos.get(position);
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
		return getItem(position).isGroup() ? TYPE_GROUP : TYPE_ITEM;
	}

	/**
	 * Returning false makes ListView ask isEnabled for each row, which is what keeps header rows
	 * from being clicked or selected.
	 */
	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public boolean isEnabled(int position) {
		return !getItem(position).isGroup();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfo info = getItem(position);
		// ListView recycles views only within the type from getItemViewType, so a convertView here
		// always has the layout of its own row type.
		if (info.isGroup()) {
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.list_contact_group_item, parent, false);
			}
			((TextView) convertView.findViewById(R.id.txt_group)).setText(info.getTitle());
			return convertView;
		}
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_contact_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.tv_name)).setText(info.getName());
		((TextView) convertView.findViewById(R.id.tv_nickname)).setText(info.getNickname());
		ImageView head = (ImageView) convertView.findViewById(R.id.iv_head);
		// An empty head passes an empty address so ImageLoader shows the empty-address default;
		// otherwise the stored name is appended to the common head path.
		ImageLoader.getInstance().displayImage(StringUtil.isEmpty(info.getHead()) ? "" : Common.COMMON_PATH_FILE_HEAD + info.getHead(), head, options);
		return convertView;
	}
}
