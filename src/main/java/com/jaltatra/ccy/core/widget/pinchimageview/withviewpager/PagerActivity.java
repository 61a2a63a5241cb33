/*
 * Shows a server-supplied list of image paths as swipeable, pinch-zoomable pages and lets the user
 * save a page to external storage. onCreate wires the title bar and reads the "signupid" extra,
 * then initData asks HostRequest for the path list, passes it to Global.InitImages, and only then
 * installs the pager adapter. The adapter reuses page views through viewCache, loads a small
 * thumbnail when a page is built and the original image once it becomes the current page. A long
 * press goes through a confirm dialog to saveBitmap, which records the written file in the static
 * field f that the media-scan broadcast then reads.
 */
package com.jaltatra.ccy.core.widget.pinchimageview.withviewpager;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.sys.view.activity.CrowdFundingActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;
import com.jaltatra.ccy.core.widget.pinchimageview.Global;
import com.jaltatra.ccy.core.widget.pinchimageview.PinchImageView;
import com.jaltatra.ccy.core.widget.pinchimageview.images.ImageSource;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class PagerActivity extends Activity {

	ViewPager pager;
	/**
	 * Views removed by destroyItem wait here and are taken back by instantiateItem, so pages reuse
	 * views instead of building one per image.
	 */
	final LinkedList<PinchImageView> viewCache = new LinkedList<PinchImageView>();
	/**
	 * resetViewBeforeLoading clears a reused view's old picture before the thumbnail arrives;
	 * thumbnails are also kept in memory.
	 */
	final DisplayImageOptions thumbOptions = new DisplayImageOptions.Builder()
			.resetViewBeforeLoading(true).cacheInMemory(true).build();
	final DisplayImageOptions originOptions = new DisplayImageOptions.Builder()
			.build();
	private Activity act;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager);
		act = this;
		pager = (ViewPager) findViewById(R.id.pager);

		((TextView) findViewById(R.id.title_txt)).setText("查看试卷");
		((TextView) findViewById(R.id.txt_other)).setText("众筹出书");
		((TextView) findViewById(R.id.txt_other))
				.setTextColor(Color.parseColor("#85C441"));
		findViewById(R.id.layout_back).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						act.finish();
					}
				});
		findViewById(R.id.layout_other).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(act,
								CrowdFundingActivity.class);
						startActivity(intent);
					}
				});
		String signupid = getIntent().getStringExtra("signupid");
		initData(signupid);
	}

	private void initData(String signupid) {
		HostRequest.queryPaper(signupid, new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				// The handler assumes the response object is a JSONArray of path strings; an
				// element that getString rejects is logged and skipped, so the list can be shorter
				// than the array.
				JSONArray jsonArr = (JSONArray) obj;
				List<String> pathlist = new ArrayList<String>();
				String img = null;
				for (int i = 0; i < jsonArr.length(); i++) {
					try {
						img = jsonArr.getString(i);
						// The regex matches one backslash and the replacement is a literal slash,
						// e.g. img\a\1.jpg becomes img/a/1.jpg.
						img = img.replaceAll("\\\\", "\\/");
						pathlist.add(img);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
				// The adapter below reads the page count and each source back from Global, so this
				// call must come before setAdapter.
				Global.InitImages(pathlist);
				pager.setAdapter(new PagerAdapter() {
					@Override
					public int getCount() {
						return Global.getTestImagesCount();
					}

					@Override
					public boolean isViewFromObject(View view, Object object) {
						return view == object;
					}

					@Override
					public Object instantiateItem(ViewGroup container,
							int position) {
						PinchImageView piv = null;
						// A reused view is reset before it receives new content; a new one is
						// built only when the cache is empty.
						if (viewCache.size() > 0) {
							piv = viewCache.remove();
							piv.reset();
						} else {
							piv = new PinchImageView(PagerActivity.this);
						}
						ImageSource image = Global.getTestImage(position);
						// Only a 100 by 100 thumbnail is requested here; the full image is
						// requested later in setPrimaryItem.
						Global.getImageLoader(PagerActivity.this
								.getApplicationContext()).displayImage(
								image.getThumb(100, 100).url, piv, thumbOptions);// 先加载缩略图
						container.addView(piv);
						piv.setOnLongClickListener(new View.OnLongClickListener() {
							@Override
							public boolean onLongClick(final View v) {
								// Each long press builds a new dialog into the shared dialog
								// field; confirming saves what the pressed view currently draws,
								// not the source file.
								dialog = new ConfirmDialog(PagerActivity.this,
										new ConfirmDialog.PriorityListener() {
											@Override
											public void refreshPriorityUI() {
												// saveBitmap assigns the static f, so it must run
												// before f is turned into the scan Uri below.
												saveBitmap(v, filePath);
												// 刷新手机相册
												Intent scanIntent = new Intent(
														Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
												Uri uri = Uri.fromFile(f);
												scanIntent.setData(uri);
												sendBroadcast(scanIntent);
											}

											@Override
											public void cancelPriority() {
											}
										});
								dialog.setPromptContext("是否保存照片");
								dialog.show();
								return true;
							}
						});
						return piv;
					}

					@Override
					public void destroyItem(ViewGroup container, int position,
							Object object) {
						// The view leaves the container but stays referenced in viewCache for the
						// next instantiateItem.
						PinchImageView piv = (PinchImageView) object;
						container.removeView(piv);
						viewCache.add(piv);
					}

					@Override
					public void setPrimaryItem(ViewGroup container,
							int position, Object object) {
						// ViewPager calls this for the page that is current, so the original image
						// is requested only for the page being viewed.
						PinchImageView piv = (PinchImageView) object;
						ImageSource image = Global.getTestImage(position);
						Global.getImageLoader(
								PagerActivity.this.getApplicationContext())
								.displayImage(image.getOrigin().url, piv,
										originOptions);
					}
				});
			}
		}, PagerActivity.this);
	}

	ConfirmDialog dialog;
	/**
	 * Target folder for saved pictures, a ccy directory at the external storage root, resolved
	 * once when the class loads.
	 */
	private static final String filePath = Environment
			.getExternalStorageDirectory() + "/ccy";
	/**
	 * Holds the file most recently written by saveBitmap; static, so shared by every instance.
	 */
	static File f;

	/**
	 * 保存View到指定位置
	 * 
	 * @param v
	 *            要保存的View
	 * @param filePath
	 *            保存目录
	 */
	public static void saveBitmap(View v, String filePath) {
		// Renders the view at its current on-screen size into an RGB_565 bitmap, which has no
		// alpha channel; a zero width or height makes createBitmap throw.
		Bitmap bmp = Bitmap.createBitmap(v.getWidth(), v.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(bmp);
		v.draw(canvas);
		FileOutputStream outStream = null;
		File file = new File(filePath);
		// mkdirs also creates missing parent folders; if creation fails, opening the stream raises
		// an IOException that the catch below logs.
		if (!file.exists()) {
			file.mkdirs();
		}
		// The millisecond timestamp name keeps successive saves from overwriting each other unless
		// two happen in the same millisecond.
		f = new File(file, "/" + System.currentTimeMillis() + ".jpg");
		try {
			outStream = new FileOutputStream(f);
			// Quality 100 is the highest JPEG setting; recycle frees the pixel memory once the
			// data is written.
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
			outStream.flush();
			bmp.recycle();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The stream is closed whether or not compress and flush completed.
			if (outStream != null) {
				try {
					outStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
}
