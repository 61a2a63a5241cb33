/*
 * Shows a list of message rows, including one-to-one and group chat conversations, in a ListView
 * fed by HostMessageDao, and opens a screen chosen by each row's message type when it is tapped.
 * onCreate seeds listMsg, onCreateView binds that same list to ListHostMessageAdapter, and
 * refresh() later replaces its contents in place so the adapter keeps seeing the one instance.
 * Each row view carries its type as a tag under R.id._dataid and, for chats, its HostMessageInfo
 * under R.id._dataholder. The tap handler, the context menu and the delete action all read these
 * tags. The title's send button dims the window and opens a popup whose choices come back through
 * popupHandler.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.ChatActivity;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.information.view.activity.InformationListActivity;
import com.jaltatra.ccy.business.information.view.activity.InformationPublicActivity;
import com.jaltatra.ccy.business.information.view.popup.InformationPublicPopup;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.pubnum.view.activity.PublicMyListNoLetterActivity;
import com.jaltatra.ccy.business.sys.dao.HostMessageDao;
import com.jaltatra.ccy.business.sys.dao.HostMessageDao.MESSAGETYPES;
import com.jaltatra.ccy.business.sys.domain.HostMessageInfo;
import com.jaltatra.ccy.business.sys.view.adapter.ListHostMessageAdapter;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.service.SyncService;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;

import java.util.ArrayList;
import java.util.List;

public class HostMessageFragment extends Fragment implements View.OnClickListener{
	
	ListView mLvMsg;
	
	PopupWindow mPopupWindow;
	
	ListHostMessageAdapter mAdapter;
	
	/**
	 * The one list shared with the adapter: after onCreate it is only cleared and refilled, never
	 * reassigned, so the adapter's reference stays current.
	 */
	List<HostMessageInfo> listMsg;
	HostMessageDao messageDao=new HostMessageDao();
	
	ClassDao classDao=new ClassDao();
	UserDao userDao=new UserDao();
	
	public static HostMessageFragment newInstance() {
		HostMessageFragment fragment = new HostMessageFragment();
		return fragment;
	}

	public HostMessageFragment(){
	}

	/**
	 * Posting to the ListView's queue runs the reload and notifyDataSetChanged on the UI thread;
	 * mLvMsg must already be set by onCreateView or this call throws. A null result from the DAO
	 * leaves the current rows as they are.
	 */
	public void refresh(){
		mLvMsg.post(new Runnable() {
			@Override
			public void run() {
				List<HostMessageInfo> listMsgTemp=messageDao.getMessages();
				if(listMsgTemp!=null){
					listMsg.clear();listMsg.addAll(listMsgTemp);mAdapter.notifyDataSetChanged();
				}
			}
		});
	}
	void setTitle(View view) {
		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView)view.findViewById(R.id.title_txt)).setText(R.string.ccy_host_tab_message);
		((ImageView)view.findViewById(R.id.btn_other)).setImageResource(R.drawable.ccy_message_send);
		view.findViewById(R.id.btn_other).setOnClickListener(this);
		// The send button shows only when the stored login role equals "2"; otherwise it is
		// INVISIBLE, so it still takes its place in the title bar.
		if("2".equals(SPUtil.getString(Constants.SP_LOGIN_ROLE))){
			view.findViewById(R.id.btn_other).setVisibility(View.VISIBLE);
		}else{
			view.findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);
		}
	}
	void findviews(View view) {
		mLvMsg = (ListView) view.findViewById(R.id.listview);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The guard keeps an existing list; if the DAO gives null, an empty ArrayList is used so
		// the adapter is never built on null.
		if(listMsg==null){
			listMsg=messageDao.getEmptyMessages();
			if(listMsg==null){
				listMsg=new ArrayList<HostMessageInfo>();
			}
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		// Rows are reloaded on every resume, and SyncService is started each time as well.
		refresh();
		getActivity().startService(new Intent(getActivity(),SyncService.class));
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_host_message, null);
		findviews(view);
		setTitle(view);
		// popupHandler receives the popup's choices; the dismiss listener sets the window alpha
		// back to 1.0 after onClick has dimmed it to 0.5.
		mPopupWindow=InformationPublicPopup.makePopupInformationPublic(getActivity(), popupHandler);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
				lp.alpha = 1.0f;
				getActivity().getWindow().setAttributes(lp);
			}
		});
		mAdapter=new ListHostMessageAdapter(getActivity(), listMsg);
		mLvMsg.setAdapter(mAdapter);
		mLvMsg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The row's type tag is turned into a string and parsed; a row without that tag
				// would throw here.
				int type=StringUtil.parseInt(arg1.getTag(R.id._dataid).toString());
				switch (type) {
				case MESSAGETYPES.NEWS:
					Intent intent=new Intent(getActivity(),NewsListActivity.class);
					getActivity().startActivity(intent);
					break;
				case MESSAGETYPES.NOTICESYS:
					Intent intent7=new Intent(getActivity(),NewsListActivity.class);
					intent7.putExtra("cls", "7");
					getActivity().startActivity(intent7);
					break;
				case MESSAGETYPES.NEWS_PUBLIC://公众号信息
					Intent intent1=new Intent(getActivity(),PublicMyListNoLetterActivity.class);
					getActivity().startActivity(intent1);
					break;
				case MESSAGETYPES.CHAT://会话
					HostMessageInfo beanChat=(HostMessageInfo)arg1.getTag(R.id._dataholder);
					EMConversation chat=beanChat.getEmConversation();
					// A chat opens only when the conversation has a non-empty user name; the
					// display name comes from the local user table and is "" when no user is
					// found. chatType 1 marks a one-to-one chat.
					if(chat!=null&&StringUtil.isNotEmpty(chat.getUserName())){
						UserBean userBean=userDao.getUserInformation(chat.getUserName());
						String s=userBean==null?"":userBean.getName();
						
						Intent intentChat=new Intent(getActivity(),ChatActivity.class);
						intentChat.putExtra("chatType", 1);
						intentChat.putExtra("userId", chat.getUserName());
						intentChat.putExtra("userName", s);
						HostMessageFragment.this.startActivity(intentChat);
					} else {
						ToastUtils.show("未获取到会话ID");
					}
					break;
				case MESSAGETYPES.CHAT_GROUP://群会话
					HostMessageInfo beanChatGroup=(HostMessageInfo)arg1.getTag(R.id._dataholder);
					EMConversation group=beanChatGroup.getEmConversationGroup();
					// The class is found by the conversation's user name; when none matches,
					// groupCode and groupName are both "". chatType 2 marks a group chat.
					if(group!=null&&StringUtil.isNotEmpty(group.getUserName())){
						ClassBean classBean=classDao.queryFirstByEMID(group.getUserName());
						
						String gcode=classBean==null?"":classBean.getId();
						String s=classBean==null?"":classBean.getClass_name();
						
						Intent intentChatGroup=new Intent(getActivity(),ChatActivity.class);
						intentChatGroup.putExtra("chatType", 2);
						intentChatGroup.putExtra("groupId", group.getUserName());
						intentChatGroup.putExtra("groupCode", gcode);
						intentChatGroup.putExtra("groupName", s);
						HostMessageFragment.this.startActivity(intentChatGroup);
					} else {
						ToastUtils.show("未获取到群会话ID");
					}
					break;
				case MESSAGETYPES.NOTICE:
					Intent intent2=new Intent(getActivity(),InformationListActivity.class);
					getActivity().startActivity(intent2);
					break;
				// Only NOTICE_SEND adds flag "1"; NOTICE and NOTICE_REVICE open the same list with
				// no extra.
				case MESSAGETYPES.NOTICE_SEND:
					Intent intent3=new Intent(getActivity(),InformationListActivity.class);
					intent3.putExtra("flag", "1");
					getActivity().startActivity(intent3);
					break;
				case MESSAGETYPES.NOTICE_REVICE:
					Intent intent8=new Intent(getActivity(),InformationListActivity.class);
					getActivity().startActivity(intent8);
					break;
				default:
					break;
				}
			}
		});
		registerForContextMenu(mLvMsg);
		return view;
	}
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)menuInfo;
		int type=StringUtil.parseInt(info.targetView.getTag(R.id._dataid).toString());
		// The six listed types get no menu items; every other type, chats included, gets a header
		// with a delete item and a cancel item.
		switch (type) {
		case MESSAGETYPES.NEWS:
		case MESSAGETYPES.NOTICESYS:
		case MESSAGETYPES.NEWS_PUBLIC:
		case MESSAGETYPES.NOTICE:
		case MESSAGETYPES.NOTICE_SEND:
		case MESSAGETYPES.NOTICE_REVICE:
			break;
		default:
			menu.setHeaderTitle("操作");
			menu.add(0, ContextMenu.FIRST + 0,0,"删除");
			menu.add(0, ContextMenu.FIRST + 1,0,"取消");
			break;
		}
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info=(AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
		// Only the delete item acts; cancel, the second item, falls through to super. Each message
		// is removed by id, which empties the conversation, and refresh() then reloads the rows.
		if(item.getItemId()==ContextMenu.FIRST + 0){//删除
			try {
				int type=StringUtil.parseInt(info.targetView.getTag(R.id._dataid).toString());
				switch (type) {
				case MESSAGETYPES.CHAT:
					HostMessageInfo beanChat=(HostMessageInfo)info.targetView.getTag(R.id._dataholder);
					EMConversation chat=beanChat.getEmConversation();
					for (EMMessage msg : chat.getAllMessages()) {
						chat.removeMessage(msg.getMsgId());
					}
					refresh();
					break;
				case MESSAGETYPES.CHAT_GROUP:
					HostMessageInfo beanChatGroup=(HostMessageInfo)info.targetView.getTag(R.id._dataholder);
					EMConversation group=beanChatGroup.getEmConversationGroup();
					for (EMMessage msg : group.getAllMessages()) {
						group.removeMessage(msg.getMsgId());
					}
					refresh();
					break;
				default:
					break;
				}
			} catch (Exception e) {
			}
		}
		return super.onContextItemSelected(item);
	}
	/**
	 * A what of 1, 2 or 3 opens InformationPublicActivity with type "1", "2" or "3". The popup is
	 * dismissed for every what value, and its dismiss listener restores the window alpha.
	 */
	Handler popupHandler=new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what) { 
			case 1:
				Intent intent=new Intent(getActivity(),InformationPublicActivity.class);
				intent.putExtra("type", "1");
				getActivity().startActivity(intent);
				break;
			case 2:
				Intent intent1=new Intent(getActivity(),InformationPublicActivity.class);
				intent1.putExtra("type", "2");
				getActivity().startActivity(intent1);
				break;
			case 3:
				Intent intent2=new Intent(getActivity(),InformationPublicActivity.class);
				intent2.putExtra("type", "3");
				getActivity().startActivity(intent2);
				break;
			}
			mPopupWindow.dismiss();
		};
	};
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_back :
			getActivity().onBackPressed();
			break;
		case R.id.btn_other :
			// The window is dimmed to half alpha before the popup is shown at the bottom, anchored
			// to the list.
			WindowManager.LayoutParams lp=getActivity().getWindow().getAttributes();
			lp.alpha = 0.5f;
			getActivity().getWindow().setAttributes(lp);
			mPopupWindow.showAtLocation(mLvMsg, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}
}
