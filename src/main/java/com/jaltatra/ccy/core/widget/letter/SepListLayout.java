package com.jaltatra.ccy.core.widget.letter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.business.pubnum.domain.PublicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公众号列表：按首字母排列的公众号，列表项为 PublicBean（标题）
 */
public class SepListLayout extends FrameLayout {
	private final ListView listView;
	private final List<PublicBean> beans = new ArrayList<PublicBean>();
	private final BaseAdapter adapter = new BaseAdapter() {
		@Override
		public int getCount() {
			return beans.size();
		}

		@Override
		public PublicBean getItem(int position) {
			return beans.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(getContext());
			int pad = (int) (12 * getResources().getDisplayMetrics().density);
			tv.setPadding(pad, pad, pad, pad);
			tv.setText(getItem(position).getPublic_title());
			return tv;
		}
	};

	public SepListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		listView = new ListView(context);
		listView.setAdapter(adapter);
		addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public ListView getListView() {
		return listView;
	}

	/** 显示这些公众号，按首字母排序 */
	public void perView(List<PublicBean> list) {
		beans.clear();
		beans.addAll(list);
		java.util.Collections.sort(beans, new java.util.Comparator<PublicBean>() {
			@Override
			public int compare(PublicBean a, PublicBean b) {
				return String.valueOf(a.getFirst_py()).compareTo(String.valueOf(b.getFirst_py()));
			}
		});
		adapter.notifyDataSetChanged();
	}

	public void onDestroy() {
		beans.clear();
	}
}
