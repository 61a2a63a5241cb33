/*
 * Binds a list of MatchInfo to rows of list_match_item. Each row shows the name and card code
 * separated by two spaces, plus the state text. The row view also carries its MatchInfo under the
 * R.id._dataholder tag, so click handlers read the bean from the view and not from the position.
 */
package com.jaltatra.ccy.business.match.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.domain.MatchInfo;

import java.util.List;

/**
 * 我的报名列表：每行显示考生、参赛证号和报名状态
 */
public class ListMatchAdapter extends BaseAdapter {

	Context context;
	private List<MatchInfo> beans;

	public ListMatchAdapter(Context context, List<MatchInfo> beans) {
		this.context = context;
		this.beans = beans;
	}

	@Override
	public int getCount() {
		return beans.size();
	}

	@Override
	public MatchInfo getItem(int position) {
		return beans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows skip inflation; every field is rewritten below, so no text from an earlier
		// item remains.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.list_match_item, null);
		}
		MatchInfo bean = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_name)).setText(bean.getName() + "  " + bean.getCardcode());
		((TextView) convertView.findViewById(R.id.tv_status)).setText(bean.getStateStr());
		// 点击行时从这里取出报名信息
		convertView.setTag(R.id._dataholder, bean);
		return convertView;
	}
}
