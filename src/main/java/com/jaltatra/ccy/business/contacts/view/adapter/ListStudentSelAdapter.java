/*
 * Shows a list of student rows, one StudentView per ContactInfo entry, each titled with the
 * entry's name, or with its nickname when the name is empty. The caller's list replaces the
 * default empty list, so changes to it appear after notifyDataSetChanged.
 */
package com.jaltatra.ccy.business.contacts.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.view.widget.StudentView;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 学生选择列表;
 * 
 */
public class ListStudentSelAdapter extends BaseAdapter {

	private List<ContactInfo> liststr = new ArrayList<ContactInfo>();
	private Context context;

	public ListStudentSelAdapter(Context context, List<ContactInfo> datas) {
		this.context = context;
		liststr = datas;

	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no row is asked for.
		return liststr == null ? 0 : liststr.size();
	}

	@Override
	public ContactInfo getItem(int position) {
		return liststr.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new StudentView is built only when there is no row to recycle. The cast below expects
		// every recycled row to be one made here.
		if (convertView == null) {
			convertView = new StudentView(context);
		}

		final ContactInfo country = getItem(position);
		StudentView countryView = (StudentView) convertView;
		
		String name=country.getName();
		// The name falls back to the nickname. For example, an empty name with nickname "Ann"
		// shows "Ann", and a non-empty name is shown as is.
		if(StringUtil.isEmpty(name)){
			name=country.getNickname();
		}
		
		countryView.setTitle(name);
		
		return convertView;
	}

	
}
