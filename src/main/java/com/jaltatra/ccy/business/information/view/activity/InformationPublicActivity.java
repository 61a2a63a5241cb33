/*
 * Lets the user write and send a notice whose type comes from the intent's "type" extra: text, a
 * receiver list, photos, and tag checkboxes that are shown only for type "3". Photos come from the
 * camera or a picker through a bottom popup, and the user can review or delete them in a pager.
 * Each of these routes returns through onActivityResult, which rebuilds the paired lists thumfiles
 * and outfiles and keeps the shared Bimp.selectedPaths in step. Sending runs prepare, then either
 * uploads the photos and publishes with the returned paths, or publishes at once; makeBean builds
 * the request body from the current screen state.
 */
package com.jaltatra.ccy.business.information.view.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.view.activity.ContactSelListActivity;
import com.jaltatra.ccy.business.information.dao.InformationCommentDao;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.information.domain.InformationDict;
import com.jaltatra.ccy.business.information.request.InformationRequest;
import com.jaltatra.ccy.business.information.view.adapter.GridInformationPublicPicAdapter;
import com.jaltatra.ccy.business.information.view.adapter.ListInformationPublicSelAdapter;
import com.jaltatra.ccy.business.mine.view.popup.MineOptionPopup;
import com.jaltatra.ccy.business.sys.view.adapter.PicGridViewAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpFileRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.BitmapUtil;
import com.jaltatra.ccy.core.util.FileUtil;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.util.UtilMethod;
import com.jaltatra.ccy.core.widget.HorizontalListView;
import com.jaltatra.ccy.core.widget.gallery.Bimp;
import com.jaltatra.ccy.core.widget.gallery.PicSelPagerActivity;
import com.jaltatra.ccy.core.widget.gallery.PickPhotoActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.List;

public class InformationPublicActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * The picker's answer is matched under result code 1, while the pager's answer (ACT_DEL_PHOTO)
	 * is matched under RESULT_OK.
	 */
	private static final int ACT_GET_PHOTO = 1;
	private static final int ACT_DEL_PHOTO = 3;
	PopupWindow mPopupWindow;
	LinearLayout mLytComment;
	EditText mEditContent;
	ListInformationPublicSelAdapter mAdapter;
	GridInformationPublicPicAdapter mGAdapter;
	GridView mGvBX;
	HorizontalListView mLvImg;

	List<String> thumfiles = new ArrayList<String>();
	/**
	 * Plain file paths of the chosen photos; these are uploaded and handed to the pager.
	 */
	List<String> outfiles = new ArrayList<String>();

	InformationCommentDao commentDao = new InformationCommentDao();
	InformationDao newsDao = new InformationDao();
	String newsid;
	
	/**
	 * The camera writes its capture here, and request code 8 in onActivityResult reads it back.
	 */
	String tempFilepath;
	String outFilepath;
	TextView mTvReciver;
	String receiverStr;
	/**
	 * Comma-separated ids from the contact picker; the value "0" makes makeBean send to every
	 * contact of receiverClassid instead.
	 */
	String receiverIds;
	String receiverClassid;
	String[] bxTypes;
	/**
	 * Notice type, sent as info_cls; it also picks the title and decides whether the tag grid is
	 * shown.
	 */
	String flag;

	/**
	 * Runs the popup's choices: what 1 launches the camera and what 2 launches the multi-photo
	 * picker.
	 */
	Handler popupHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				tempFilepath = FileUtil.getTempFileName();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(new File(tempFilepath)));
				startActivityForResult(intent, 8);
				break;

			case 2:
				Intent intent2 = new Intent(InformationPublicActivity.this,
						PickPhotoActivity.class);
				intent2.putExtra("type", "0");
				startActivityForResult(intent2, ACT_GET_PHOTO);
				break;
			default:
				break;
			}
			// The popup is dismissed for every message, which fires the dismiss listener that
			// restores full window opacity.
			mPopupWindow.dismiss();
		};

	};

	@Override
	protected void initParams() {
		// Bimp.selectedPaths is shared static state that holds the gallery selection, so it is cleared here
		// to stop an earlier screen's picks from reappearing.
		Bimp.selectedPaths.clear();
		// flag must be set here, because both findViews and setTitle read it.
		if(getIntent().hasExtra("type")){
			flag=getIntent().getStringExtra("type");
		}else{
			flag="1";
		}
		thumfiles.add("drawable://" + R.drawable.base_top_default_addimg);
		bxTypes=getResources().getStringArray(R.array.zxbx_type);
		mAdapter = new ListInformationPublicSelAdapter(this, thumfiles);
		mGAdapter=new GridInformationPublicPicAdapter(this,bxTypes);

	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_information_public);

	}

	@Override
	protected void findViews() {
		mGvBX=(GridView) findViewById(R.id.gridview);
		mLvImg = (HorizontalListView) findViewById(R.id.listview);
		mEditContent = (EditText) findViewById(R.id.edit_content);
		mTvReciver = (TextView) findViewById(R.id.tv_receiver);
		mTvReciver.setOnClickListener(this);
		if(!"3".equals(flag)){
			mGvBX.setVisibility(View.GONE);
		}
		
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);// 返回事件定义
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);// 定义标题并传参
		mTxtTitle.setText(InformationDict.getType(flag));
		mBtnOther.setText(R.string.normal_send);
		mBtnOther.setVisibility(View.VISIBLE);
		mBtnBack.setOnClickListener(this);
		mBtnOther.setOnClickListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// mGvBX and mLvImg are used right after super.onCreate, so the views must already be found
		// by then.
		mGvBX.setAdapter(mGAdapter);
		mLvImg.setAdapter(mAdapter);
		mLvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				if (position == 0) {
					// The limit is checked only when the add button is pressed, so the popup never
					// opens once nine photos are held.
					if (outfiles.size() >= 9){
						ToastUtils.show("最多选择9张图片");
					}else{
						WindowManager.LayoutParams lp = getWindow().getAttributes();
						// Dims the activity behind the popup; onDismiss sets alpha back to 1.
						lp.alpha = 0.5f;
						getWindow().setAttributes(lp);
						mPopupWindow.showAtLocation(mLvImg,
								Gravity.BOTTOM, 0, 0);
					}
					
				} else {

					// Subtracts one to skip the placeholder, so tapping strip position 3 opens
					// outfiles index 2 in the pager.
					startImagePagerActivity(position - 1);
				}

			}
		});
		mPopupWindow = MineOptionPopup.makePopupMenuBottomPopView(
				InformationPublicActivity.this, popupHandler);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				WindowManager.LayoutParams lp = getWindow().getAttributes();
				lp.alpha = 1f;
				getWindow().setAttributes(lp);

			}
		});
		
	}
	
	private void startImagePagerActivity(int position) {
        Intent intent=new Intent(this,PicSelPagerActivity.class);
        // The cast holds because outfiles is created as an ArrayList.
        intent.putStringArrayListExtra("piclist",(ArrayList<String>) outfiles);
        intent.putExtra("sn", position);
        startActivityForResult(intent,ACT_DEL_PHOTO);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.tv_receiver:
			Intent intent=new Intent(this,ContactSelListActivity.class);
			// Request code 6 is read back in onActivityResult as the receiver names, ids and
			// class.
			startActivityForResult(intent, 6);
			break;
			
		case R.id.btn_back:
			finish();
			break;
		case R.id.btn_other:
			// With photos, publishing waits for the upload callback; without photos, the notice is
			// sent straight away with an empty info_file.
			if (prepare()) {
				if(outfiles.size()>0){
					File[] files = new File[outfiles.size()];
					for (int i = 0; i < files.length; i++) {

						files[i] = new File(outfiles.get(i));

					}

					doUpload(files);
				}else{
					doPublic();
				}
				
			}
			break;

		default:
			break;
		}

	}

	/**
	 * Checks run in order: content not empty, at most 500 characters, no filtered characters,
	 * receiver chosen. The first failure shows its toast and returns false.
	 */
	boolean prepare() {

		boolean valid = false;

		if (!RegexUtil.checkNotNull(mEditContent.getText().toString())) {// 判断内容不为空
			ToastUtils.show("请输入发布内容");
		} else if (!RegexUtil.checkStringLength(mEditContent.getText()
				.toString(), 500)) {// 判断内容长度
			ToastUtils.show("内容不能超过500个字。");
		} else if (RegexUtil.stringFilter(mEditContent.getText().toString())) {
			ToastUtils.show("包含特殊字符。");
		} else if(!RegexUtil.checkNotNull(receiverIds)){
			ToastUtils.show("请选择接收人。");
		} else {
			valid = true;
		}

		return valid;

	}
	
	/**
	 * Builds the common bean and then replaces its empty info_file with the uploaded paths.
	 */
	InformationBean makeBean(String file){
		
		InformationBean noticeBean=makeBean();
		noticeBean.setInfo_file(file);
		return noticeBean;
	}

	InformationBean makeBean() {
		String tags = "";
		StringBuffer sb = new StringBuffer();
		// Checked keys are joined with commas, so keys 0 and 2 produce "0,2" (InformationTag codes,
		// as the detail screen reads them). The sb buffer is built but never read.
		SparseBooleanArray poss = mGvBX.getCheckedItemPositions();
		for (int i = 0; i < poss.size(); i++) {
			int key = poss.keyAt(i);
			if (poss.get(key)) {
				tags += (tags.length() > 0 ? "," : "") + key;
				sb.append(key + ",");
			}
		}
		InformationBean noticeBean = new InformationBean();
		noticeBean.setInfo_content(mEditContent.getText().toString());// 公告内容
		noticeBean.setInfo_creator(SPUtil
				.getString(Constants.SP_LOGIN_EMPLOYEEID));
		// The id "0" stands for the whole class, so ids are expanded from the local contact list
		// of receiverClassid.
		if("0".equals(receiverIds)){
			noticeBean.setInfo_receive_id(getAllReceiverStr(receiverClassid));
		}else{
			noticeBean.setInfo_receive_id(appendComma(receiverIds));// 接收人ID字符串ID，均以英文逗号（,）分隔。
		}
		
		// The names get the same comma wrapping as the ids, so "Ann,Bo" is sent as ",Ann,Bo,".
		noticeBean.setInfo_receive_name(appendComma(receiverStr)); 
		noticeBean.setInfo_class(receiverClassid);// 班级id
		noticeBean.setClient_type("1");// 客户端类型
		noticeBean.setInfo_cls(flag);// 公告类型
		noticeBean.setInfo_tag(tags);// 标签
		noticeBean.setInfo_file("");// 公告附件
		noticeBean.setInfo_status("1");// 公告状态
		return noticeBean;
	}
	
	/**
	 * Joins each contact id with a trailing comma, so ids 4 and 7 give "4,7,". An empty contact
	 * list gives "".
	 */
	String getAllReceiverStr(String classid){
		String ids="";
		ContactDao contactDao=new ContactDao();
		List<ContactInfo> stuinfos=contactDao.getContactsWithStu(classid,true);
		for(ContactInfo contactInfo:stuinfos){
			ids+=contactInfo.getId()+",";
		}
		return ids;
	}
	
	void doPublic(final String paths){
		
		// Same success path as doPublic(): shows a toast, clears the text and closes the screen.
		InformationRequest.doPublic(makeBean(paths), new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				ToastUtils.show("发布成功");
				mEditContent.setText("");
				finish();
			}
		}, this,new HttpSetting(true));
		
	}

	void doPublic(){
		
		InformationRequest.doPublic(makeBean(), new ResponseHandler() {
			
			@Override
			public void handleResponse(Object obj) {
				ToastUtils.show("发布成功");
				mEditContent.setText("");
				finish();
			}
		}, this,new HttpSetting(true));
		
	}
	


	void doUpload(File[] files) {

		HttpFileRequest.uploadFile("0", "msg", "notice", files,
				new HttpFileRequest.FileRequestListener() {

					@Override
					public void onComplete(String paths) {
						System.out.println(paths);
						// The progress dialog is closed before the result is checked, so it never
						// stays open after a failed upload.
						UtilMethod.dismissProgressDialog(InformationPublicActivity.this);
						// A failed upload answers no paths: the notice is not sent without its photos.
						if (StringUtil.isEmpty(paths)) {
							ToastUtils.show("图片上传失败");
							return;
						}
						doPublic(paths);

					}
				}, this);
	}
	
	/**
	 * Strips at most one leading and one trailing comma, so ",a,b," becomes "a,b". Null or empty
	 * input returns "".
	 */
	public String parseComma(String value){
		  String result="";
		  if(StringUtil.isEmpty(value)) return result;
		  result=value;
		  if(result.indexOf(",")==0){
		   result=result.substring(1);
		  }
		  if(result.lastIndexOf(",")==result.length()-1){
		   result=result.substring(0,result.length()-1);
		  }
		  return result;
	}
	
	/**
	 * Ensures exactly one comma at each end when one is missing, so "3,5" becomes ",3,5,". A value
	 * already wrapped, such as ",3,", is left unchanged.
	 */
	public String appendComma(String value){
		  String result="";
		  if(StringUtil.isEmpty(value)) return result;
		  result=value;
		  if(result.indexOf(",")!=0){
			  result=","+result;
		  }
		  if(result.lastIndexOf(",")!=result.length()-1&&result.length()-1>-1){
			  result=result+",";
		  }
		  return result;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// RESULT_OK is -1, so this branch for result code 1 is separate from the RESULT_OK branch
		// below.
		if (resultCode == 1) {
			switch (requestCode) {
			case ACT_GET_PHOTO:
				if (Bimp.selectedPaths.size() > 0) {

					String picturePaths = "";
					for (int i = 0; i < Bimp.selectedPaths.size(); i++) {
						String tempM = Bimp.selectedPaths.get(i);
						// Each selected image is processed into a new path, with its index i
						// passed as the second argument.
						String path = UtilMethod.comPressNewPath(tempM,
								String.valueOf(i));

						picturePaths = picturePaths + path + ",";

					}
					// Drops the trailing comma so that split does not see an empty last field; for
					// example "a,b," becomes "a,b" and then ["a","b"].
					if (!"".equals(picturePaths)) {
						picturePaths = picturePaths.substring(0,
								picturePaths.length() - 1);
					}
					
					String[] paths = picturePaths.split(",");
					
					// The picker returns the full selection, so both lists are rebuilt from
					// scratch, with the placeholder placed back at index 0.
					outfiles.clear();
					thumfiles.clear();
					thumfiles.add("drawable://" + R.drawable.base_top_default_addimg);
					for (String path : paths) {
						// Paths beyond PicGridViewAdapter.collMaxPic are silently dropped.
						if (outfiles.size() < PicGridViewAdapter.collMaxPic){
							outfiles.add(path);
							thumfiles.add("file://" + path);
						}
					}
					mAdapter.notifyDataSetChanged();

				} else {
					ToastUtils.show("您还未选择图片");
				}

				break;

		
			default:
				break;
			}

		} else if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case ACT_DEL_PHOTO:
				if (resultCode == RESULT_OK) {
					

					// The pager returns the remaining images after deletions. Bimp.selectedPaths is synced
					// to match so the picker starts from the same set next time.
					List<String> temp = data.getStringArrayListExtra("piclist");
					outfiles.clear();
					thumfiles.clear();
					thumfiles.add("drawable://" + R.drawable.base_top_default_addimg);
					if (temp != null) {
						for (String string : temp){
							thumfiles.add("file://" + string);
						}
							
						// outfiles and thumfiles are refilled from the same list, which keeps the
						// rule that strip position = outfiles index + 1.
						outfiles.addAll(temp);
						Bimp.selectedPaths.clear();
						Bimp.selectedPaths.addAll(temp);
					}

					
					mAdapter.notifyDataSetChanged();
				}

				break;
				
			case 6:
				// The label shows the names without their outer commas, while receiverStr keeps
				// the raw value for makeBean.
				receiverStr=data.getStringExtra("names");
				receiverIds=data.getStringExtra("ids");
				receiverClassid=data.getStringExtra("classid");
				mTvReciver.setText("接收人："+parseComma(receiverStr));
				break;
				
				
			case 8:
				// The capture is processed only while external storage is mounted; otherwise the
				// result is ignored and nothing is added.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) {
					try {
						// A fresh temp path is used so that the processed copy does not overwrite
						// the camera's file at tempFilepath.
						outFilepath = FileUtil.getTempFileName();
						BitmapUtil bitmapUtil = new BitmapUtil();
						bitmapUtil.ratioAndGenThumb(tempFilepath, outFilepath,
								480, 800, true);
					} catch (FileNotFoundException e) {
						ToastUtils.show("图片不可用。");
						// Leaves the switch before the lists are changed, so a missing capture
						// adds nothing.
						break;
					}
					
					
					outfiles.add(outFilepath);
					thumfiles.add("file://" + outFilepath);
					// The capture is also added to the shared selection, so the picker shows it as
					// chosen the next time it opens.
					Bimp.selectedPaths.add(outFilepath);
					
					mAdapter.notifyDataSetChanged();
				}

				break;


			default:
				break;
			}

		}

	}

}
