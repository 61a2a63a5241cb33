/*
 * Full-screen pager of zoomable images. The intent supplies an array of image addresses and a
 * starting index; the adapter creates one PhotoView per page, loads it through ImageLoader, and
 * drops it when the pager destroys the page.
 */
package com.jaltatra.ccy.business.information.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.widget.gallery.PhotoView;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 全屏浏览网络图片：extra IMAGES 为图片地址数组，IMAGE_POSITION 为起始页
 */
public class ImagePagerActivity extends Activity {

	/**
	 * Callers must put their extras under these exact keys; the strings themselves only serve as
	 * keys.
	 */
	static final String IMAGES = "com.nostra13.example.universalimageloader.IMAGES";
	static final String IMAGE_POSITION = "com.nostra13.example.universalimageloader.IMAGE_POSITION";

	ViewPager mPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.base_photo_view_pager);
		String[] imageUrls = getIntent().getStringArrayExtra(IMAGES);
		mPager = (ViewPager) findViewById(R.id.view_pager);
		// A missing array becomes an empty one, so the pager shows no pages instead of failing in
		// getCount.
		mPager.setAdapter(new ImagePagerAdapter(imageUrls == null ? new String[0] : imageUrls));
		// Without the extra the pager opens on the first image.
		mPager.setCurrentItem(getIntent().getIntExtra(IMAGE_POSITION, 0));
	}

	class ImagePagerAdapter extends PagerAdapter {

		String[] images;

		ImagePagerAdapter(String[] images) {
			this.images = images;
		}

		@Override
		public int getCount() {
			return images.length;
		}

		@Override
		public View instantiateItem(ViewGroup container, int position) {
			// Each page gets a new PhotoView; views are not reused, and destroyItem removes them
			// from the container.
			PhotoView photoView = new PhotoView(container.getContext());
			ImageLoader.getInstance().displayImage(images[position], photoView,
					BaseApplication.getBaseImageOptions(R.drawable.base_default_img));
			container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
					ViewPager.LayoutParams.MATCH_PARENT);
			// The view itself is the page's key object, which is why isViewFromObject compares by
			// identity.
			return photoView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}
}
