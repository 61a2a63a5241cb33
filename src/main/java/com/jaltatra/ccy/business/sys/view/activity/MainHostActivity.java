/*
 * Hosts the app's main screen: a four-tab bar whose clicks recolor the tabs and swap fragments
 * into one shared container, plus a separate home container. While a user id is stored, it starts
 * a contact sync on create. On each resume it posts the push alias through a message handler, logs
 * into the chat SDK and registers for chat events, and onStop undoes that registration. Chat
 * events and app broadcasts both refresh the message fragment, but only while it is the current
 * fragment, and a login-check broadcast wipes local data and moves to the mine tab. Back presses
 * either return to the first tab or need a second press to exit.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.ChatHXSDKHelper;
import com.jaltatra.ccy.business.chat.applib.controller.HXSDKHelper;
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
import com.jaltatra.ccy.business.contacts.view.fragment.HostContactFragment;
import com.jaltatra.ccy.business.contacts.view.fragment.HostJoinFragment;
import com.jaltatra.ccy.business.information.dao.InformationCommentDao;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.mine.view.fragment.HostMineFragment;
import com.jaltatra.ccy.business.sys.view.fragment.HostDiscoveryFragment;
import com.jaltatra.ccy.business.sys.view.fragment.HostHomeFragment;
import com.jaltatra.ccy.business.sys.view.fragment.HostMessageFragment;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.CommonUtils;
import com.jaltatra.ccy.core.util.ExampleUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;
import com.easemob.util.EasyUtils;

import java.util.List;
import java.util.Set;

public class MainHostActivity extends BaseActivity implements View.OnClickListener,EMEventListener {
	
	private FragmentManager fragmentManager;
	/**
	 * Holds whichever transaction switchFragment last began; each branch begins a fresh one before
	 * using it.
	 */
	private FragmentTransaction fragmentTransaction;
	/**
	 * Tab fragments are created on their first switch and kept, so returning to a tab reuses the
	 * same instance.
	 */
	HostHomeFragment homeFragment;
	HostContactFragment contactFragment;
	HostMessageFragment messageFragment;
	HostMineFragment mineFragment;
	HostJoinFragment joinFragment;
	HostDiscoveryFragment discoveryFragment;
	private TextView mTxtMessage,mTxtContact,mTxtMine,mTxtMain;
	/**
	 * mFly is the shared container that replace swaps; mHomeFly holds only the home fragment, and
	 * switchFragment toggles their visibility so only one shows at a time.
	 */
	View mFly,mHomeFly;
	
	/**
	 * The fragment currently placed in mFly. The receiver and refreshUI compare it by reference
	 * with messageFragment before refreshing, and id -1 does not update it.
	 */
	Fragment mCurrFragment;
	/**
	 * index，判断当前的fragment
	 */
	private int index;
	/**
	 * Time in ms of the last back press that showed the exit hint; it starts at 0, so the first
	 * press always shows the hint.
	 */
	private long exitTime = 0;
	
	/**
	 * Request code checked in onActivityResult; a RESULT_OK reply reopens the contact tab.
	 */
	public static final int REQUEST_JOIN=15;
	//极光推送
	private static final String TAG = "JPush";
	/**
	 * Handler message codes; only MSG_SET_ALIAS triggers work, while MSG_SET_TAGS is only logged.
	 */
	private static final int MSG_SET_ALIAS = 1001;
	private static final int MSG_SET_TAGS = 1002;
	/**
	 * Serves as both the PendingIntent request code and the notification id, so notify and cancel
	 * address the same entry.
	 */
	private static final int notifiId = 11;
	
	NewMessageWithoutMsgBroadcastReceiver withoutMsgBroadcastReceiver;
	/**
	 * Routes app broadcasts: the sync actions refresh the message list if it is showing, and the
	 * login-check action forces a local sign-out.
	 */
	private class NewMessageWithoutMsgBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {  
            // An intent carries one action, so at most one branch below runs, even though the
            // first checks are separate ifs.
            if (intent.getAction().equals("com.ccy.news.sync")){//接收消息
            	if (mCurrFragment != null && mCurrFragment==messageFragment) {
            		messageFragment.refresh();
            	}
            }
            if (intent.getAction().equals("com.ccy.newsyss.sync")){//接收系统消息
            	if (mCurrFragment != null && mCurrFragment==messageFragment) {
            		messageFragment.refresh();
            	}
            }
            if (intent.getAction().equals("com.ccy.publicnew.sync")){//接收公众号消息
            	if (mCurrFragment != null && mCurrFragment==messageFragment) {
            		messageFragment.refresh();
            	}
            }
            if (intent.getAction().equals("com.ccy.information.sync")){//发布信息
            	if (mCurrFragment != null && mCurrFragment==messageFragment) {
            		messageFragment.refresh();
            	}
            }else if(intent.getAction().equals("com.ccy.jpush.information.sync")) {//极光推送的信息
            	if (mCurrFragment != null && mCurrFragment==messageFragment) {
                	messageFragment.refresh();
                }
            }else if(intent.getAction().equals("com.ccy.jpush.news.sync")) {//极光推送的至通
            	if (mCurrFragment != null && mCurrFragment==messageFragment) {
                	messageFragment.refresh();
                }
            }else if(intent.getAction().equals("com.ccy.login.check")){//账号状态异常，退出登录
            	// Every login check in this class treats an empty id as signed out, so onResume,
            	// onClick and onKeyDown all behave as logged out from here on.
            	SPUtil.putString(Constants.SP_LOGIN_EMPLOYEEID, "");//修改登录状态
            	// The same database handle is passed to DELTable of each of the six DAOs, covering
            	// the contact and information tables.
            	SQLiteDatabase mDb = BaseDBHelper.getDatabase();
            	ClassDao.DELTable(mDb);
            	RelationDao.DELTable(mDb);
            	StudentDao.DELTable(mDb);
            	UserDao.DELTable(mDb);
            	InformationDao.DELTable(mDb);
            	InformationCommentDao.DELTable(mDb);
            	//环信退出
            	BaseApplication.getApplication().logout(null);
                // The mine tab is the only tab that does not redirect to LoginActivity when the id
                // is empty, so it can be shown here. Its switch commits while allowing state loss,
                // which keeps this from throwing if the broadcast arrives after the state was
                // saved.
                mTxtMine.performClick();
          	    ToastUtils.show("账号状态异常,请重新登录。");
            }                   
        }
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// notifyNewMessage depends on this being set.
		notificationManager=(NotificationManager)getSystemService(NOTIFICATION_SERVICE);
		
		fragmentManager = getSupportFragmentManager();
		// Relies on findViews having already bound mTxtMain. The click runs onClick, which
		// highlights the first tab and shows fragment 0, or opens LoginActivity when no id is
		// stored.
		mTxtMain.performClick();
		//注册广播接收器
		withoutMsgBroadcastReceiver = new NewMessageWithoutMsgBroadcastReceiver();
        IntentFilter intentFilter = new IntentFilter();  
        intentFilter.addAction("com.ccy.publicnew.sync");
        intentFilter.addAction("com.ccy.news.sync");  
        intentFilter.addAction("com.ccy.newsyss.sync");  
        intentFilter.addAction("com.ccy.information.sync");
        intentFilter.addAction("com.ccy.jpush.information.sync");
        intentFilter.addAction("com.ccy.jpush.news.sync");
        intentFilter.addAction("com.ccy.login.check");  
        // Only senders holding Constants.PERMISSION_BROADCAST can deliver these actions; onDestroy
        // unregisters this receiver.
        registerReceiver(withoutMsgBroadcastReceiver, intentFilter, Constants.PERMISSION_BROADCAST, null);  
        //分发好友数据
        if (StringUtil.isNotEmpty(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID))) {
        	// The sync starts only for a signed-in user, because the request is keyed by the
        	// stored id.
        	doAsyn();
		}
		
	}
	
	/**
	 * Sends the stored id along with the newest timestamp from each of four contact DAOs; a DAO
	 * that returns no row contributes an empty string. The user timestamp comes from
	 * getCreate_time, while the other three use update times. The response handler does nothing
	 * with the reply.
	 */
	void doAsyn(){
		//分发好友数据
		UserDao userDao = new UserDao();
		ClassDao classDao = new ClassDao();
		StudentDao studentDao = new StudentDao();
		RelationDao relationDao = new RelationDao();
		UserBean userbean = userDao.getUpdateTime();
		ClassBean classbean = classDao.getUpdateTime();
		RelationBean relationbean = relationDao.getUpdateTime();
		StudentBean studentBean = studentDao.getUpdateTime();
		ContactRequest.doSync(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID),
				userbean==null?"":userbean.getCreate_time(),
				classbean==null?"":classbean.getUpdate_time(),
				relationbean==null?"":relationbean.getUpdate_time(),
				studentBean==null?"":studentBean.getUpdateTime(),
				new ResponseHandler() {
					
					@Override
					public void handleResponse(Object response) {//分发成功
						
					}
				}, this, new HttpSetting(false));
	}
	
	/**
	 * Chat SDK callback registered in onResume for three event types. A new message goes to the
	 * notifier first, and then all three cases refresh the message list.
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		switch (event.getEvent()) {
		case EventNewMessage:
			EMMessage message = (EMMessage) event.getData();
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
			refreshUI();
			break;
		case EventOfflineMessage:
			refreshUI();
			break;
		case EventConversationListChanged:
			refreshUI();
			break;
		default:
			break;
		}
	}
	/**
	 * runOnUiThread lets the fragment refresh touch views whichever thread delivered the event.
	 * The check mirrors the receiver's, so a hidden message fragment is not refreshed.
	 */
	private void refreshUI() {
		runOnUiThread(new Runnable() {
			public void run() {
				// 刷新页面
				if (mCurrFragment != null && mCurrFragment==messageFragment) {
	        		messageFragment.refresh();
	        	}
			}
		});
	}
	@Override
    protected void onResume() {
        super.onResume();
        // With no stored id nothing is registered, so alias setup and chat events start only on a
        // later resume after sign-in.
        String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
      //判断当前登录用户是否为空
        if (StringUtil.isNotEmpty(uid)) {
        	// Order: the alias is posted to the handler, chat login starts, then the activity is
        	// pushed onto the helper and registered for new-message, offline-message and
        	// conversation-change events.
        	setAlias();
        	loadChatServer();
    		EMChat.getInstance().setAppInited();
    		((ChatHXSDKHelper)ChatHXSDKHelper.getInstance()).pushActivity(this);
    		EMChatManager.getInstance().registerEventListener(this,
    				new EMNotifierEvent.Event[] { EMNotifierEvent.Event.EventNewMessage, EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged });
		}
    }
	@Override
	protected void onStop() {
		// Unregisters on every stop, pairing with the registration made in onResume; popActivity
		// mirrors pushActivity.
		EMChatManager.getInstance().unregisterEventListener(this);
		((ChatHXSDKHelper)ChatHXSDKHelper.getInstance()).popActivity(this);
		super.onStop();
	}
	
	@Override
	public void onDestroy() {
		// Pairs with the registerReceiver call in onCreate.
		unregisterReceiver(withoutMsgBroadcastReceiver);
        super.onDestroy();
        
	}
	
	@Override
	protected void initParams() {
		
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_sys_host);
	}

	/**
	 * Binds the four tab labels and the two containers, and routes all tab clicks to onClick; it
	 * must run before onCreate's performClick.
	 */
	@Override
	protected void findViews() {
		mHomeFly = findViewById(R.id.details_home);
		mFly = findViewById(R.id.details);
		mTxtMain = (TextView)findViewById(R.id.txt_main);
		mTxtMessage = (TextView)findViewById(R.id.txt_message);
		mTxtContact = (TextView)findViewById(R.id.txt_contact);
		mTxtMine = (TextView)findViewById(R.id.txt_mine);
		mTxtMain.setOnClickListener(this);
		mTxtMessage.setOnClickListener(this);
		mTxtContact.setOnClickListener(this);
		mTxtMine.setOnClickListener(this);
	}

	
	/**
	 * Each tab case marks its own label with app_color_nor and a _sel icon, resets the other three
	 * to black with _nor icons, and then switches fragment. setBounds is required because
	 * setCompoundDrawables draws using the drawable's bounds, which are empty until set.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {		
		// The main, message and contact tabs need a stored id. Without one they open LoginActivity
		// and return before touching the tab styling, so the old selection stays shown.
		case R.id.txt_main: {
			String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
	        //判断当前登录用户是否为空
	        if (StringUtil.isEmpty(uid)) {
	            Intent intent = new Intent(this, LoginActivity.class);
	            startActivity(intent);
	            return;
	        }
			mTxtMain.setTextColor(getResources().getColor(R.color.app_color_nor));
			mTxtMessage.setTextColor(getResources().getColor(R.color.black));
			mTxtContact.setTextColor(getResources().getColor(R.color.black));
			mTxtMine.setTextColor(getResources().getColor(R.color.black));
			Drawable img_on =getResources().getDrawable(R.drawable.ccy_host_tab1_sel);  
	        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());//此为必须写的
	        mTxtMain.setCompoundDrawables(null, img_on, null, null);//左、上、右、下
	        Drawable img_off =getResources().getDrawable(R.drawable.ccy_host_tab2_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()) ;
	        mTxtMessage.setCompoundDrawables(null, img_off, null, null);
	        img_off =getResources().getDrawable(R.drawable.ccy_host_tab3_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtContact.setCompoundDrawables(null, img_off, null, null);
	        img_off =getResources().getDrawable(R.drawable.ccy_host_tab4_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight()) ;
	        mTxtMine.setCompoundDrawables(null, img_off, null, null);
	        // The main tab shows fragment 0, the message fragment, which is why index 0 means the
	        // main tab in onKeyDown.
	        switchFragment(0);
			break;
		}
		case R.id.txt_message: {
			String uid2 = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
	        //判断当前登录用户是否为空
	        if (StringUtil.isEmpty(uid2)) {
	            Intent intent = new Intent(this, LoginActivity.class);
	            startActivity(intent);
	            return;
	        }
			mTxtMain.setTextColor(getResources().getColor(R.color.black));
			mTxtMessage.setTextColor(getResources().getColor(R.color.app_color_nor));
			mTxtContact.setTextColor(getResources().getColor(R.color.black));
			mTxtMine.setTextColor(getResources().getColor(R.color.black));
			Drawable img_off =getResources().getDrawable(R.drawable.ccy_host_tab1_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtMain.setCompoundDrawables(null, img_off, null, null);
	        Drawable img_on =getResources().getDrawable(R.drawable.ccy_host_tab2_sel);
	        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
	        mTxtMessage.setCompoundDrawables(null, img_on, null, null);
	        img_off =getResources().getDrawable(R.drawable.ccy_host_tab3_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtContact.setCompoundDrawables(null, img_off, null, null);
	        img_off =getResources().getDrawable(R.drawable.ccy_host_tab4_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtMine.setCompoundDrawables(null, img_off, null, null);
	        // The message tab shows fragment 1, the discovery fragment.
	        switchFragment(1);
			break;
		}
		case R.id.txt_contact: {
			String uid3 = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
	        //判断当前登录用户是否为空
	        if (StringUtil.isEmpty(uid3)) {
	            Intent intent = new Intent(this, LoginActivity.class);
	            startActivity(intent);
	            return;
	        }
			mTxtMain.setTextColor(getResources().getColor(R.color.black));
			mTxtMessage.setTextColor(getResources().getColor(R.color.black));
			mTxtContact.setTextColor(getResources().getColor(R.color.app_color_nor));
			mTxtMine.setTextColor(getResources().getColor(R.color.black));
			Drawable img_off =getResources().getDrawable(R.drawable.ccy_host_tab1_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtMain.setCompoundDrawables(null, img_off, null, null);
	        img_off =getResources().getDrawable(R.drawable.ccy_host_tab2_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtMessage.setCompoundDrawables(null, img_off, null, null);
	        Drawable img_on =getResources().getDrawable(R.drawable.ccy_host_tab3_sel);
	        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
	        mTxtContact.setCompoundDrawables(null, img_on, null, null);
	        img_off =getResources().getDrawable(R.drawable.ccy_host_tab4_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtMine.setCompoundDrawables(null, img_off, null, null);
	        // Shows the contact list (2) when the local contact table has class-linked contacts,
	        // and the join screen (4) otherwise.
	        if (hasContact()) {
	        	switchFragment(2);
			}else {
	            switchFragment(4);
			}
			break;
		}
		// This tab has no login check, so it stays reachable while signed out.
		case R.id.txt_mine: {
			mTxtMain.setTextColor(getResources().getColor(R.color.black));
			mTxtMessage.setTextColor(getResources().getColor(R.color.black));
			mTxtContact.setTextColor(getResources().getColor(R.color.black));
			mTxtMine.setTextColor(getResources().getColor(R.color.app_color_nor));
			Drawable img_off =getResources().getDrawable(R.drawable.ccy_host_tab1_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtMain.setCompoundDrawables(null, img_off, null, null);
	        img_off =getResources().getDrawable(R.drawable.ccy_host_tab2_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtMessage.setCompoundDrawables(null, img_off, null, null);
	        img_off =getResources().getDrawable(R.drawable.ccy_host_tab3_nor);
	        img_off.setBounds(0, 0, img_off.getMinimumWidth(), img_off.getMinimumHeight());
	        mTxtContact.setCompoundDrawables(null, img_off, null, null);
	        Drawable img_on =getResources().getDrawable(R.drawable.ccy_host_tab4_sel);
	        img_on.setBounds(0, 0, img_on.getMinimumWidth(), img_on.getMinimumHeight());
	        mTxtMine.setCompoundDrawables(null, img_on, null, null);
			switchFragment(3);
			break;
		}
		default:
			break;
		}
		
	}

	/**
	 * Returns true only for a non-null, non-empty result from getContactsWithClass; null and empty
	 * both count as no contacts.
	 */
	boolean hasContact(){
		ContactDao contactDao=new ContactDao();
		List<ContactInfo> list=contactDao.getContactsWithClass();
		if (list != null && list.size() > 0) {
			return true;
		}
		return false;
	}
	
	/**
	 * Maps ids to screens: -1 puts home into mHomeFly, while 0 message, 1 discovery, 2 contact, 3
	 * mine and 4 join go into mFly. index is stored first, even for ids that no branch handles.
	 */
	public void switchFragment(int id, final int... args) {
		index = id;
		if (id == -1) {//首页
			if (homeFragment == null) {
				homeFragment = new HostHomeFragment();
			}
			fragmentTransaction = fragmentManager.beginTransaction();//用来处理Fragment之间的事物，这个事物提供添加、移除、替换等一系列处理Fragment的方法
			mFly.setVisibility(View.INVISIBLE);
			mHomeFly.setVisibility(View.VISIBLE);
			//如果homeFragment还没有被添加，则加入到该事物
			if (!homeFragment.isAdded()) {
				fragmentTransaction.add(R.id.details_home, homeFragment).commit();
			}
		}else if (id == 2) {//通讯录
			if (contactFragment == null) {
				contactFragment = new HostContactFragment();
			}
			fragmentTransaction = fragmentManager.beginTransaction();//用来处理Fragment之间的事物，这个事物提供添加、移除、替换等一系列处理Fragment的方法
			mFly.setVisibility(View.VISIBLE);
			mHomeFly.setVisibility(View.INVISIBLE);
			// replace removes whatever fragment mFly held before, so only one tab fragment is
			// attached there at a time.
			fragmentTransaction.replace(R.id.details, contactFragment);
			fragmentTransaction.commit();
			mCurrFragment = contactFragment;
		}else if (id == 0) {//消息
			if (messageFragment == null) {
				messageFragment = new HostMessageFragment();
			}
			fragmentTransaction = fragmentManager.beginTransaction();//用来处理Fragment之间的事物，这个事物提供添加、移除、替换等一系列处理Fragment的方法
			mFly.setVisibility(View.VISIBLE);
			mHomeFly.setVisibility(View.INVISIBLE);
			fragmentTransaction.replace(R.id.details, messageFragment);
			fragmentTransaction.commit();
			mCurrFragment = messageFragment;
		}else if (id == 3) {//我的
			if (mineFragment == null) {
				mineFragment = new HostMineFragment();
			}
			fragmentTransaction = fragmentManager.beginTransaction();//用来处理Fragment之间的事物，这个事物提供添加、移除、替换等一系列处理Fragment的方法
			mFly.setVisibility(View.VISIBLE);
			mHomeFly.setVisibility(View.INVISIBLE);
			fragmentTransaction.replace(R.id.details, mineFragment);
			// Unlike the other branches, this commit may proceed after the state is saved. The
			// login-check broadcast can trigger it while the activity is stopped, because the
			// receiver stays registered until onDestroy.
			fragmentTransaction.commitAllowingStateLoss();
			mCurrFragment = mineFragment;
		}else if (id == 4) {//加入
			if (joinFragment == null) {
				joinFragment = new HostJoinFragment();
			}
			fragmentTransaction = fragmentManager.beginTransaction();//用来处理Fragment之间的事物，这个事物提供添加、移除、替换等一系列处理Fragment的方法
			mFly.setVisibility(View.VISIBLE);
			mHomeFly.setVisibility(View.INVISIBLE);
			fragmentTransaction.replace(R.id.details, joinFragment);
			fragmentTransaction.commit();
			mCurrFragment = joinFragment;
		}else if (id == 1) {//发现
			if (discoveryFragment == null) {
				discoveryFragment = new HostDiscoveryFragment();
			}
			fragmentTransaction = fragmentManager.beginTransaction();//用来处理Fragment之间的事物，这个事物提供添加、移除、替换等一系列处理Fragment的方法
			mFly.setVisibility(View.VISIBLE);
			mHomeFly.setVisibility(View.INVISIBLE);
			fragmentTransaction.replace(R.id.details, discoveryFragment);
			fragmentTransaction.commit();
			mCurrFragment = discoveryFragment;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is always consumed here; other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
			// Off the main tab while signed in, back first returns to the main tab. Otherwise two
			// presses within 2000 ms exit. With exitTime 0, a press at 10000 shows the hint and
			// stores 10000; a press at 11500 (diff 1500) then exits, while one at 12500 (diff
			// 2500) shows the hint again.
			if (index != 0 && StringUtil.isNotEmpty(uid)) {
				mTxtMain.performClick();
			}else {
				if ((System.currentTimeMillis() - exitTime) > 2000) {
					Toast.makeText(this, "再按一次退出", Toast.LENGTH_SHORT).show();
					exitTime = System.currentTimeMillis();
				} else {
					System.exit(0);
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK reply to REQUEST_JOIN acts. The contact tab click rechecks hasContact,
		// so it shows the list once contacts exist and the join screen otherwise.
		if (resultCode==RESULT_OK) {
			switch (requestCode) {
			case REQUEST_JOIN:{
				mTxtContact.performClick();				
			}
				break;
			default:
				break;
			}
		}
	}

	@Override
	public void callbackFun1(Bundle bundle) {
		// Bundle.getInt yields 0 for a missing key, so a bundle lacking either key does nothing.
		if (bundle.getInt("index")==1 && bundle.getInt("args")==1) {//消息回调
			mTxtContact.performClick();
		}
		
	}
	
	//设置别名
	  private void setAlias() {
			// Posts the alias to mHandler instead of calling the push SDK directly, so the first
			// attempt and the delayed retries in mAliasCallback share one path. An empty or
			// invalid id is only logged.
			String alias = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
			if (TextUtils.isEmpty(alias)) {
				Log.i(TAG, "error_alias_empty");
				return;
			}
			if (!ExampleUtil.isValidTagAndAlias(alias)) {
				Log.i(TAG, "error_tag_gs_empty");
				return;
			}
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
		}
	  
	  /**
	   * Receives the result of setAliasAndTags: 0 logs success. 6002, which the log text reports
	   * as a timeout, reposts the same alias after 1000 * 60 = 60000 ms when a network is
	   * connected, so retries repeat as long as that code comes back. Any other code is logged as
	   * an error.
	   */
	  private final TagAliasCallback mAliasCallback = new TagAliasCallback() {

			@Override
			public void gotResult(int code, String alias, Set<String> tags) {
				String logs;
				switch (code) {
				case 0:
					logs = "Set tag and alias success";
					Log.i(TAG, logs);
					break;

				case 6002:
					logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
					Log.i(TAG, logs);
					if (ExampleUtil.isConnected(getApplicationContext())) {
						mHandler.sendMessageDelayed(
								mHandler.obtainMessage(MSG_SET_ALIAS, alias),
								1000 * 60);
					} else {
						Log.i(TAG, "No network");
					}
					break;

				default:
					logs = "Failed with errorCode = " + code;
					Log.e(TAG, logs);
				}
			}

		};
		
		/**
		 * The no-arg Handler binds to the looper of the thread constructing this activity.
		 * MSG_SET_ALIAS passes msg.obj as the alias, with null tags.
		 */
		private final Handler mHandler = new Handler() {
			@Override
			public void handleMessage(android.os.Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case MSG_SET_ALIAS:
					Log.d(TAG, "Set alias in handler.");
					JPushInterface.setAliasAndTags(getApplicationContext(),
							(String) msg.obj, null, mAliasCallback);
					break;

				case MSG_SET_TAGS:
					Log.d(TAG, "Set tags in handler.");
					break;

				default:
					Log.i(TAG, "Unhandled msg - " + msg.what);
				}
			}
		};
		/**
		*@func 加载环信服务
		 */
		private void loadChatServer(){
		    try {
		    	// Logs the chat SDK in with the stored id. Both callbacks post empty runnables, so
		    	// success and failure change nothing here, and the catch covers only exceptions
		    	// thrown while starting the login.
		    	final String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
	            EMChatManager.getInstance().login(uid,"000000",new EMCallBack() {//回调
			        @Override
			        public void onSuccess() {
			            runOnUiThread(new Runnable() {
			                public void run() {
			                }
			            });
			        }

			        @Override
			        public void onProgress(int progress, String status) {

			        }

			        @Override
			        public void onError(final int code, final String message) {
			        	 runOnUiThread(new Runnable() {
				                public void run() {
				                }
			        	 });
			        }
			    });
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
		}
		
		/**
		 * Builds an auto-cancel notification whose ticker is the sender plus a message digest, and
		 * does so only while the app is in the foreground; it returns early otherwise.
		 */
		protected void notifyNewMessage(EMMessage message) {
			if (!EasyUtils.isAppRunningForeground(this)) {
				return;
			}

			NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(
					this).setSmallIcon(getApplicationInfo().icon)
					.setWhen(System.currentTimeMillis()).setAutoCancel(true);
			String ticker = CommonUtils.getMessageDigest(message, this);
			String expression=getResources().getString(R.string.expression);
			if (message.getType() == EMMessage.Type.TXT) {
				// Swaps bracketed tokens of 2 or 3 characters for the expression string, so
				// "ok[ab]" becomes "ok" followed by that string, while "[abcd]" is left unchanged.
				ticker = ticker.replaceAll("\\[.{2,3}\\]",expression);
			}
			mBuilder.setTicker(message.getFrom() + ": " + ticker);

			Intent intent = new Intent(this, MainHostActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.putExtra("groupName", "1433466496302263");
			// FLAG_ONE_SHOT lets the PendingIntent be sent only once; tapping it reopens this
			// activity in a new task with a groupName extra.
			PendingIntent pendingIntent = PendingIntent.getActivity(this,
					notifiId, intent, PendingIntent.FLAG_ONE_SHOT);
			mBuilder.setContentIntent(pendingIntent);

			Notification notification = mBuilder.build();
			notificationManager.notify(notifiId, notification);
			// The entry is cancelled right after it is posted, so it does not stay listed.
			notificationManager.cancel(notifiId);
		}
		 /**
		  * Set in onCreate from NOTIFICATION_SERVICE, and null until then.
		  */
		 protected NotificationManager notificationManager = null;
}
