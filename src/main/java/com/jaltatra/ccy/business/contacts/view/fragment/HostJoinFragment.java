/*
 * Shows a contacts screen whose only action besides back is an add button. The add button starts
 * ContactJoinActivity through the host activity with request code 15, so the result goes to that
 * activity. Back does not pop the stack; it starts MainHostCDActivity with the extra "flag" set to
 * 2.
 */
package com.jaltatra.ccy.business.contacts.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.view.activity.ContactJoinActivity;
import com.jaltatra.ccy.business.sys.view.activity.MainHostCDActivity;

/**
 * @ClassName: HostJoinFragment
 * @Description: 通讯录导入Fragment
 */
public class HostJoinFragment extends Fragment implements View.OnClickListener {
	
	ImageButton mBtnAdd;
	
	ContactDao contactDao=new ContactDao();
	UserDao userDao=new UserDao();
	ClassDao classDao=new ClassDao();
	StudentDao studentDao=new StudentDao();
	RelationDao relationDao=new RelationDao();

	public static HostJoinFragment newInstance() {
		HostJoinFragment fragment = new HostJoinFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater
				.inflate(R.layout.fragment_host_join, container, false);
	
		setTitle(view);
		
		findviews(view);
		
		return view;
	}
	
	void setTitle(View view){
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		// The right-hand title button is made INVISIBLE rather than GONE, so it still takes up its
		// space in the title bar.
		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);
		((TextView) view.findViewById(R.id.title_txt)).setText(R.string.ccy_contact_title);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_add:
			Intent intent0=new Intent(getActivity(), ContactJoinActivity.class);
			getActivity().startActivityForResult(intent0, 15);
			break;
		case R.id.btn_back:
			// This opens a new MainHostCDActivity through the fragment's startActivity instead of
			// calling onBackPressed, passing "flag" 2 to it.
			Intent intent=new Intent(getActivity(),MainHostCDActivity.class);
			intent.putExtra("flag", 2);
			startActivity(intent);
			break;
		default:
			break;
		}
	}
	
	
	void findviews(View view){
		
		// The add button shares this fragment's onClick with btn_back, whose listener is set in
		// setTitle. The switch tells the two apart by view id.
		mBtnAdd=(ImageButton) view.findViewById(R.id.btn_add);
		mBtnAdd.setOnClickListener(this);
	}

}
