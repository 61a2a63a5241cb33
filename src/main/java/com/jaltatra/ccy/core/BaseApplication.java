/*
 * Initializes the process-wide services once at startup: map SDK, chat helper, push, toasts and
 * the image loader. It also reads the installed versionCode into a static field. Two
 * verification-code countdowns live here, each a single reused Runnable. Their remaining seconds
 * are shared through the static counters registerTime and findTime. Progress is reported to
 * whichever Handler was attached last. Static helpers build image display options for callers.
 */
package com.jaltatra.ccy.core;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Handler;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.ChatHXSDKHelper;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.easemob.EMCallBack;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class BaseApplication extends Application {

	/**
	 * Set in onCreate and null before it, so getApplication and anything that uses it must run
	 * after the application has been created.
	 */
	private static BaseApplication instance = null;
	/**
	 * Stays 0 until onCreate reads the versionCode, and stays 0 if that lookup fails.
	 */
	public static int version = 0;
	public static int test = 0;
	/**
	 * Seconds left on the registration countdown; RegisterCodeRunnable lowers it once per second
	 * and puts it back to 60 when the countdown ends.
	 */
	public static int registerTime = 60;
	public static int findTime = 60;

	/**
	 * Created when the class loads, but only usable after onInit in onCreate.
	 */
	public static ChatHXSDKHelper hxSDKHelper = new ChatHXSDKHelper();

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		SDKInitializer.initialize(this);

		// Runs after instance is assigned, so the helper receives the live application object.
		hxSDKHelper.onInit(instance);
		// 设置是否开启debug模式，上线时候建议设置false
		JPushInterface.setDebugMode(false);
		// 极光推送开启
		JPushInterface.init(this);
		// 吐司
		ToastUtils.init(this);

		/* 图片加载器初始化配置 */
		initImageLoader(getApplicationContext());

		/* 获取当前版本号 */
		try {
			PackageManager pm = getApplicationContext().getPackageManager();
			PackageInfo packageInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packageInfo.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	public static BaseApplication getApplication() {
		return instance;
	}

	/**
	 * 图片加载器初始化配置
	 * 
	 * @param context
	 * */
	public static void initImageLoader(Context context) {

		// LIFO order loads the most recently requested images first, with up to 15 worker threads;
		// disk cache files are named by MD5 of the image URI.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context).threadPriority(Thread.NORM_PRIORITY + 2)
				.denyCacheImageMultipleSizesInMemory()
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.tasksProcessingOrder(QueueProcessingType.LIFO)
				.writeDebugLogs().threadPoolSize(15).build();
		ImageLoader.getInstance().init(config);
	}

	/**
	 * 获得默认的图片配置 仅仅为常用配置，如有特殊 可再次自行配置
	 * */
	public static DisplayImageOptions getBaseImageOptions(int id) {

		// The same drawable id serves as placeholder for an empty URI and for a failed load;
		// RGB_565 stores two bytes per pixel with no alpha.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(id).showImageOnFail(id)
				.cacheInMemory(true).cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565)
				.build();

		return options;
	}

	/**
	 * 获得圆角图片配置 仅仅为常用配置，如有特殊 可再次自行配置
	 * */
	public static DisplayImageOptions getRoundedImageOptions(int rounded) {

		// rounded is the corner radius handed to RoundedBitmapDisplayer; placeholders are fixed to
		// the default image.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.base_default_img)
				.showImageOnFail(R.drawable.base_default_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(rounded)).build();

		return options;
	}

	/**
	 * 注册及找回密码时验证码的倒计时任务
	 * */
	RegisterCodeRunnable runRegisterCode;
	FindCodeRunnable runFindCode;

	/**
	 * Creates the runnable once; later calls only swap in the new handler, so a countdown already
	 * running starts posting to the caller's handler.
	 */
	public RegisterCodeRunnable getRegisterCodeRunnable(Handler handler) {

		if (runRegisterCode == null) {
			runRegisterCode = new RegisterCodeRunnable(handler);
		} else {
			runRegisterCode.setHandler(handler);
		}

		return runRegisterCode;
	}
	/**
	 * Same reuse-and-rebind rule as getRegisterCodeRunnable, for the find-password countdown.
	 */
	public FindCodeRunnable getFindCodeRunnable(Handler handler) {

		if (runFindCode == null) {
			runFindCode = new FindCodeRunnable(handler);
		} else {
			runFindCode.setHandler(handler);
		}

		return runFindCode;
	}

	public class RegisterCodeRunnable implements Runnable {

		/**
		 * True while a countdown loop is active; checked on entry so a second run on the same
		 * object returns at once instead of counting twice.
		 */
		boolean con;
		Handler handler;

		public RegisterCodeRunnable(Handler handler) {
			this.handler = handler;
		}

		void setHandler(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {

			// Trace from 60: each pass lowers registerTime, sends what=0 and sleeps one second.
			// After 60 passes it reaches 0, so what=1 is sent and the counter returns to 60. The
			// loop also ends early if con becomes false.
			if (!con) {
				do {
					con = true;
					registerTime--;
					if (handler != null)
						handler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (registerTime > 0 && con);

				// The what=1 message is sent before the counter is restored, so a handler reading
				// registerTime at that moment can still see the final value.
				if (handler != null)
					handler.sendEmptyMessage(1);
				registerTime = 60;
				con = false;
			}
		}
	}

	/**
	 * Mirrors RegisterCodeRunnable with the static findTime counter: what=0 each second, what=1
	 * when finished, then findTime back to 60.
	 */
	public class FindCodeRunnable implements Runnable {

		boolean con;
		Handler handler;

		public FindCodeRunnable(Handler handler) {
			this.handler = handler;
		}

		void setHandler(Handler handler) {
			this.handler = handler;
		}

		@Override
		public void run() {

			if (!con) {
				do {
					con = true;
					findTime--;
					if (handler != null)
						handler.sendEmptyMessage(0);
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				} while (findTime > 0 && con);

				if (handler != null)
					handler.sendEmptyMessage(1);
				findTime = 60;
				con = false;
			}
		}
	}

	/**
	 * 退出登录
	 * 
	 * @param emCallBack
	 *            回调函数
	 */
	public void logout(final EMCallBack emCallBack) {
		// Logout is delegated entirely to the chat helper, which reports through emCallBack.
		hxSDKHelper.logout(emCallBack);
	}

}
