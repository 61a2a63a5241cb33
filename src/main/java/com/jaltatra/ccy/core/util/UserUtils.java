/*
 * Loads a user's avatar, and optionally the nickname, into views. It looks the user up through
 * UserDao by login name and hands the shared ImageLoader a server URL built from the user's
 * mid-head path. Both constructors build the same options with a default head placeholder, and
 * only the classid constructor sets the class id that the three-argument setUserAvatar uses.
 */
package com.jaltatra.ccy.core.util;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 个人帮助类
 * 
 */
public class UserUtils {
	ImageLoader imageLoader;
	DisplayImageOptions  options;
	/**
	 * Stays null with the no-argument constructor and is passed to the lookup as it is.
	 */
	private String classid;
	
	public UserUtils(String classid){
		this.classid=classid;
		this.imageLoader = ImageLoader.getInstance();  
		// showImageOnLoading puts the default head in the view while the request runs, so a reused
		// view does not keep showing an earlier avatar.
		this.options = new DisplayImageOptions.Builder()  
        .showImageOnLoading(R.drawable.ccy_head_default)  
        .showImageForEmptyUri(R.drawable.ccy_head_default)  
        .cacheInMemory(true)  
        .cacheOnDisc(true)  
        .bitmapConfig(Bitmap.Config.RGB_565)  
        .build();  
	}
	
	public UserUtils(){
		this.imageLoader = ImageLoader.getInstance();  
		this.options = new DisplayImageOptions.Builder()  
             .showImageOnLoading(R.drawable.ccy_head_default)  
             .showImageForEmptyUri(R.drawable.ccy_head_default)  
             .cacheInMemory(true)  
             .cacheOnDisc(true)  
             .bitmapConfig(Bitmap.Config.RGB_565)  
             .build(); 
	}

	/**
	 * 显示用户头像
	 * @param loginName
	 * @param imageView
	 */
	public void setUserAvatar(String loginName, ImageView imageView) {
		UserDao t_user = new UserDao();
		// A null result skips loading and leaves the view as it was.
		UserBean user = t_user.getUserInformation(loginName);
		if (user != null) {
			imageLoader.displayImage("http://app-server.example:8082/app/"+user.getMidHead(), imageView,  options);
		}

	}

	/**
	 * 显示用户头像和姓名
	 * @param loginName
	 * @param imageView
	 * @param textView
	 */
	public void setUserAvatar(String loginName, ImageView imageView,TextView textView) {
		UserDao t_user = new UserDao();
		// This lookup filters by classid as well as login name, and the nickname is set right
		// after the image request starts.
		UserBean user = t_user.getUserInformation(loginName,classid);
			imageLoader.displayImage("http://app-server.example:8082/app/"+user.getMidHead(), imageView,  options);
			textView.setText(user.getNickname());
	}
	

}
