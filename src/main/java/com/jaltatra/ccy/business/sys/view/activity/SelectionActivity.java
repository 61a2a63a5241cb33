/*
 * Lets the user browse a server-chosen web page inside a WebView and replace a photo shown on that
 * page. initData asks the server for the page path and loads it. The page asks for a photo by
 * navigating to an app: URL, which opens a bottom popup whose clicks reach popupHandler. Camera or
 * album results come back through onActivityResult and go to startPhotoZoom for a square crop. The
 * crop result returns to onActivityResult, and getImageToView then compresses it, uploads it and
 * passes the stored name back to the page's changPhoto function.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.mine.view.popup.MineOptionPopup;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpFileRequest;
import com.jaltatra.ccy.core.util.FileUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.util.UtilMethod;

import java.io.File;

public class SelectionActivity extends BaseActivity{
    private Activity act;
	private WebView webView;
	/**
	 * These codes tell onActivityResult which step finished: camera capture, album pick, or the
	 * crop started by startPhotoZoom.
	 */
	private static final int IMAGE_REQUEST_CODE = 1;//相册
	private static final int CAMERA_REQUEST_CODE = 2;//拍照
	private static final int RESULT_REQUEST_CODE = 0;
	PopupWindow mPopupWindow;
	int imgType;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.act=this;
		setContentView(R.layout.activity_selection);
		
		initView();
		initData();
	}
	
	private void initData(){
		// The response is a path fragment that already carries a query string, because the user id
		// is appended with "&" rather than "?".
		HostRequest.querySelection(new ResponseHandler() {
			
			@Override
			public void handleResponse(Object response) {
				String url="http://www.app-host.example:8082/ServerBase/" + response.toString()+"&appUserId="+SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);;
				webView.loadUrl(url);
				
			}
		}, act);
	}
	
	private void initView(){
		// Clicks in the popup arrive as messages on popupHandler, which starts the camera or the
		// album.
		mPopupWindow= MineOptionPopup.makePopupMenuBottomPopView(this,popupHandler);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Resets the window to fully opaque on dismiss, undoing the 0.5 dimming applied
				// when the page opens the popup.
				if (Build.VERSION.SDK_INT>=11){
	                WindowManager.LayoutParams lp = getWindow().getAttributes();
	                lp.alpha = 1.0f;
	                getWindow().setAttributes(lp);
	            }
			}
		});
		webView=(WebView) findViewById(R.id.wv_main);
		// JavaScript must be on for the page's own script and for the later javascript:changPhoto
		// calls after an upload.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Checks run in order: the exact back link closes the activity, any URL containing
				// "tel" goes to the system viewer, and the album link opens the popup. Any other
				// URL is loaded in this WebView.
				if (url.equals("app:backToApp")){
					act.finish();
				}else if (url.contains("tel")){
					Intent intent = new Intent(Intent.ACTION_VIEW , Uri.parse(url));  
			        startActivity(intent);
				}else if (url.contains("app:localAlbum")){//应该是打开本地相册或者拍照
					WindowManager.LayoutParams lp = getWindow().getAttributes();
	                lp.alpha = 0.5f;
	                getWindow().setAttributes(lp);
				    //设置Popupwindow显示位置（从底部弹出）
				    mPopupWindow.showAtLocation(webView, Gravity.BOTTOM, 0, 0);
				}else{
					webView.loadUrl(url);
				}
				// Returning true stops the WebView's default handling, so every branch above
				// decides what happens to the URL.
				return true;
			}
		});
	}
	/**
	 * Uploads the given files and, on success, hands the stored name to the page in the same way
	 * as getImageToView.
	 */
	void doUpload(File files[]){
		HttpFileRequest.uploadFile("0", "base", "user", files, new HttpFileRequest.FileRequestListener() {
			
			@Override
			public void onComplete(String url) {
				System.out.println(url);
				// An empty path is a failed upload: the photo stays as it was
				if (StringUtil.isEmpty(url)) {
					ToastUtils.show("上传图片失败");
					return;
				}
				ToastUtils.show("上传图片成功");
				UtilMethod.dismissProgressDialog(SelectionActivity.this);
				// Strips the folder prefix and extension, for example "base/user/abc123.jpg"
				// becomes "abc123".
				url = url.replace("base/user/", "").replace(".jpg", "");
				webView.loadUrl("javascript:setTimeout(changPhoto('"+escapeJsString(url)+"'),5)");
			}
		}, this);
	}

	private static String escapeJsString(String value) {
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '/' || c == '.' || c == '_' || c == '-') {
				sb.append(c);
			} else {
				sb.append("\\u").append(Integer.toHexString(c | 0x10000).substring(1));
			}
		}
		return sb.toString();
	}
	
	/**
	 * 处理popup点击事件
	 */
	Handler popupHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			
			// 相机拍照
			case 1:
				// what 1 starts a camera capture that writes into a new temp file.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				String temp = FileUtil.getTempFilePath();
				// The temp path is also saved in preferences so onActivityResult can rebuild the
				// file when the static field is null.
				SPUtil.putString(Constants.SP_TEMP_FILE_PATH, temp);
				tempFilepath = new File(temp);
				intent.putExtra(MediaStore.EXTRA_OUTPUT,
						Uri.fromFile(tempFilepath));
				startActivityForResult(intent, CAMERA_REQUEST_CODE);
				break;
			
			// 选取相册
			case 2:
		        picName=System.currentTimeMillis();
			    Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			    startActivityForResult(i, IMAGE_REQUEST_CODE);
				break;
			}
			// The popup closes after either choice, and its dismiss listener restores the window
			// alpha.
			mPopupWindow.dismiss();
		};
	};

	/*
	 *  设置返回键功能
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first steps through the WebView's history and only leaves the activity when there
		// is nothing to go back to.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {  
		    webView.goBack(); 
		    return true;  
		 }  
		return super.onKeyDown(keyCode, event);
	}

	 /**
     * 裁剪图片
     * 
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // Asks for a 1:1 crop scaled to 200x200 JPEG, written to a fixed small.jpg on external
        // storage.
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
        intent.putExtra("return-data", true);
        // Each crop overwrites the same file. uritempFile is what getImageToView reads afterwards.
        uritempFile = Uri.parse("file:///" + Environment.getExternalStorageDirectory().getPath() + "/small.jpg");
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uritempFile);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, RESULT_REQUEST_CODE);
    }
    
    static Uri uritempFile;
    static File tempFilepath;
    long	picName;
    
    /**
     * 压缩并上传裁剪之后的图片
     */
    public void getImageToView() {
        try {
        	File[] filePArray = new File[1];
			// Resolves the crop output to a file path and compresses it before uploading the
			// single compressed file.
			String path = UtilMethod.getRealFilePath(act, uritempFile);
			String newPath=UtilMethod.comPressNewPath(path, "basic");
			filePArray[0] = new File(newPath);
        	HttpFileRequest.uploadFile("0", "base", "user", filePArray, new HttpFileRequest.FileRequestListener() {
    			
    			@Override
    			public void onComplete(String url) {
    				System.out.println(url);
    				// An empty path is a failed upload: the photo stays as it was
    				if (StringUtil.isEmpty(url)) {
    					ToastUtils.show("上传图片失败");
    					return;
    				}
    				ToastUtils.show("上传图片成功");
    				UtilMethod.dismissProgressDialog(SelectionActivity.this);
    				url = url.replace("base/user/", "").replace(".jpg", "");
    				webView.loadUrl("javascript:setTimeout(changPhoto('"+escapeJsString(url)+"'),5)");
    			}
    		}, this);
        } catch (Exception e) {
            // Any failure while resolving, compressing or starting the upload is only printed, so
            // no upload is made and the user gets no message.
            e.printStackTrace();
        }
    }

    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera, album or crop step is ignored, so the photo on the page stays
        // unchanged.
        if (resultCode != RESULT_CANCELED) {
        switch (requestCode) {
        case CAMERA_REQUEST_CODE:
            if (FileUtil.checkSDCard()) {
            	// Rebuilds the camera file from the saved preference when the static reference has
            	// been lost.
            	if (tempFilepath == null) {
            		tempFilepath = new File(SPUtil.getString(Constants.SP_TEMP_FILE_PATH));
            	}
            	startPhotoZoom(Uri.fromFile(tempFilepath));
            } else {
            	Toast.makeText(act, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
            }
            break;
        case IMAGE_REQUEST_CODE:
        	// An album pick with no result intent is skipped, and no crop is started.
        	if (data != null) {
            	startPhotoZoom(data.getData());
            }
            break;
        case RESULT_REQUEST_CODE:
            if (FileUtil.checkSDCard()) {
            	getImageToView();
            } else {
        	    Toast.makeText(act, "未找到存储卡，无法存储照片！", Toast.LENGTH_LONG).show();
            }
            break;
        }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
	
}
