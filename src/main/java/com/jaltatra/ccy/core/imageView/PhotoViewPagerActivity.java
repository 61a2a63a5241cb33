/*
 * Pages through the image addresses in the "piclist" extra with a ViewPager. One PinchImageView is
 * created for each page when the pager asks for it and removed when the pager discards it. A
 * missing list becomes empty, giving zero pages. The "order" extra, default 0, picks the starting
 * page.
 */
package com.jaltatra.ccy.core.imageView;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.util.ImageLoaderHelper;
import com.jaltatra.ccy.core.widget.pinchimageview.PinchImageView;

import java.util.ArrayList;

/**
 * 全屏相册：extra piclist 为图片地址，order 为先显示的一张；每张可双指缩放
 */
public class PhotoViewPagerActivity extends Activity {
	ViewPager pager;
	ArrayList<String> piclist;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_view_pager);
		piclist = getIntent().getStringArrayListExtra("piclist");
		if (piclist == null) {
			piclist = new ArrayList<String>();
		}
		pager = (ViewPager) findViewById(R.id.vp_photo);
		pager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return piclist.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as its key, so an identity
				// comparison matches a page to its view.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				PinchImageView piv = new PinchImageView(PhotoViewPagerActivity.this);
				ImageLoaderHelper.displayImage(piclist.get(position), piv);
				container.addView(piv);
				return piv;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// Called after setAdapter, since the page count must be known before a page is selected.
		pager.setCurrentItem(getIntent().getIntExtra("order", 0));
	}
}
