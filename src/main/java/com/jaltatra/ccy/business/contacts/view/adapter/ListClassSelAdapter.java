/*
 * Shows a list of class rows, one ClassView per ContactInfo entry, each titled with the entry's
 * nickname followed by its name. The constructor keeps the caller's list itself, so later changes
 * to it appear after notifyDataSetChanged.
 */
package com.jaltatra.ccy.business.contacts.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.view.widget.ClassView;

import java.util.ArrayList;
import java.util.List;

/**
 * 班级选择列表;
 * 
 */
public class ListClassSelAdapter extends BaseAdapter {

	private List<ContactInfo> liststr = new ArrayList<ContactInfo>();
	Context context;

	public ListClassSelAdapter(Context context, List<ContactInfo> datas) {
		this.context = context;
		liststr = datas;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		return liststr == null ? 0 : liststr.size();
	}

	@Override
	public ContactInfo getItem(int position) {
		return liststr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = new ClassView(context);
		}

		final ContactInfo country = getItem(position);
		ClassView countryView = (ClassView) convertView;
		// The two parts are joined with no separator, so nickname "Grade 3" and name "Class 2"
		// give the title "Grade 3Class 2".
		String name = country.getNickname() + country.getName();

		countryView.setTitle(name);

		return convertView;
	}



}
