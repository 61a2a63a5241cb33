/*
 * Binds TrophyBean results to list_trophy_item rows, filling the name, entry card, school and
 * prize text views on every call. Rows are recycled without a view holder, so each bind repeats
 * the four findViewById lookups.
 */
package com.jaltatra.ccy.business.trophy.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.trophy.domain.TrophyBean;

import java.util.List;

/**
 * 获奖结果列表：每行一名考生（姓名、参赛证号、学校、奖项）
 */
public class ListTrophyAdapter extends BaseAdapter {
	Context context;
	List<TrophyBean> beans;

	public ListTrophyAdapter(Context context, List<TrophyBean> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public TrophyBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflating with parent and false applies the row layout's own layout params without
			// attaching the row; the ListView attaches it.
			convertView = LayoutInflater.from(context).inflate(R.layout.list_trophy_item, parent, false);
		}
		// All four fields are set on each bind, so a recycled row keeps no text from its previous
		// candidate.
		TrophyBean bean = beans.get(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getStudentName());
		((TextView) convertView.findViewById(R.id.tv_no)).setText(bean.getEntyCard());
		((TextView) convertView.findViewById(R.id.tv_school)).setText(bean.getSchoolName());
		((TextView) convertView.findViewById(R.id.tv_level)).setText(bean.getPrize());
		return convertView;
	}
}
