/*
 * Shows one class's details from the local DAO tables, for the class id passed in the intent extra
 * "cid", and lets the user open the class group chat, report the class or leave it. initParams
 * loads three beans: the class, the logged-in user's record within that class, and the class
 * leader's record. init then fills the views from those beans, guarding each one with a null
 * check. Leaving is a chain of calls: the outClass request, then clearing the local chat
 * conversation, then a contact sync whose response opens HostMineActivity and finishes this
 * screen.
 */
package com.jaltatra.ccy.business.contacts.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.ChatActivity;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.RelationBean;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.contacts.request.ContactRequest;
import com.jaltatra.ccy.business.sys.view.activity.HostMineActivity;
import com.jaltatra.ccy.business.sys.view.activity.ReportListActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.easemob.chat.EMChatManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContactClassDetailActivity extends BaseActivity implements View.OnClickListener {
	TextView mTxtName;
	TextView mTxtNickname;
	TextView mTxtLeader;
	TextView mTxtInvit;
	ImageView mIvHead;

	Button mBtnOut;
	Button mBtnSend;
	Button mBtnReport;

	String sname;
	String cid;
	String uid;
	String emid;
	
	/**
	 * Null when cid is empty or the class row is not found; init then leaves the head, name and
	 * invite-code views at their layout defaults.
	 */
	ClassBean classBean;
	/**
	 * With a cid this is the user's record looked up together with the class id; without one it is
	 * the plain user record.
	 */
	UserBean userBean;
	/**
	 * The class leader's record, looked up only through the loaded class's leader id.
	 */
	UserBean userClass;
	ImageLoader imageLoader=ImageLoader.getInstance();
	/**
	 * The default head shows while loading and for an empty URI; images are cached in memory and
	 * on disc, and RGB_565 uses 2 bytes per pixel instead of 4.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ccy_head_default)
			.showImageForEmptyUri(R.drawable.ccy_head_default).cacheInMemory(true)
			.cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
	ClassDao classDao=new ClassDao();
	UserDao userDao=new UserDao();
	StudentDao studentDao=new StudentDao();
	RelationDao relationDao=new RelationDao();
	
	@Override
	protected void initParams() {
		cid=getIntent().getStringExtra("cid");
		// The current user is always the logged-in id from preferences, never an intent extra.
		uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		// With no logged-in id nothing is loaded, so all three beans stay null.
		if(StringUtil.isNotEmpty(uid)){
			if(StringUtil.isNotEmpty(cid)){
				classBean=classDao.getClassInformation(cid); 
				userBean =userDao.getUserInformation(uid,cid);
				if(classBean!=null){
					userClass=userDao.getUserInformation(classBean.getClass_leader_id());
				}
			}else{
				// Without a cid only the user record is loaded, so classBean and userClass stay
				// null and init can show only the nickname.
				userBean =userDao.getUserInformation(uid);
				
			}
		}
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_contact_class_information);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
		mTxtTitle.setText(R.string.ccy_contact_class_information_title);
		// INVISIBLE hides the right title button but keeps its space, so the title layout does not
		// shift.
		mBtnOther.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mTxtName = (TextView) findViewById(R.id.tv_name);
		mTxtLeader = (TextView) findViewById(R.id.tv_leader);
		mTxtNickname = (TextView) findViewById(R.id.tv_nickname);
		mTxtInvit = (TextView) findViewById(R.id.tv_invit);

		mBtnReport = (Button) findViewById(R.id.btn_report);
		mBtnSend = (Button) findViewById(R.id.btn_send);
		mBtnOut = (Button) findViewById(R.id.btn_out);

		mBtnReport.setOnClickListener(this);
		mBtnSend.setOnClickListener(this);
		mBtnOut.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// init reads both the beans and the view fields, so it needs initParams and findViews to
		// have run by the time super.onCreate returns.
		init();
	}

	void init() {
		if (classBean != null) {
			
			// The head URL is a fixed server resource prefix joined to the class's head path.
			imageLoader.displayImage("http://www.school-app.example:8082/res/"+classBean.getHead(), mIvHead, options);
			mTxtName.setText(classBean.getClass_name());
			mTxtInvit.setText(classBean.getInvit_code());
			
		}
		if(userBean!=null){
			mTxtNickname.setText(userBean.getNickname());
		}
		if (userClass != null) {
			mTxtLeader.setText(String.format(getResources().getString(R.string.ccy_contact_class_information_leader),
							(userClass.getName())));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back:
			onBackPressed();
			break;
		case R.id.btn_send:
			if(StringUtil.isNotEmpty(cid)){
				// The class row is read again at click time; a missing row gives an empty emid and
				// group name instead of a null dereference.
				ClassBean classBean=classDao.getClassInformation(cid);
				String emid=classBean==null?"":classBean.getEmid();
				String groupname=classBean==null?"":classBean.getClass_name();
				// The group chat opens only with a non-empty chat id; chatType 2 marks a group
				// chat, keyed by emid, with cid as the group code.
				if(StringUtil.isNotEmpty(emid)){
					Intent intentChatGroup = new Intent(this, ChatActivity.class);
					intentChatGroup.putExtra("chatType", 2);
					intentChatGroup.putExtra("groupId", emid);
					intentChatGroup.putExtra("groupCode", cid);
					intentChatGroup.putExtra("groupName", groupname);
					startActivity(intentChatGroup);
				}else{
					ToastUtils.show("\u672a\u83b7\u53d6\u5230\u7fa4\u4f1a\u8bddID");
				}
				
			}else{
				ToastUtils.show("\u65e0\u6cd5\u5f00\u59cb\u4f1a\u8bdd");
			}
			
			
			break;
		case R.id.btn_report:
			if(StringUtil.isNotEmpty(cid)){
				Intent intent = new Intent(this, ReportListActvity.class);
				// Type "1" asks the report list for a class, keyed by cid; ContactDetailActivity
				// uses "2" with a user id.
				intent.putExtra("id", cid);
				intent.putExtra("type", "1");
				startActivity(intent);
			}else{
				ToastUtils.show("\u672a\u83b7\u53d6\u5230\u7fa4\u4f1a\u8bddID");
			}
			
			break;
		case R.id.btn_out:
			doOut();
			break;
		default:
			break;
		}
	}
	
	/************************************ 请求 ***********************/
	/**
	 * 退班
	 */
	void doOut() {
		// The outClass request sends the logged-in id and the class id, and the handler below runs
		// on the response.
		ContactRequest.outClass(uid, cid, new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				
				// The finally block makes the sync run even if clearing the conversation throws;
				// the exception still propagates after doAsyn is called.
				try {
					if(StringUtil.isNotEmpty(cid)){
						ClassBean classBean=classDao.getClassInformation(cid);
						String emid=classBean==null?"":classBean.getEmid();
						// If the class row is missing, emid is passed as an empty string.
						EMChatManager.getInstance().clearConversation(emid);
					}
				}finally{
					doAsyn();
				}
				
			}
		}, this, new HttpSetting(true));
	}
	/**
	 * 数据同步
	 */
	void doAsyn() {
		// Each table's latest timestamp is sent so the sync can be incremental; the user table
		// uses create_time while the other three use their update time, and a null bean sends "".
		UserBean userbean = userDao.getUpdateTime();
		ClassBean classbean = classDao.getUpdateTime();
		RelationBean relationbean = relationDao.getUpdateTime();
		StudentBean studentBean = studentDao.getUpdateTime();
		ContactRequest.doSync(SPUtil
				.getString(Constants.SP_LOGIN_EMPLOYEEID), userbean == null ? ""
				: userbean.getCreate_time(), classbean == null ? ""
				: classbean.getUpdate_time(), relationbean == null ? ""
				: relationbean.getUpdate_time(), studentBean == null ? ""
				: studentBean.getUpdateTime(), new ResponseHandler() {

			@Override
			public void handleResponse(Object obj) {
				// After the sync the screen moves to HostMineActivity and finishes, so Back does
				// not return to this class's details.
				Intent intent=new Intent(ContactClassDetailActivity.this,HostMineActivity.class);
				startActivity(intent);
				finish();
			
			}
		}, this, new HttpSetting(true));
	}
}
