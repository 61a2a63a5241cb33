/*
 * Shows and edits the signed-in user's profile: avatar, nickname, sex, phone privacy setting, plus
 * logout. Each text field opens a generic edit or list screen for result, and the returned value
 * is sent through doUpdate. doUpdate's response replaces userBean, and init re-renders the views
 * from it. The avatar takes a longer path: the bottom popup posts to popupHandler, which opens the
 * camera or the gallery. startPhotoZoom crops the result, getImageToView compresses it, doUpload
 * uploads it, and the uploaded path is saved with doUpdate. Request codes 0, 1 and 2 cover the
 * image steps; 10, 11 and 12 cover the text fields.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ContactDict;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.information.dao.InformationCommentDao;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.mine.request.MineRequest;
import com.jaltatra.ccy.business.mine.view.popup.MineOptionPopup;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditActvity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalListActvity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpFileRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.FileUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.util.UtilMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/**
 * 个人资料
 * 
 * 
 */
public class MineInformationActivity extends BaseActivity implements
		View.OnClickListener {

	LinearLayout			mLytHead;
	LinearLayout			mLytName;
	LinearLayout			mLytSex;
	LinearLayout			mLytMobile;

	ImageView				mIvHead;
	TextView				mTxtName;
	TextView				mTxtSex;
	TextView				mTxtMobileTip;
	TextView				mTxtMobile;
	Button					mBtnLogout;
	PopupWindow				mPopupWindow;

	UserBean				userBean;
	UserDao					userDao	= new UserDao();
	String					uid;

	/**
	 * Passed whole to the list picker; what comes back and gets sent is the chosen entry's "id"
	 * extra, not its text.
	 */
	String[]				listSex;
	String[]				listSecrecy;
	private Activity		act;

	/* 请求码 */
	private static final int	IMAGE_REQUEST_CODE		= 1;
	private static final int	CAMERA_REQUEST_CODE		= 2;
	/**
	 * Kept distinct from 1, 2 and from 10 to 12 so onActivityResult can route every reply by code
	 * alone.
	 */
	private static final int	RESULT_REQUEST_CODE		= 0;
	/** 实例化图片加载类 */
	ImageLoader					imageLoader;
	/** 显示头像的类型 */
	DisplayImageOptions			options;
	/** 保存裁剪过的 */
	static Uri					uritempFile;
	/** 拍照图片的临时文件 */
	static File					tempFilepath;

	int							imgType;
	long						picName;

	@Override
	protected void initParams() {
		uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
		if (StringUtil.isNotEmpty(uid)) {
			userBean = userDao.getUserInformation(uid);
		}

		listSex = getResources().getStringArray(R.array.sex_type);
		listSecrecy = getResources().getStringArray(R.array.secrecy_type);
		imageLoader = ImageLoader.getInstance();
		// Shows the default head drawable while loading and for an empty URI, and caches in memory
		// and on disk. RGB_565 uses 2 bytes per pixel instead of 4.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.ccy_head_default)
				.showImageForEmptyUri(R.drawable.ccy_head_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build(); // 设置图片的解码类型
	}

	@Override
	protected void setLayout() {
		setContentView(R.layout.activity_mine_information);
	}

	@Override
	protected void setTitle() {
		Button mBtnBack = (Button) findViewById(R.id.btn_back);
		Button mBtnOther = (Button) findViewById(R.id.btn_other);
		TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
		mTxtTitle.setText(R.string.ccy_mine_information_title);
		mBtnOther.setVisibility(View.INVISIBLE);
		mBtnBack.setOnClickListener(this);
	}

	@Override
	protected void findViews() {
		mLytHead = (LinearLayout) findViewById(R.id.lyt_head);
		mLytName = (LinearLayout) findViewById(R.id.lyt_nickname);
		mLytSex = (LinearLayout) findViewById(R.id.lyt_sex);
		mLytMobile = (LinearLayout) findViewById(R.id.lyt_mobile);
		mIvHead = (ImageView) findViewById(R.id.iv_head);
		mTxtName = (TextView) findViewById(R.id.tv_nickname);
		mTxtSex = (TextView) findViewById(R.id.tv_sex);
		mTxtMobile = (TextView) findViewById(R.id.tv_mobile);
		mTxtMobileTip = (TextView) findViewById(R.id.tv_mobile_tip);
		mBtnLogout = (Button) findViewById(R.id.btn_loginout);
		mBtnLogout.setOnClickListener(this);
		mLytHead.setOnClickListener(this);
		mLytName.setOnClickListener(this);
		mLytSex.setOnClickListener(this);
		mLytMobile.setOnClickListener(this);
		mIvHead.setOnClickListener(this);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		mPopupWindow = MineOptionPopup.makePopupMenuBottomPopView(
				MineInformationActivity.this, popupHandler);
		// Undoes the dimming that onClick applies before showing the popup; the restore is gated
		// on API 11 and above, while the dimming is not.
		mPopupWindow
				.setOnDismissListener(new PopupWindow.OnDismissListener() {
					// 在dismiss中恢复透明度
					public void onDismiss() {
						if (Build.VERSION.SDK_INT >= 11) {
							WindowManager.LayoutParams lp = getWindow()
									.getAttributes();
							lp.alpha = 1f;
							getWindow().setAttributes(lp);
						}
					}
				});

		// Renders only if initParams found a user record; otherwise the views keep their layout
		// defaults.
		init();
	}

	void init() {
		if (userBean != null) {
			// The avatar URL is a fixed server prefix followed by the stored relative path from
			// getMidHead.
			imageLoader.displayImage("http://www.app-host.example:8082/ccy/" + userBean.getMidHead(),
					mIvHead, options);
			mTxtName.setText(userBean.getName());
			mTxtMobile.setText(userBean.getMobile());
			// Tags keep the raw values beside the shown text; for sex, the text is the ContactDict
			// label while the tag keeps the code.
			mTxtMobile.setTag(userBean.getMobile());
			mTxtMobileTip.setText(userBean.getIsShow());
			mTxtMobileTip.setTag(userBean.getIsShow());
			mTxtSex.setText(ContactDict.getSex(userBean.getSex()));
			mTxtSex.setTag(userBean.getSex());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.lyt_head:
		case R.id.iv_head:
			// 设置透明度为0.5f
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.alpha = 0.5f;
			getWindow().setAttributes(lp);
			// The logout button only provides the window to attach to; Gravity.BOTTOM places the
			// popup at the bottom of the screen.
			mPopupWindow.showAtLocation(mBtnLogout, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.lyt_nickname:
			Intent intent = new Intent(this, UniversalEditActvity.class);
			intent.putExtra("data", mTxtName.getText().toString());
			intent.putExtra("title", "修改昵称");
			intent.putExtra("tip",
					getResources().getString(R.string.ccy_mine_information_edit_name));
			// Code 10 marks a nickname edit; onActivityResult reads the new value from the "data"
			// extra.
			startActivityForResult(intent, 10);
			break;
		case R.id.lyt_sex:
			Intent intent2 = new Intent(this, UniversalListActvity.class);
			intent2.putExtra("array", listSex);
			intent2.putExtra("title", "修改性别");
			// Code 12 marks a sex change; the picker's "id" extra is what gets saved.
			startActivityForResult(intent2, 12);
			break;
		case R.id.lyt_mobile:
			Intent intent4 = new Intent(this, UniversalListActvity.class);
			intent4.putExtra("array", listSecrecy);
			intent4.putExtra("title", "修改保密设置");
			// Code 11 marks a privacy change, handled like sex but sent in the secrecy slot.
			startActivityForResult(intent4, 11);
			break;
		case R.id.btn_loginout:
			// Local state is cleared before the login screen starts, and finish removes this
			// screen from the back stack.
			logout();
			// 登出
			Intent intent3 = new Intent(this, LoginActivity.class);
			startActivity(intent3);
			finish();
			break;
		case R.id.btn_back:
			onBackPressed();
			break;
		}

	}

	/**
	 * 清空登录用户信息：账号、通讯录及通知数据，并退出聊天
	 */
	public static void logout() {
		// Static and free of instance state, so any screen can call it; the empty id makes the
		// isNotEmpty checks in initParams treat the user as absent.
		SPUtil.putString(Constants.SP_LOGIN_EMPLOYEEID, "");
		SQLiteDatabase mDb = BaseDBHelper.getDatabase();
		ClassDao.DELTable(mDb);
		RelationDao.DELTable(mDb);
		StudentDao.DELTable(mDb);
		UserDao.DELTable(mDb);
		InformationDao.DELTable(mDb);
		InformationCommentDao.DELTable(mDb);
		// The application-level logout runs last, after the local tables are dropped.
		BaseApplication.getApplication().logout(null);
	}

	Handler	popupHandler	= new Handler() {
								@Override
								public void handleMessage(Message msg) {
									switch (msg.what) {
									case 1:
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										// The path is also written to shared preferences because
										// the static tempFilepath can be null when the camera
										// returns; onActivityResult rebuilds the file from that
										// saved path.
										String p = FileUtil
												.getTempFilePath();
										SPUtil.putString(
												Constants.SP_TEMP_FILE_PATH, p);
										tempFilepath = new File(p);
										intent.putExtra(MediaStore.EXTRA_OUTPUT,
												Uri.fromFile(tempFilepath));
										startActivityForResult(intent,
												CAMERA_REQUEST_CODE);
										break;
									case 2:
										picName = System.currentTimeMillis();
										Intent intentFromGallery = new Intent(
												Intent.ACTION_PICK,
												MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
										startActivityForResult(
												intentFromGallery,
												IMAGE_REQUEST_CODE);
										break;
									}

									// The popup is dismissed for every message, including codes
									// with no case above.
									mPopupWindow.dismiss();
								}
							};

	@Override
	protected void onActivityResult(int arg0, int arg1, Intent data) {
		super.onActivityResult(arg0, arg1, data);
		// Cancelled or failed results are ignored for every request code.
		if (arg1 == Activity.RESULT_OK) {
			switch (arg0) {
			case 10:
				// doUpdate takes nickname, secrecy, path and sex in that order, and each reply
				// fills one slot with "" in the rest; for example, code 12 puts the sex id fourth.
				doUpdate(data.getStringExtra("data"), "", "", "");
				break;
			case 11:
				doUpdate("", data.getStringExtra("id"), "", "");
				break;
			case 12:
				doUpdate("", "", "", data.getStringExtra("id"));
				break;
			case RESULT_REQUEST_CODE:// 裁剪完成后上传
				// The cropped file lives on external storage, so the upload only starts when a
				// card is present.
				if (FileUtil.checkSDCard()) {
					getImageToView();
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			case IMAGE_REQUEST_CODE:
				if (data != null) { // 读取相册缩放图片
					// Gallery picks are cropped first; null data means nothing was chosen.
					startPhotoZoom(data.getData());
				}
				break;
			case CAMERA_REQUEST_CODE:// 如果是直接从相机获取
				if (FileUtil.checkSDCard()) {
					if (tempFilepath == null) {
						tempFilepath = new File(SPUtil
								.getString(Constants.SP_TEMP_FILE_PATH));
					}
					startPhotoZoom(Uri.fromFile(tempFilepath));
				} else {
					Toast.makeText(this, "未找到存储卡，无法存储照片！",
							Toast.LENGTH_LONG).show();
				}
				break;
			default:
				break;
			}
		}

	}

	/**
	 * 裁剪图片方法实现
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 200);
		intent.putExtra("outputY", 200);
		// Asks for both a returned bitmap and an output file; getImageToView reads only the file
		// at uritempFile.
		intent.putExtra("return-data", true);
		// The output path is fixed, so each crop overwrites the previous small.jpg.
		uritempFile = Uri.parse("file:///"
				+ Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
		intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		startActivityForResult(intent, RESULT_REQUEST_CODE);
	}

	/**
	 * 裁剪成功后调用
	 */
	public void getImageToView() {
		try {
			String path = UtilMethod.getRealFilePath(this, uritempFile);
			// Compresses a copy and wraps it in a one-element array, because the upload call takes
			// an array of files.
			String newpaths = UtilMethod.comPressNewPath(path, "basic");
			File files[] = { new File(newpaths) };
			doUpload(files);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	void doUpdate(final String nickname, String secrecy, String path,
			String sex) {
		// Needs userBean to be set, since its id and role are read here directly; fields passed as
		// "" are those this call leaves unchanged.
		MineRequest.doUpdate(nickname, secrecy, path, sex, userBean.getId(),
				userBean.getRole(), new ResponseHandler() {
					@Override
					public void handleResponse(Object obj) {
						ToastUtils.show("修改个人信息成功");
						// The server's returned user replaces the cached one, so init shows the
						// values as the server stored them.
						userBean = (UserBean) obj;
						init();
					}
				}, MineInformationActivity.this,new HttpSetting(true));
	}

	void doUpload(File[] files) {
		HttpFileRequest.uploadFile("1", "base", "user", files,
				new HttpFileRequest.FileRequestListener() {
					@Override
					public void onComplete(String paths) {
						System.out.println(paths);
						UtilMethod
								.dismissProgressDialog(MineInformationActivity.this);
						// An empty path is a failed upload: nothing to save
						if (StringUtil.isEmpty(paths)) {
							ToastUtils.show("上传图片失败");
							return;
						}
						ToastUtils.show("上传图片成功");
						// Saves only the uploaded path, as the avatar; doUpdate's handler then
						// reloads the image through init.
						doUpdate("", "", paths, "");
					}
				}, MineInformationActivity.this);
	}

}
