/*
 * Shows the contact list with class group titles. It first loads cached contacts from ContactDao,
 * then asks the server for changes since the update times held by the user, class, relation and
 * student DAOs. The list is replaced whenever a reload or the sync returns data. The infos list is
 * shared with ListSeparatedContactAdapter, so each reload clears and refills it in place and then
 * calls notifyDataSetChanged. A header TextView shows the title of the topmost visible row as the
 * list scrolls. Tapping a row opens ContactListActivity, and the add button opens
 * ContactJoinActivity.
 */
package com.jaltatra.ccy.business.contacts.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.domain.RelationBean;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.contacts.request.ContactRequest;
import com.jaltatra.ccy.business.contacts.view.activity.ContactJoinActivity;
import com.jaltatra.ccy.business.contacts.view.activity.ContactListActivity;
import com.jaltatra.ccy.business.contacts.view.adapter.ListSeparatedContactAdapter;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: HostContactFragment
 * @Description: 通讯录列表
 */
public class HostContactFragment extends Fragment implements View.OnClickListener {

	ListSeparatedContactAdapter mAdapter;

	ListView mLvContact;

	/**
	 * This is the adapter's backing list. It is only assigned while it is null; after that it is
	 * changed in place, so the adapter keeps seeing the same object.
	 */
	List<ContactInfo> infos;

	private TextView mTxtHeader;

	ContactDao contactDao = new ContactDao();

	UserDao userDao=new UserDao();
	ClassDao classDao=new ClassDao();
	StudentDao studentDao=new StudentDao();
	RelationDao relationDao=new RelationDao();
	
	/**
	 * Holds the first visible position last seen by the scroll listener. It starts at -1, so the
	 * first onScroll always updates the header.
	 */
	private int topVisiblePosition = -1;

	public static HostContactFragment newInstance() {
		HostContactFragment fragment = new HostContactFragment();
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Posting to the list view runs the reload later on that view's message queue. It needs
		// onCreateView to have set mLvContact, infos and mAdapter. A null result keeps the current
		// rows.
		mLvContact.post(new Runnable() {
			
			@Override
			public void run() {
				List<ContactInfo> listMsgTemp = contactDao.getContactsWithClass();
				
				if (listMsgTemp != null) {
					infos.clear();
					infos.addAll(listMsgTemp);
					mAdapter.notifyDataSetChanged();
				}
				
			}
		});
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_host_contact, container,
				false);

		// The list survives when the view is rebuilt for the same fragment instance, so cached
		// contacts load only once. A null result becomes an empty list, so the adapter is never
		// given null.
		if (infos == null) {
			infos = contactDao.getContactsWithClass();

			if (infos == null) {
				infos = new ArrayList<ContactInfo>();
			}
		}

		mAdapter = new ListSeparatedContactAdapter(getActivity(), infos);

		setTitle(view);

		// findviews assigns mLvContact, so it must run before setAdapter and the item click
		// listener below use it.
		findviews(view);

		mLvContact.setAdapter(mAdapter);

		mLvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				Intent intent0 = new Intent(getActivity(),
						ContactListActivity.class);
				// arg2 is the tapped position. The row's id goes to ContactListActivity under the
				// extra "data".
				intent0.putExtra("data", mAdapter.getItem(arg2).getId());
				getActivity().startActivity(intent0);
			}
		});

		// The sync starts only after the adapter and list are wired, because its handler refills
		// infos and notifies mAdapter.
		doAsyn();

		// Shows the first row's title in the header before any scroll happens. It does nothing
		// while the list is empty.
		setTopHeader(0);

		return view;
	}

	void setTitle(View view) {
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		((ImageView)view.findViewById(R.id.btn_back)).setImageResource(R.drawable.universal_selector_title_fanhui);
		view.findViewById(R.id.btn_other).setVisibility(View.VISIBLE);
		
		((ImageView)view.findViewById(R.id.btn_other)).setImageResource(R.drawable.ccy_contact_add);
		view.findViewById(R.id.btn_other).setOnClickListener(this);
		((TextView) view.findViewById(R.id.title_txt))
				.setText(R.string.ccy_contact_title);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			getActivity().onBackPressed();
			break;
		case R.id.btn_other:
			Intent intent0=new Intent(getActivity(), ContactJoinActivity.class);
			// This calls the activity's startActivityForResult, so the result for request code 15
			// goes to the host activity, not to this fragment.
			getActivity().startActivityForResult(intent0, 15);
			break;
		default:
			break;
		}

	}

	void findviews(View view) {
		mLvContact = (ListView) view.findViewById(R.id.lv_contact);
		mTxtHeader = (TextView) view.findViewById(R.id.txt_group);

		mLvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// onScroll fires often, so the header is only rewritten when the top row changes.
				if (firstVisibleItem != topVisiblePosition) {
					topVisiblePosition = firstVisibleItem;
					setTopHeader(firstVisibleItem);
				}
			}
		});
		
	}

	void doAsyn() {
		// When a DAO returns null, an empty string is sent in that slot of the sync request.
		UserBean userbean=userDao.getUpdateTime();
		ClassBean classbean=classDao.getUpdateTime();
		RelationBean relationbean=relationDao.getUpdateTime();
		StudentBean studentBean=studentDao.getUpdateTime();
		
		ContactRequest.doSync(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID),
				userbean==null?"": userbean.getCreate_time(),
				classbean==null?"": classbean.getUpdate_time(),
				relationbean==null?"": relationbean.getUpdate_time(),
				studentBean==null?"": studentBean.getUpdateTime(),
						new ResponseHandler() {

							@Override
							public void handleResponse(Object obj) {
								// The response is cast to List<ContactInfo>. Only a non-empty
								// result replaces the rows; null or empty leaves them as they are.
								List<ContactInfo> list = (List<ContactInfo>) obj;
								
								if (list != null&&list.size()>0) {
									infos.clear();
									infos.addAll(list);
									mAdapter.notifyDataSetChanged();
								}
							}
						}, getActivity(), new HttpSetting(false));

	}

	private void setTopHeader(int pos) {
		// Returns on an empty list or a position past the end. For example, with count 5 and pos 5
		// the header is left unchanged.
		if (mAdapter==null||mAdapter.getCount()<=0||mAdapter.getCount()<=pos) {
			return;
		}
		String text = mAdapter.getItem(pos).getTitle();
		mTxtHeader.setText(text);
	}
}
