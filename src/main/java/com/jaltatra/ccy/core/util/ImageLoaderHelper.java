/*
 * Wraps the shared Universal Image Loader instance for the app. The display methods change
 * backslashes in the URI to forward slashes and then hand off to the loader, and the option
 * factories build memory- and disk-cached RGB_565 options with a default placeholder. The other
 * methods work on a cache folder named by cacheDir. The clear task and the existence and path
 * helpers each rebuild that folder as the external storage root plus cacheDir, while
 * getImageloaderCacheDir asks StorageUtils for it instead.
 */
package com.jaltatra.ccy.core.util;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

// 声明:务必使用此工具方法加载图片,以便更好统一应用化管理
public class ImageLoaderHelper {

	/**
	 * Relative path that clearImageloaderCache, checkImgExist and getImgpath join to the external
	 * storage root, and that getImageloaderCacheDir passes to StorageUtils, so changing it moves
	 * all of them together.
	 */
	public static String cacheDir ="cloudorder" +File.separator + "cache"; //默认的线上图片的缓存地址

	/**
	 * 使用默认设置
	 * 
	 * @param uri
	 * @param imageAware
	 */
	public static void displayImage(String uri, ImageView imageAware) {
		// A corner radius of 0 gives square corners; the backslash change happens in the
		// three-argument overload this calls.
		displayImage(uri, imageAware, getRoundedImageOptions(0));
	}

	/**
	 * 当图片为空或失败时,使用默认图片
	 * 
	 * @param uri
	 * @param imageAware
	 * @param options
	 * @param drawableId
	 */
	public static void displayImage(String uri, final ImageView imageAware,
			final DisplayImageOptions options, final int drawableId) {
		// The regex matches a single backslash and the replacement is a slash, so "a\b\c.png"
		// becomes "a/b/c.png"; a null uri throws here before the loader is reached.
		uri = uri.replaceAll("\\\\", "\\/");
		ImageLoader.getInstance().displayImage(uri, imageAware, options,
				new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view,
							FailReason failReason) {
						ImageLoader.getInstance().displayImage(
								"drawable://" + drawableId, imageAware, options);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}

	/**
	 * 使用options显示图片
	 * 
	 * @param uri
	 * @param imageAware
	 * @param options
	 */
	public static void displayImage(String uri, ImageView imageAware,
			DisplayImageOptions options) {
		uri = uri.replaceAll("\\\\", "\\/");
		ImageLoader.getInstance().displayImage(uri, imageAware, options);
	}

	/**
	 * Same settings as getRoundedImageOptions, but with a scale type in place of the rounded
	 * displayer; RGB_565 stores two bytes per pixel and no alpha.
	 */
	public static DisplayImageOptions getImageScaleTypeImageOptions(
			ImageScaleType imageScaleType) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.base_default_img)
				.showImageOnFail(R.drawable.base_default_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.imageScaleType(imageScaleType).build();
		return options;

	}

	public static DisplayImageOptions getRoundedImageOptions(int radiusPixels) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.base_default_img)
				.showImageOnFail(R.drawable.base_default_img)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(radiusPixels)).build();
		return options;

	}

	/**
	 * The drawable argument replaces base_default_img as both the empty-URI image and the failure
	 * image.
	 */
	public static DisplayImageOptions getRoundedImageOptions(int radiusPixels,
			int drawable) {
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(drawable).showImageOnFail(drawable)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new RoundedBitmapDisplayer(radiusPixels)).build();
		return options;

	}

	/**
	 * 获取ImageLoader缓存文件 路径
	 * 
	 * @return
	 */
	public static File getImageloaderCacheDir() {
		// StorageUtils chooses where cacheDir lives, so the result can differ from the
		// external-storage path that the clear and lookup methods below build themselves.
		return StorageUtils.getOwnCacheDirectory(
				BaseApplication.getApplication(), cacheDir);
	}

	/**
	 * 清除ImageLoader缓存
	 * 
	 * @param listener
	 */
	public static void clearImageloaderCache(
			final ImageloaderClearListener listener) {
		// Deletion runs on a background thread, and the result reaches the listener through
		// onPostExecute on the main thread; listener is called without a check, so it must not be
		// null.
		new AsyncTask<Void, Void, Boolean>() {

			@Override
			protected Boolean doInBackground(Void... arg0) {
				boolean success = false;
				// Without mounted external storage nothing is touched and false is reported.
				if (Environment.getExternalStorageState().equals(
						Environment.MEDIA_MOUNTED)) { // 如果有SD卡
					String path = cacheDir;
					String cacheDirPath = Environment
							.getExternalStorageDirectory() + File.separator
							+ path;
					File cacheFile = new File(cacheDirPath);
					// A missing folder still counts as success, because success is set after this
					// block.
					if (cacheFile.exists() && cacheFile.isDirectory()) {
						// 删除该目录下的文件
						String tempList[] = cacheFile.list();
						// list() returns null when the directory cannot be read, and that case
						// reports true at once.
						if (tempList == null) {
							return true;
						} else {
							for (int i = 0; i < tempList.length; i++) {
								File temp = new File(cacheDirPath
										+ File.separator + tempList[i]);
								// Only plain files are removed; subfolders and their contents
								// stay, and the result of delete is ignored.
								if (temp.isFile()) {
									temp.delete();
								}
							}
						}
					}

					success = true;
				}
				return success;
			}

			@Override
			protected void onPostExecute(Boolean aBoolean) {
				super.onPostExecute(aBoolean);
				listener.onClearComplete(aBoolean);
			}
		}.execute();
	}

	/**
	 * 监测指定文件夹及文件名的文件是否存在 Check if the image file exists with the specified file name
	 * 
	 * @param imgName
	 *            Header name or photo name
	 * @return true if exist, otherwise false
	 */
	public static boolean checkImgExist(String imgName) {
		// True only for a file of nonzero length in the cache folder, so an empty file counts as
		// missing.
		boolean result = false;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // if external storage available
			String localPath = ImageLoaderHelper.cacheDir;
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + localPath;
			File fp = new File(path);
			// Creates the cache folder as a side effect when it is absent.
			if (!fp.exists()) {
				fp.mkdirs();
			}
			File sdImg = new File(path, (imgName)); // 判断sdcard是否存在此图片
			if (sdImg.exists() && (sdImg.length() > 0)) {
				result = true;
			}
		}
		return result;

	}

	/**
	 * 获取指定名的文件存储地址 Get image save path
	 * 
	 * @param imgName
	 *            Header name or photo name
	 * @return Return the image path if succeeded,otherwise return empty string
	 *         <"">
	 */
	public static String getImgpath(String imgName) {
		// An empty string means storage is not mounted; otherwise the path is returned whether or
		// not the file exists.
		String localPath = "";
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) { // if external storage available
			String localPath1 = ImageLoaderHelper.cacheDir;
			String path = Environment.getExternalStorageDirectory()
					+ File.separator + localPath1;
			File fp = new File(path);
			if (!fp.exists()) {
				fp.mkdirs();
			}
			File sdImg = new File(path, imgName);
			localPath = sdImg.getPath();
		}
		return localPath;
	}

	/**
	 * 清除ImageLoader缓存回调
	 * 
	 */
	public interface ImageloaderClearListener {
		/**
		 * Receives true when external storage was mounted, and false otherwise.
		 */
		void onClearComplete(boolean isSuccess);
	}

}
