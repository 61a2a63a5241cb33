/*
 * Compares the installed app's version code with the latest version reported by the server, offers
 * an update dialog, downloads the new APK to external storage on a worker thread and hands it to
 * the system installer. startCheckVersion reads the local version and calls checkVersionTask,
 * whose request callback stores the server JSON in allObject and posts a code to handler. The
 * handler reports to the CheckUpdateListener and shows the dialog; accepting it runs downLoadApk,
 * whose thread posts DOWNLOAD_FINISH so the handler calls installApk. A tiShi of 1 silences the
 * handler's toasts, and an "isForce" value of "1" makes cancelling exit the app or reopen the
 * dialog.
 */
package com.jaltatra.ccy.business.sys.view.version;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.VersionRequest;
import com.jaltatra.ccy.business.sys.view.version.dialog.MyProgressDialog;
import com.jaltatra.ccy.business.sys.view.version.dialog.MyVersionDialog;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.NetworkUtil;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONObject;

public class VersionCheckUpdate {
	
	private final String TAG=getClass().getName();	

	/**
	 * Message codes posted to handler and switched on in handleMessage; with DOWNLOAD_FINISH they
	 * form the distinct values 0 to 5.
	 */
	private final int UPDATA_NONEED = 0;
	private final int UPDATA_CLIENT = 1;
	private final int GET_UNDATAINFO_ERROR = 2;
	private final int SDCARD_NOMOUNTED = 3;
	private final int DOWN_ERROR = 4;

	private static final int DOWNLOAD_FINISH = 5;//下载完成标志
	
	/**
	 * Only a nonzero value starts a check; the value 1 suppresses the informational toasts in
	 * handler and handleException.
	 */
	private int tiShi = 0;//提示
	
	/**
	 * Compared only with MOREVERSION, which makes the dialog appear even when no update is needed.
	 */
	private int checkType = 0;
	
	/**
	 * Reset to 0 at the start of every check and set to 1 when the local version is not older; it
	 * is passed to MyVersionDialog.
	 */
	private int isUpToDate = 0;
	
	/**
	 * Values callers pass as checkType; within this class only MOREVERSION changes behaviour.
	 */
	public static int LAUNCHERVERSION = 10;
	public static int MOREVERSION = 11;
	
    private Context mContext;//上下文环境
    /**
     * Written on the UI thread by the progress dialog's cancel button and read by the download
     * thread's loop; getFileFromServer resets it to false for each download.
     */
    private boolean cancelUpdate = false;//是否取消更新
    public MyVersionDialog dlg;

	/**
	 * Holds the whole response at first, then is replaced by its "data" object on success;
	 * isForce, verUrl and verName are read from it later.
	 */
	private JSONObject allObject = null;
	
	/**
	 * Assigned by the download thread and read by handler when DOWNLOAD_FINISH arrives.
	 */
	private File file;
	/**
	 * 当前版本号
	 */
	private int localVersion;
	
	private CheckUpdateListener checkUpdateListener;//检查是否有升级的监听器 

	public VersionCheckUpdate(Context context) {
        this.mContext = context;
	}

	/**
	 * If reading the version code fails, localVersion keeps its previous value (0 on a first
	 * call), so any positive server verCode then counts as newer.
	 */
	public void startCheckVersion(int isTishi,int checkType){
		if(isTishi != 0){
			// 获取当前软件版本
			try {
				localVersion = getVersionCode();
			} catch (Exception e) {
				e.printStackTrace();
			}
			tiShi = isTishi;
			this.checkType = checkType;
			//执行检查更新
			checkVersionTask();
		}
	}

	/**
	 * 获取当前app的版本号
	 * 
	 */
	private int getVersionCode() throws Exception {

		// 获取packagemanager的实例
		PackageManager packageManager = mContext.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		
		return packInfo.versionCode;
	}
	
	/**
	 * 获取当前app的版本名称
	 * 
	 */
	public String getVersionName() throws Exception {

		// 获取packagemanager的实例
		PackageManager packageManager = mContext.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(mContext.getPackageName(), 0);
		
		return packInfo.versionName;
	}
	
	/**
	 * 弹出升级提示对话框
	 * */

	public void showUpdataDialog() {
		// Accepting starts the download; cancelling either ends the process for a forced update or
		// tells the listener the user postponed.
		dlg = new MyVersionDialog(checkType,isUpToDate,mContext, R.style.UpdateVersion,allObject, new MyVersionDialog.PriorityListener() {  
            @Override  
            public void refreshPriorityUI() {  
                Log.i(TAG, "下载apk,更新");
                downLoadApk();
            }

			@Override
			public void cancelPriority() {
				
				if("1".equals(allObject.optString("isForce"))){
					System.exit(0);
		    	}
				
				if(checkUpdateListener != null){
					checkUpdateListener.cancleUpdate();
				}
			}  
        });
		dlg.setCanceledOnTouchOutside(false);
		// 屏蔽所有按键，返回键也不关闭对话框
		dlg.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if(keyCode == KeyEvent.KEYCODE_BACK)
				{
					event.getAction();
				}
				return true;
			}
		});

        // Any exception from show is ignored, so the check then ends without a visible dialog.
        try{
        	dlg.show();
        }catch (Exception e) {
		}
	}

	/**
	 * 下载apk
	 * */

	protected void downLoadApk() {
		final MyProgressDialog pd; // 进度条对话框
		pd = new MyProgressDialog(mContext,R.style.UpdateVersion,new MyProgressDialog.IDialogOnclickInterface() {
			
			@Override
			public void leftOnclick(View view) {
				// The download loop stops after its current chunk and run() skips DOWNLOAD_FINISH;
				// a forced update reopens the update dialog instead of notifying the listener.
				cancelUpdate = true;
				dlg.dismiss();
				
				if("1".equals(allObject.optString("isForce"))){
					showUpdataDialog();
				}else{
					if(checkUpdateListener != null){
						checkUpdateListener.cancleUpdateProess(false);
					}
				}
			}
		});
		pd.setCanceledOnTouchOutside(false);
		// Checked before the progress dialog appears, so without mounted storage only the storage
		// toast is posted.
		if(!Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)){
			Message msg = new Message();
			msg.what = SDCARD_NOMOUNTED;
			handler.sendMessage(msg);
			return;
		}
		
		pd.show();
		
		// Network I/O stays off the UI thread; results reach the UI only through handler messages.
		new Thread() {
			@Override
			public void run() {
				try {
					 file = getFileFromServer(allObject.optString("verUrl"), pd);
					// Reached after a normal end of stream or a cancel; an exception skips it and
					// posts DOWN_ERROR instead.
					pd.dismiss(); // 结束掉进度条对话框
					if (!cancelUpdate) {
						handler.sendEmptyMessage(DOWNLOAD_FINISH);
					}
				} catch (Exception e) {
					Message msg = new Message();
					msg.what = DOWN_ERROR;
					handler.sendMessage(msg);
					e.printStackTrace();
				}
			}
		}.start();
	}
	
	// 安装apk.
	protected void installApk(File file) {
		// A missing file or one that fails the package and signature check is never handed to the
		// installer. A failed file is deleted so it can't be picked up later; the user, who asked
		// for this download, is told even when the check itself ran silently (tiShi 1).
		if (file == null || !isSignedLikeInstalledApp(file)) {
			if (file != null) {
				file.delete();
			}
			Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.setAction("android.intent.action.VIEW");
		intent.setDataAndType(Uri.fromFile(file),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
		System.exit(0);
	}

	/**
	 * 校验下载的apk与当前app包名及签名一致
	 */
	private boolean isSignedLikeInstalledApp(File apk) {
		PackageManager pm = mContext.getPackageManager();
		// GET_SIGNATURES makes the parsed archive carry its signing certificates; a file that
		// cannot be parsed yields null.
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !mContext.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(mContext.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the two arrays element by element, so the signatures must
			// match in count and order.
			return Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 从服务器中下载文件
	 */
	private File getFileFromServer(String path, MyProgressDialog pd) throws Exception {
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			cancelUpdate = false;
			URL url = new URL(path);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5 * 1000);
			// getContentLength returns -1 when the server sends no length, and that value then
			// becomes the progress maximum.
			pd.setDMax(conn.getContentLength());
			InputStream is = conn.getInputStream();
			// getName keeps only the last segment of verName, so the file always lands in the
			// external storage root and FileOutputStream overwrites any file of that name.
			File file = new File(android.os.Environment.getExternalStorageDirectory(), new File(allObject.optString("verName")).getName());
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			int count = 0;
			byte[] buffer = new byte[1024];
			// The loop ends one of two ways. End of stream (read returns -1) leaves it, and once the
			// file is closed and assigned, run() posts DOWNLOAD_FINISH, which triggers installation.
			// A cancel leaves the loop with cancelUpdate set, so nothing is installed.
			do {
				int numread = is.read(buffer);
				// For example reads of 1024, 1024 and 500 bytes move the progress to 1024, 2048
				// and 2548.
				count += numread;
				pd.setDProgress(count);
				if (numread <= 0) {
					// 下载完成
					break;
				}
				fos.write(buffer, 0, numread);//写文件
			} while (!cancelUpdate);
			fos.close();
			bis.close();
			is.close();
			return file;
		} else {
			return null;
		}
	}

	/***
	 * 检查版本
	 */
	public void checkVersionTask(){
		// Cleared so a result from an earlier check cannot reach the next dialog.
		isUpToDate = 0;
		// The early return needs both no network and a registered listener; without a listener the
		// request is sent anyway.
		if(!NetworkUtil.checkNetWorkIsAvailable(mContext) && checkUpdateListener != null){
			checkUpdateListener.checkOver();
			checkUpdateListener.isNeedUpdate(false);
			return;
		}
		
		VersionRequest.doUpdateVersion(new BruceRequestListener() {
			
			@Override
			public void onComplete(JSONObject result) {
				
				// checkOver fires for every completed response, before returnCode is examined, so
				// the listener hears it on error results too.
				allObject = result;
				
				if(checkUpdateListener != null){
					checkUpdateListener.checkOver();
				}
				
				if(allObject != null && "1".equals(allObject.optString("returnCode"))){
					allObject = allObject.optJSONObject("data");
					if(allObject.optString("verCode") != null && !"".equals(allObject.optString("verCode"))){
						
						// For example a local version 12 with verCode "12" posts UPDATA_NONEED,
						// while verCode "13" posts UPDATA_CLIENT.
						if (localVersion >= Integer.valueOf(allObject.optString("verCode"))) {
							// 版本号相同则无需升级
							Log.i(TAG, "版本号相同无需升级");
							Message msg = new Message();
							msg.what = UPDATA_NONEED;
							isUpToDate = 1;
							handler.sendMessage(msg);
						} else {
							// 版本号不同 ,提示用户升级
							Log.i(TAG, "版本号不同 ,提示用户升级 ");
							Message msg = new Message();
							msg.what = UPDATA_CLIENT;
							handler.sendMessage(msg);
						}
					}else{
						Message msg = new Message();
						msg.what = GET_UNDATAINFO_ERROR;
						handler.sendMessage(msg);
						return;
					}
				}else{
					Message msg = new Message();
					msg.what = GET_UNDATAINFO_ERROR;
					handler.sendMessage(msg);
				}
				
			}
			
			@Override
			public void handleException(Exception e) {
				if(checkUpdateListener != null){
					checkUpdateListener.isNeedUpdate(false);
				}
				
				if (tiShi != 1) {
					Toast.makeText(mContext, "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
				}
			}
		}, mContext,new HttpSetting(7000, false));
	}
	
	/**
	 * 消息处理
	 * */
	Handler handler = new Handler() {
		// The no-argument Handler binds to the looper of the thread that constructs this object,
		// so dialogs, toasts and installation run on that thread.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// 无需更新
			case UPDATA_NONEED:

				if(checkUpdateListener != null){
					checkUpdateListener.isNeedUpdate(false);
				}
				
				if (tiShi != 1) {
					Toast.makeText(mContext, "已经是最新版本！", Toast.LENGTH_SHORT).show();
				}
				
				// Here the dialog opens with isUpToDate already 1.
				if(checkType == MOREVERSION){
					showUpdataDialog();
				}
				break;
			// 更新
			case UPDATA_CLIENT:
				
				if(checkUpdateListener != null){
					checkUpdateListener.isNeedUpdate(true);
				}
				
				showUpdataDialog();
				break;
			case GET_UNDATAINFO_ERROR:
				// 获取服务器更新信息失败
				
				if(checkUpdateListener != null){
					checkUpdateListener.isNeedUpdate(false);
				}
				
				if (tiShi != 1) {
					Toast.makeText(mContext, "获取服务器更新信息失败", Toast.LENGTH_SHORT).show();
				}

				break;
			case SDCARD_NOMOUNTED:
				// sdcard不可用
				if (tiShi != 1) {
					Toast.makeText(mContext, "SD卡不可用", Toast.LENGTH_SHORT).show();
				}
				break;
			case DOWN_ERROR:
				// 下载apk失败
				if (tiShi != 1) {
					Toast.makeText(mContext, "下载新版本失败", Toast.LENGTH_SHORT).show();
				}
				break;
			case DOWNLOAD_FINISH:
				//下载完成安装
				installApk(file);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * Must be set before startCheckVersion for the check's callbacks to reach it; every call site
	 * checks for null, so leaving it unset is allowed.
	 */
	public void setOnCheckUpdateListener(CheckUpdateListener checkUpdateListener){
		this.checkUpdateListener = checkUpdateListener;
	}
	
	//检查更新的回调接口
	public interface CheckUpdateListener{
		//检查完成
		void checkOver();
		//是否有更新
		void isNeedUpdate(boolean isNeed);
		//取消下载暂停
		void cancleUpdateProess(boolean isNeed);
		//下次再说
		void cancleUpdate();
	}
}
