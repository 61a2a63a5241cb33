/*
 * Shows a list whose separator rows are letter headings that cannot be tapped, next to a column of
 * letters built from those rows; tapping a letter scrolls the list to its heading. perView is the
 * entry point: it swaps in the rows, refreshes the adapter and rebuilds the letter column from
 * scratch, so the letters match the last list given. The inner adapter reads the same mDatas
 * field, so the list and the letters follow one list.
 */
package com.jaltatra.ccy.core.widget.letter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 字母分段列表：左侧列表中 isSep 的行是字母分段头（不可点击），右侧是字母索引，点击字母跳到该分段。
 */
public class SepListLayout extends LinearLayout {

	ListView mListView;
	LinearLayout mLetters;
	/**
	 * Stored by reference: perView keeps the caller's list itself, so later changes to that list
	 * show at the next adapter refresh.
	 */
	List<PublicBean> mDatas = new ArrayList<PublicBean>();
	SepAdapter mAdapter = new SepAdapter();

	public SepListLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater.from(context).inflate(R.layout.widget_sep_list, this, true);
		mListView = (ListView) findViewById(R.id.sep_listview);
		mLetters = (LinearLayout) findViewById(R.id.sep_letters);
		mListView.setAdapter(mAdapter);
	}

	public ListView getListView() {
		return mListView;
	}

	/**
	 * 显示数据（已含分段头），并按分段头重建字母索引
	 */
	public void perView(List<PublicBean> datas) {
		// A null argument becomes an empty list, so getCount returns 0 and no letters are built.
		mDatas = datas == null ? new ArrayList<PublicBean>() : datas;
		mAdapter.notifyDataSetChanged();
		// Old letters are dropped first; without this, each call would append another full set.
		mLetters.removeAllViews();
		for (int i = 0; i < mDatas.size(); i++) {
			if (!mDatas.get(i).isSep())
				continue;
			// The data index of this heading row, captured per letter: rows [A-head, x, y, B-head]
			// give letter A → 0 and letter B → 3.
			final int position = i;
			TextView letter = new TextView(getContext());
			letter.setText(mDatas.get(i).getPinyin().toUpperCase());
			letter.setPadding(12, 2, 12, 2);
			letter.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mListView.setSelection(position);
				}
			});
			mLetters.addView(letter);
		}
	}

	public void onDestroy() {
		mListView.setOnItemClickListener(null);
		mLetters.removeAllViews();
		mDatas = new ArrayList<PublicBean>();
	}

	class SepAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mDatas.size();
		}

		@Override
		public PublicBean getItem(int position) {
			return mDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Two view types keep recycled rows apart: getView picks a layout only when
			// convertView is null, so a heading view must never be handed back for an item row.
			return 2;
		}

		@Override
		public int getItemViewType(int position) {
			return getItem(position).isSep() ? 1 : 0;
		}

		@Override
		public boolean areAllItemsEnabled() {
			// Must be false, or ListView would not consult isEnabled and headings would be
			// clickable.
			return false;
		}

		// 分段头不可点击
		@Override
		public boolean isEnabled(int position) {
			return !getItem(position).isSep();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			PublicBean bean = getItem(position);
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(
						bean.isSep() ? R.layout.list_sep_head_item : R.layout.list_sep_item, parent, false);
			}
			((TextView) convertView).setText(bean.isSep() ? bean.getPinyin().toUpperCase() : bean.getPublic_title());
			return convertView;
		}
	}
}
