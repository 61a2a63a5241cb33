/*
 * Shows one activity's details from the ActBean passed in the intent (title, time, organiser,
 * place, sign-up count, images and HTML body) and lets the user like it, open remarks, join or
 * withdraw. onCreate sets the layout, then initView binds the views and reads the bean, then
 * getData decides which of the join and quit panels is visible and fills in the content. getData
 * depends on the bean that initView sets. Like and remark counts arrive later through handler1
 * after getNum, and likes are answered through prisehandler. A successful join or a confirmed
 * withdrawal returns RESULT_OK and closes this screen.
 */
package com.jaltatra.ccy.business.events.view.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.domain.ActBean;
import com.jaltatra.ccy.business.events.request.ActRequest;
import com.jaltatra.ccy.business.information.view.activity.ImagePagerActivity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.UtilMethod;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;
import com.jaltatra.ccy.core.widget.gallery.PhotoView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActContentActivity extends BaseActivity implements View.OnClickListener {

	private ImageView backIV;
	private ImageView actIV;

	private TextView actTitle;
	private TextView actTime;
	private TextView actholder;
	private TextView actPlace;
	private LinearLayout actJoinLL;
	private TextView actJoinTV;
	private TextView actJoinNum;
	private LinearLayout actQuitLL;
	private TextView actQuitTV;

	private LinearLayout remarkLL;
	private LinearLayout zanLL;
	private LinearLayout picLL;
	private TextView actRemarkNum;
	private TextView actZanNum;

	private String actId;

	private static final int REMARK = 0;
	private static final int MINE = 1;

	private WebView wvContent;

	private Context cnt;
	private ActBean bean;

	private DisplayImageOptions options; // DisplayImageOptions是用于设置图片显示的类
	private ImageLoader imageLoader;

	private ArrayList<String> picList;
	/**
	 * Optional display time from the intent; when present it replaces the bean's start time in the
	 * time view.
	 */
	private String date;

	/**
	 * Seeded from the bean in getData and later overwritten by the count response in handler1.
	 */
	private int isJoin;

	private int type;
	public static ActContentActivity instance;
	private int joinNum;
	@Override
	protected void initParams() {
		if (getIntent().hasExtra("date")) {
			date = getIntent().getStringExtra("date");
			// Line breaks become two spaces so the text fits on one line, e.g. "a\nb" becomes "a
			// b".
			date=date.replace("\n", "  ");
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.unionact_main_content);
		initView();
		getData();
	}

	@SuppressLint("NewApi")
	private void initView() {
		cnt = this;
		// Static reference to the latest created instance, assigned here on every initView call.
		instance=this;
		imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.base_default_img)
				.cacheInMemory(true)// 设置下载的图片是否缓存在内存中
				.cacheOnDisc(true)// 设置下载的图片是否缓存在SD卡中
				.bitmapConfig(Bitmap.Config.RGB_565)
				// 设置颜色格式
				.build();

		bean = (ActBean) getIntent().getSerializableExtra("content");
		// The numeric id is turned into a string because every request below takes it as text.
		actId = "" + bean.getActID();
		joinNum=bean.getActjoinNum();
		
		// Defaults to REMARK; only MINE forces the quit panel regardless of the join flag.
		type = getIntent().getIntExtra("type", REMARK);

		picList = new ArrayList<String>();

		backIV = (ImageView) findViewById(R.id.act_back_iv);
		actIV = (ImageView) findViewById(R.id.act_content_image);
		actTitle = (TextView) findViewById(R.id.act_title);
		actTime = (TextView) findViewById(R.id.act_time);
		actholder = (TextView) findViewById(R.id.act_holder);
		actPlace = (TextView) findViewById(R.id.act_place);
		actJoinLL = (LinearLayout) findViewById(R.id.act_join_ll);
		actQuitLL = (LinearLayout) findViewById(R.id.act_quit_ll);
		actJoinTV = (TextView) findViewById(R.id.act_join_tv);
		actQuitTV = (TextView) findViewById(R.id.act_quit_tv);
		actJoinNum = (TextView) findViewById(R.id.act_join_num);
		remarkLL = (LinearLayout) findViewById(R.id.act_remark_ll);
		zanLL = (LinearLayout) findViewById(R.id.act_zan_ll);

		picLL = (LinearLayout) findViewById(R.id.act_pic_ll);

		actRemarkNum = (TextView) findViewById(R.id.act_remark_num);
		actZanNum = (TextView) findViewById(R.id.act_zan_num);

		wvContent = (WebView) findViewById(R.id.act_detail_web);

		backIV.setOnClickListener(this);
		remarkLL.setOnClickListener(this);
		zanLL.setOnClickListener(this);
		actJoinLL.setOnClickListener(this);
		actQuitLL.setOnClickListener(this);
	}

	private void getData() {

		isJoin = bean.getActisjoin();
		// Any positive join flag, or arriving with type MINE, shows the quit panel; a zero flag
		// shows the join panel, and a negative flag with another type leaves both panels as laid
		// out.
		if (isJoin > 0||type==MINE) {
			showQuit();
		} else if (isJoin == 0) {
			showJoin();
		}
		
		
		int isNeedSign=bean.getActisNeedSign();
		
		// This runs after the join/quit choice and overrides it: the join panel is shown but
		// disabled, its count hidden, and the quit panel removed.
		if(isNeedSign==2)//不需要报名
		{
			
			actJoinNum.setVisibility(View.INVISIBLE);
			actJoinLL.setVisibility(View.VISIBLE);
			actJoinTV.setText("活动不需要报名，欢迎参与");
			actJoinLL.setEnabled(false);
			actQuitTV.setEnabled(false);
			actQuitLL.setVisibility(View.GONE);
		}
		
		// Checked last, so it wins over both earlier blocks; e.g. a joined user on an activity
		// with status 4 sees only the disabled quit panel with grey text.
		if(bean.getActCurrStatus()==4)//4已经结束，2报名已结束
		{
			actJoinLL.setVisibility(View.GONE);
			actQuitLL.setVisibility(View.VISIBLE);
			actQuitTV.setText("活动已结束");
			actQuitTV.setTextColor(getResources().getColor(R.color.gray_text));
			actJoinLL.setEnabled(false);
			actQuitLL.setEnabled(false);
			
		}
		else if(bean.getActCurrStatus()==2)
		{
			actJoinLL.setVisibility(View.GONE);
			actQuitLL.setVisibility(View.VISIBLE);
			actQuitTV.setText("报名已结束");
			actQuitTV.setTextColor(getResources().getColor(R.color.gray_text));
			actJoinLL.setEnabled(false);
			actQuitLL.setEnabled(false);
			
		}
		

		// Asynchronous: the remark and like counts fill in later through handler1.
		getNum();
		actTitle.setText(bean.getActName());
		if (StringUtil.isEmpty(date)) {
			actTime.setText(bean.getActBeTime());
		} else {
			actTime.setText(date);
		}
		actholder.setText(bean.getActOrg());
		actPlace.setText(bean.getActAdd());
		actJoinNum.setText(String.format(
				getString(R.string.act_join_num),joinNum));

		String pics = bean.getActImage();
		// Each entry of the image string becomes a full server URL in picList. The header view is
		// loaded from the first entry on every pass, and nothing is added when the raw image
		// string is empty.
		List<String> list = UtilMethod.strToArrayList(pics);
		if (list != null && list.size() > 0) {
			for (int i = 0; i < list.size(); i++) {
				String picPath = "http://www.app-server.example:8082/ccy//" + list.get(0);
				imageLoader.displayImage(picPath, actIV, options);
				if(!bean.getActImage().equals("")){
					picList.add("http://www.app-server.example:8082/ccy//"
							+ list.get(i));
				}
			}
			showActImages();
		}
		// Zoom is off and JavaScript and DOM storage are on for the activity's HTML body, which is
		// loaded with no base URL after UtilMethod.replaceFile rewrites it.
		WebSettings ws = wvContent.getSettings();
		ws.setBuiltInZoomControls(false);
		ws.setSupportZoom(false);
		ws.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

		ws.setJavaScriptEnabled(true);

		ws.setGeolocationDatabasePath("/data/data/org.itri.html5webview/databases/");
		ws.setDomStorageEnabled(true);

		wvContent.setWebChromeClient(new WebChromeClient());
		wvContent.setWebViewClient(new WebViewClient());
		wvContent.loadDataWithBaseURL(null,UtilMethod.replaceFile(bean.getActContent()), "text/html",
				"utf-8", null);// 加载HTML代码
	}

	/**
	 * Receives the count response for getNum; only what == 1 is handled, with the JSON object in
	 * msg.obj.
	 */
	private Handler handler1 = new Handler() {

		JSONArray jArray;

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				JSONObject json = (JSONObject) msg.obj;

				jArray = json.optJSONArray("data"); // 得到JSONArray对象
				// Every element overwrites the same views and isJoin, so when the data array holds
				// several objects the last one's values remain.
				for (int i = 0; i < jArray.length(); i++) {
					JSONObject jObject = jArray.optJSONObject(i);
					actRemarkNum.setText(""+jObject.optString("commonCount"));
					actZanNum.setText(""+jObject.optString("priseCount"));
					isJoin = jObject.optInt("isJoin");
				}
				break;
			}
		}

	};

	/**
	 * Sends the count request without the HttpSetting(true) used by the join calls, and delivers
	 * the result to handler1.
	 */
	private void getNum() {
		ActRequest.getActNumData(actId, handler1, cnt, new HttpSetting(false));
	}

	public void showQuit() {
		actJoinLL.setVisibility(View.GONE);
		actJoinLL.setEnabled(false);
		actQuitLL.setVisibility(View.VISIBLE);
		actQuitLL.setEnabled(true);
	}

	public void showJoin() {
		actQuitLL.setVisibility(View.GONE);
		actQuitLL.setEnabled(false);
		actJoinLL.setVisibility(View.VISIBLE);
		actJoinLL.setEnabled(true);
	}

	private void showActImages() {
		if (picList.size() > 0) {
			picLL.setVisibility(View.VISIBLE);

			for (int i = 0; i < picList.size(); i++) {
				// A final copy of the loop index lets each click listener open the pager at its
				// own picture.
				final int j=i;
				String picUrl = picList.get(j);
				View view = LayoutInflater.from(cnt).inflate(
						R.layout.unionact_img_view, null, false);
				ImageView ivImage = (ImageView) view
						.findViewById(R.id.iv_image);
				imageLoader.displayImage(picUrl, ivImage, options);
				picLL.addView(view);
				view.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						// Each thumbnail passes every URL plus its own position, so the pager
						// opens on the tapped image and can swipe to the rest.
						String[] imageurls = new String[picList.size()];
						picList.toArray(imageurls);
						Intent intent = new Intent(cnt, ImagePagerActivity.class);
						intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageurls);
						intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", j);
						startActivity(intent);
					}
				});

			}
		} else {
			picLL.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.act_back_iv:
			finish();
			break;

		case R.id.act_zan_ll:
			// Sends a like through putUARemarkData with type "2" and empty remaining fields; the
			// reply code is handled in prisehandler.
			ActRequest.putUARemarkData(actId, "2", "", "", prisehandler, cnt);
			break;

		case R.id.act_remark_ll:
			Intent intent1 = new Intent(this, ActRemarkListActivity.class);
			intent1.putExtra("actid", actId);
			startActivity(intent1);
			break;

		case R.id.act_join_ll:
			Intent intent2 = new Intent(this, ActApplyActivity.class);
			intent2.putExtra("join", joinNum);
			intent2.putExtra("actid", actId);
			// Request code 1 is the one onActivityResult checks for a finished application.
			startActivityForResult(intent2, 1);
			break;

		case R.id.act_quit_ll:
			// Withdrawing goes through a confirmation dialog before any request is sent.
			showCommitDialog();
			break;
		default:
			break;
		}

	}

	/**
	 * Maps reply codes to messages: 1 means the like was accepted and triggers a count refresh,
	 * 102, 106 and 107 only show a toast, and 0 is logged.
	 */
	private Handler prisehandler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				Log.v("DTG", "no responsein the ActContentActivity handler");
				break;
			case 1:
				Toast.makeText(cnt, "点赞成功", Toast.LENGTH_LONG).show();
				getNum();
				break;
			case 102:
				Toast.makeText(cnt, "亲，已经点过赞了", Toast.LENGTH_LONG).show();
				break;
				
			case 106:
				Toast.makeText(cnt, "无需报名", Toast.LENGTH_LONG).show();
				break;
			case 107:
				Toast.makeText(cnt, "报名名额已满", Toast.LENGTH_LONG).show();
				break;	
				
			default:
				break;
			}
		};
	};

	private void showCommitDialog() {
		ConfirmDialog dialog = new ConfirmDialog(
				cnt, new ConfirmDialog.PriorityListener() {

					@Override
					public void refreshPriorityUI() {
						// Withdrawal reuses joinAct with empty contact fields and "-2" where the
						// apply screen sends "2"; only a successful response closes the screen
						// with RESULT_OK.
						ActRequest.joinAct("", "", "", "","-2", actId, new ResponseHandler() {
				
							@Override
							public void handleResponse(Object response) {
								setResult(RESULT_OK);
								finish();
								ToastUtil.showMessage(cnt, "活动报名已取消");
							}
						}, cnt, new HttpSetting(true));
					}

					@Override
					public void cancelPriority() {
					}
				});
		dialog.setPromptContext("确定退出该活动吗？");
		dialog.show();
	}

	@Override
	public void onActivityResult(int reqCode, int resCode, Intent data) {
		super.onActivityResult(reqCode, resCode, data);
		switch (reqCode) {
		case 1:
			// Only RESULT_OK from the apply screen matters: it is passed on to this screen's
			// caller and this screen closes. A cancel leaves the details open.
			if (resCode != RESULT_CANCELED) {
				switch (resCode) {
				case RESULT_OK:
					setResult(RESULT_OK);
					finish();
					break;
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Pager adapter that shows full-size PhotoViews for a list of image paths, each prefixed with
	 * the same server base path used in getData.
	 */
	public class SamplePagerAdapter extends PagerAdapter {

		ArrayList<String> picList = new ArrayList<String>();

		public SamplePagerAdapter(ArrayList<String> list) {
			// The list is copied into the adapter's own field, which shadows the activity's
			// picList, so later changes to the passed list don't reach the pager.
			picList.addAll(list);
		}

		@Override
		public int getCount() {
			return (picList != null ? picList.size() : 0);
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			PhotoView photoView = new PhotoView(container.getContext());
			imageLoader.displayImage("http://www.app-server.example:8082/ccy//"
					+ picList.get(position), photoView,options);

			// Now just add PhotoView to ViewPager and return it
			container.addView(photoView, ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT);

			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the PhotoView itself as the key, so identity comparison is
			// enough here.
			return view == object;
		}

	}

}
