/*
 * Shows the contacts of one class, whose id arrives in the "data" extra, as a sectioned list and
 * opens a chat when a row is tapped. The header text follows the first visible row. initParams
 * loads the rows from ContactDao into infos, and the adapter is built on that list. onCreate
 * attaches the adapter after super.onCreate, so the base class must already have run findViews and
 * initParams. doAsyn sends the newest stored timestamps to ContactRequest.doSync and, when the
 * reply is not empty, refills infos in place and refreshes the adapter.
 */
package com.jaltatra.ccy.business.contacts.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.ChatActivity;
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
import com.jaltatra.ccy.business.contacts.view.adapter.ListSeparatedContactAdapter;
import com.jaltatra.ccy.business.mine.view.activity.MineInformationActivity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

import java.util.List;

/**
 * 联系人
 */
public class ContactListActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Last first-visible position seen by the scroll listener; -1 means none yet, so the first
     * onScroll call always updates the header.
     */
    private int topVisiblePosition = -1;
	private TextView mTxtHeader;
	ListView mLvContact;
	ListSeparatedContactAdapter mAdapter;
	ContactDao contactDao = new ContactDao();
	UserDao userDao = new UserDao();
	ClassDao classDao = new ClassDao();
	StudentDao studentDao = new StudentDao();
	RelationDao relationDao = new RelationDao();
	
	List<ContactInfo> infos;

	String classid;
	@Override
	protected void initParams() {
		
		classid = getIntent().getStringExtra("data");
		// The adapter shows this list, and doAsyn later clears and refills this same list, so
		// infos should not be reassigned once the adapter is built.
		infos = contactDao.getContactsWithUser(classid);
		mAdapter = new ListSeparatedContactAdapter(this, infos);
	}

	@Override
	protected void setLayout() {

		setContentView(R.layout.fragment_host_contact);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// mLvContact and mAdapter are only set by findViews and initParams, so this must run after
		// super.onCreate; setTopHeader(0) fills the header before any scroll.
		mLvContact.setAdapter(mAdapter);
		setTopHeader(0);
	}

	@Override
	protected void setTitle() {
		findViewById(R.id.btn_other).setOnClickListener(this);
		findViewById(R.id.btn_back).setOnClickListener(this);
		findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		((ImageView)findViewById(R.id.btn_back)).setImageResource(R.drawable.universal_selector_title_fanhui);
		((TextView)findViewById(R.id.title_txt)).setText(R.string.ccy_contact_title);
	}

	@Override
	protected void findViews() {
		mLvContact = (ListView)findViewById(R.id.lv_contact);
		mTxtHeader = (TextView)findViewById(R.id.txt_group);
		
		mLvContact.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView arg0, int arg1) {
				
			}
			
			@Override
			public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {
                // arg1 is the first visible item. The header is rewritten only when it changes, so
                // a fast scroll across three rows sets it once.
                if (arg1!= topVisiblePosition){  
                    //滚动时一般会调用N次(如果你滚动得够快，例如一次滚动了3个item的位置，则(arg1!= topVisiblePosition)这个条件内的代码只会被调用一次)  
                    topVisiblePosition = arg1;  
                    setTopHeader( topVisiblePosition );  
                }  
			}
		});
		
		mLvContact.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				ContactInfo info = mAdapter.getItem(arg2);
				
				// Type "1" marks a class row whose id is the class id. The chat needs the class's
				// emid as group id, and an empty emid, including for a class missing from the
				// database, shows a toast instead.
				if("1".equals(info.getType())){
						String cid = info.getId();

						if(StringUtil.isNotEmpty(cid)) {
							
							ClassBean classBean = classDao.getClassInformation(cid);
							String emid = classBean==null?"":classBean.getEmid();
							String groupname =  classBean==null?"":classBean.getClass_name();
							if(StringUtil.isNotEmpty(emid)) {
								Intent intentChatGroup = new Intent(ContactListActivity.this, ChatActivity.class);
								intentChatGroup.putExtra("chatType", 2);
								intentChatGroup.putExtra("groupId", emid);
								intentChatGroup.putExtra("groupCode", cid);
								intentChatGroup.putExtra("groupName", groupname);
								startActivity(intentChatGroup);
							}else {
								ToastUtils.show("未获取到群会话ID");
							}
							
						}else {
							ToastUtils.show("无法开始会话");
						}
						
				}else{
					String uid = info.getId();

					// A one-to-one chat opens only for a non-empty id that is not the logged-in
					// employee; a missing UserBean still starts the chat, with an empty name.
					if(!SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID).equals(uid) && StringUtil.isNotEmpty(uid)) {

							UserBean userBean = userDao.getUserInformation(uid);
							String userName = userBean==null?"":userBean.getName();
							Intent intentChat = new Intent(ContactListActivity.this, ChatActivity.class);
							intentChat.putExtra("chatType", 1);
							intentChat.putExtra("userId", uid);
							intentChat.putExtra("userName", userName);
							startActivity(intentChat);
						
						
					}else if(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID).equals(uid)){
						Intent intent = new Intent(ContactListActivity.this, MineInformationActivity.class);
						startActivity(intent);
					}else {
						ToastUtils.show("无法开始会话");
					}
					
				}				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_other:
			Intent intent = new Intent(ContactListActivity.this, ContactJoinActivity.class);
			// Request code 15 identifies the result that comes back from ContactJoinActivity.
			startActivityForResult(intent, 15);
			break;
		default:
			break;
		}
		
	}
	
	
	void doAsyn() {
		
    	// Each table's newest timestamp, or an empty string when the table has no rows, goes to
    	// the sync request; users send a create time, while classes, relations and students send
    	// update times.
    	UserBean userbean = userDao.getUpdateTime();
    	ClassBean classbean = classDao.getUpdateTime();
    	RelationBean relationbean = relationDao.getUpdateTime();
    	StudentBean studentBean = studentDao.getUpdateTime();
    	
    	ContactRequest.doSync(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID), userbean==null?"":userbean.getCreate_time(), 
    			(classbean==null?"":classbean.getUpdate_time()), relationbean==null?"":relationbean.getUpdate_time(), studentBean==null?"":studentBean.getUpdateTime(), 
    			new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				List<ContactInfo> list = (List<ContactInfo>)obj;
				// A null or empty reply leaves the current rows in place instead of blanking the
				// list.
				if(list != null && list.size()>0){
					infos.clear();
					infos.addAll(list);
				mAdapter.notifyDataSetChanged();
				}
				
			}
		}, ContactListActivity.this,new HttpSetting(false));
	}
	
	 /**
	  * 顶部显示的班级名称 
	  * @param pos
	  */
	private void setTopHeader(int pos) {
		// Guards against positions past the end: with 5 rows, pos 5 fails getCount() > pos, and
		// the header keeps its old text.
		if (mAdapter != null && mAdapter.getCount() > 0 && mAdapter.getCount()>pos){
			String itemText = mAdapter.getItem(pos).getTitle();
			mTxtHeader.setText(itemText);
		}
	}
}
