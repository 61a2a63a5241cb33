/*
 * Fragment for the personal center screen. It inflates the layout, registers itself as the click
 * listener for each entry, and fills the header from the local UserDao record keyed by the
 * employee id saved in SPUtil. init runs again in onResume, so the header and the role-dependent
 * row follow login changes made on other screens. onClick routes each entry to its activity, and
 * most entries send the user to LoginActivity when no local user record was found. check asks the
 * server once per view creation for the signup status and link; the match entry reads these later,
 * and until the response arrives signstatus holds its default of 0.
 */
package com.jaltatra.ccy.business.mine.view.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.match.dao.SchoolDao;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.match.view.activity.MatchDetailActivity;
import com.jaltatra.ccy.business.match.view.activity.MatchHostActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineChildActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineClassActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineCollectActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineCommentActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineInformationActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineSettingActivity;
import com.jaltatra.ccy.business.shop.ShopActivity;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.sys.view.activity.CompetitionNewActivity;
import com.jaltatra.ccy.business.sys.view.activity.HostContactJoinActivity;
import com.jaltatra.ccy.business.sys.view.activity.HostContactListActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.activity.SignUpActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.share.ShareActivity;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 个人中心
 */
public class HostMineFragment extends Fragment implements View.OnClickListener{

	/**
	 * A user looked up as null is treated throughout as not logged in.
	 */
	UserDao userDao = new UserDao();
	UserBean userBean; 
	TextView mTxtOrder;
	TextView mTxtCart;
	TextView mTxtShopCollect;
	TextView mTxtQuery;
	TextView mTxtMatch;
	TextView mTxtClass;
	TextView mTxtComment;
	TextView mTxtSetting;
	TextView mTxtMyCollect;
	TextView mTxtChit;
	TextView mTxtContact;
	TextView mTxtRecommend;
	TextView mTxtName;
	TextView mTxtMobile;
	LinearLayout mLytTop;
	LinearLayout mLytChit;
	LinearLayout mLytCollect;
	LinearLayout mLytQuery;
	ImageView mIvHead;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	
	public static HostMineFragment newInstance() {
		return new HostMineFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_host_mine, container,
				false);
		// The loader and options are created only when absent, so they persist across view
		// re-creation on the same fragment instance.
		if(imageLoader==null){
			imageLoader = ImageLoader.getInstance();
		}

		if(options==null){
			options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ccy_universal_cd_head)
			.showImageForEmptyUri(R.drawable.ccy_universal_cd_head)
			.cacheInMemory(true)
			.cacheOnDisc(true)
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
		}
		// findviews must run before init, because init writes into the views it looks up.
		setTitle(view);
		findviews(view);
		init();
		check();
		return view;
	}


	void setTitle(View view){

		view.findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);
		view.findViewById(R.id.btn_back).setVisibility(View.VISIBLE);
		view.findViewById(R.id.btn_back).setOnClickListener(this);
		((TextView)view.findViewById(R.id.title_txt)).setText(R.string.ccy_host_mine_title);
		view.findViewById(R.id.btn_back).setVisibility(View.INVISIBLE);

	}

	void findviews(View view){

		mLytTop = (LinearLayout)view.findViewById(R.id.lyt_top);
		mTxtOrder = (TextView)view.findViewById(R.id.tv_order);
		mTxtCart = (TextView)view.findViewById(R.id.tv_cart);
		mTxtShopCollect = (TextView)view.findViewById(R.id.tv_collect);
		mTxtName = (TextView)view.findViewById(R.id.tv_nickname);
		mTxtMobile = (TextView)view.findViewById(R.id.tv_mobile);
		mTxtMatch = (TextView)view.findViewById(R.id.tv_matchlist);
		mTxtContact = (TextView)view.findViewById(R.id.tv_mycontact);
		mTxtChit = (TextView)view.findViewById(R.id.tv_mychit);
		mTxtClass = (TextView)view.findViewById(R.id.tv_myclass);
		mTxtComment = (TextView)view.findViewById(R.id.tv_mycomment);
		mTxtMyCollect = (TextView)view.findViewById(R.id.tv_mycollect);
		mTxtQuery = (TextView)view.findViewById(R.id.tv_query);
		mLytChit = (LinearLayout)view.findViewById(R.id.lyt_mychit);
		mLytCollect = (LinearLayout)view.findViewById(R.id.lyt_mycollect);
		mLytQuery = (LinearLayout)view.findViewById(R.id.lyt_query);
		// The collection row is hidden, but tv_mycollect still gets a listener below.
		mLytCollect.setVisibility(View.GONE);
		mTxtRecommend = (TextView)view.findViewById(R.id.tv_recommend);
		mTxtSetting = (TextView)view.findViewById(R.id.tv_setting);
		mIvHead = (ImageView)view.findViewById(R.id.iv_head);
		
		mLytTop.setOnClickListener(this);
		mTxtOrder.setOnClickListener(this);
		mTxtCart.setOnClickListener(this);
		mTxtShopCollect.setOnClickListener(this);
		mTxtSetting.setOnClickListener(this);
		
		mTxtComment.setOnClickListener(this);
		mTxtMatch.setOnClickListener(this);
		mTxtContact.setOnClickListener(this);
		mTxtChit.setOnClickListener(this);
		mTxtClass.setOnClickListener(this);
		mTxtMyCollect.setOnClickListener(this);
		mTxtRecommend.setOnClickListener(this);
		mTxtQuery.setOnClickListener(this);
		
	}

	void init(){
		// The user id comes from preferences. A missing record leaves userBean null, and the else
		// branch then fills the header with "无".
		String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		userBean = userDao.getUserInformation(uid);
		if(userBean!=null){
			// The avatar URI is the server base path followed by the user's mid-size head path.
			imageLoader.displayImage("http://www.app.example:8082/ccy/"+userBean.getMidHead(), mIvHead, options);
			mTxtName.setText(userBean.getName());
			mTxtMobile.setText(userBean.getMobile());
		} else{
			// An empty URI makes the loader show the showImageForEmptyUri placeholder.
			imageLoader.displayImage("", mIvHead, options);
			mTxtName.setText("无");
			mTxtMobile.setText("无");
		}
		// Role "2" hides the chit row; any other value, including a missing one, shows it.
		if("2".equals(SPUtil.getString(Constants.SP_LOGIN_ROLE))){
			mLytChit.setVisibility(View.GONE);
		} else{
			mLytChit.setVisibility(View.VISIBLE);
		}
	}


	@Override
	public void onResume() {
		super.onResume();
		// On first display init runs twice, once from onCreateView and again here.
		init();
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_top:
			// Without a local user, the header opens login; otherwise it opens the profile screen.
			if(userBean==null){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), MineInformationActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_query:
			if(userBean==null){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), CompetitionNewActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_order:
			if(userBean==null){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else{
				Intent intent = new Intent(getActivity(), ShopActivity.class);
				// The order list page gets an order-status filter and the employee id as a query
				// string in the "param" extra, with the page address in "url".
				intent.putExtra("param", "orderStatus=order_all&code="+SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
				intent.putExtra("url", "http://www.app.example:8082/ccyShop//business/order/wx/order_list.jsp");
				startActivity(intent);
			}
			break;
		case R.id.tv_cart:
			//购物车
			if(userBean==null){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else{
				Intent intent = new Intent(getActivity(), ShopActivity.class);
				intent.putExtra("param", "code="+SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
				intent.putExtra("url", "http://www.app.example:8082/ccyShop//business/order/wx/order_cart.jsp");
				startActivity(intent);
			}
			break;
		case R.id.tv_collect:
			//我的收藏
			if(userBean==null){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else{
				Intent intent = new Intent(getActivity(), ShopActivity.class);
				intent.putExtra("param", "code="+SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
				intent.putExtra("url", "http://www.app.example:8082/ccyShop//business/goods/wx/goods_connect.jsp");
				startActivity(intent);
			}
			break;
		// The only check here is for local contacts: with none, the user goes to the join screen,
		// otherwise to the contact list.
		case R.id.tv_mycontact:
			if(!hasContact()){
				Intent intent = new Intent(getActivity(), HostContactJoinActivity.class);
				startActivity(intent);
			} else {
				Intent intent = new Intent(getActivity(), HostContactListActivity.class);
				startActivity(intent);
			}
			break;
		case R.id.tv_mychit:
			if(userBean==null){
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			} else{
				Intent intent = new Intent(getActivity(), MineChildActivity.class);
				startActivity(intent);
			}
			break;
		// The class and collection entries open without a login check.
		case R.id.tv_myclass:
			Intent intent = new Intent(getActivity(), MineClassActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_mycollect:
			Intent iCollect = new Intent(getActivity(), MineCollectActivity.class);
			startActivity(iCollect);
			break;
		case R.id.tv_mycomment:
			if(userBean==null){
				Intent icomment = new Intent(getActivity(), LoginActivity.class);
				startActivity(icomment);
			} else{
				Intent icomment = new Intent(getActivity(), MineCommentActivity.class);
				startActivity(icomment);
			}
			break;
		case R.id.tv_matchlist:
				// signstatus comes from check: 1 opens signup with the stored link, 0 means not
				// started, and 2 means ended. Any other value does nothing.
				if(signstatus==1){
					Intent intent1 = new Intent(getActivity(), SignUpActivity.class);
					intent1.putExtra("path", path);
					startActivity(intent1);
				} else if(signstatus==0){
					Toast.makeText(getActivity(), "未到竞赛成绩报名时间", Toast.LENGTH_SHORT).show();
				} else if(signstatus==2){
					Toast.makeText(getActivity(), "竞赛成绩报名已结束", Toast.LENGTH_SHORT).show();
				}
			break;
		case R.id.tv_recommend:
			// The share screen gets a fixed invitation text, an empty URL and flag "3".
			Intent iShare = new Intent(getActivity(), ShareActivity.class);
			iShare.putExtra("content", "最具公信力教育云平台！老师与家长无障碍沟通的利器，教育资讯轻松获取，快来加入吧~");
			iShare.putExtra("title", "邀请");
			iShare.putExtra("url", "");
			iShare.putExtra("flag", "3");
			startActivity(iShare);
			break;
		case R.id.tv_setting:
			Intent intent2 = new Intent(getActivity(), MineSettingActivity.class);
			startActivity(intent2);
			break;
		case R.id.btn_back:
			getActivity().onBackPressed();
			break;
		}
		
	}

	
	/**
	 * True only when the contact list is non-null and holds at least one entry.
	 */
	boolean hasContact(){
		ContactDao contactDao = new ContactDao();
		List<ContactInfo> list = contactDao.getContactsWithClass();
		if(list!=null && list.size()>0){
			return true;
		} else {
			return false;
		}
	}

	
	void doPrepare(String year){
		SchoolDao dao = new SchoolDao();
		String time = dao.getUpdateTime();
		MatchRequest.doPrepare(time, year, new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				JSONObject json = (JSONObject)obj;
				String id = json.optString("signupid");
				if(StringUtil.isNotEmpty(id)){
					MatchInfo info = new MatchInfo();
					info.setId(id);
					Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
					intent.putExtra("info", info);
					startActivity(intent);
				} else {
					Intent intent = new Intent(getActivity(), MatchHostActivity.class);
					startActivity(intent);
				}
			}
		}, getActivity(), new HttpSetting(false));
	}
	
	/**
	 * Written only by the check response; signstatus stays 0 and path stays null until that
	 * response arrives.
	 */
	private int signstatus;
	private String path; //报名链接signstatus报名状态，1：可报名；0：未开始 2:结束
	void check(){
		HostRequest.queryIndex(new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				JSONObject object = (JSONObject)obj;
				// Saves the response's name field as the competition version. optInt turns a
				// missing signstatus into 0, and optString turns a missing signurl into an empty
				// string.
				SPUtil.putString(Constants.COMPOTITION_VERSION, object.optString("name"));
				signstatus = object.optInt("signstatus");
				path = object.optString("signurl");
			}
		}, getActivity(), new HttpSetting(true));
	}
}
