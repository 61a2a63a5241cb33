/*
 * Shows a swipeable carousel of images read from JSON objects, with a row of dots marking the
 * current page and optional timed auto-advance. setImages builds the ImageViews and dots and wires
 * up the ViewPager. start and stop then run or end a background timer whose ScrollTask advances
 * currentItem and posts to the handler, which moves the pager. currentItem is shared by the timer,
 * the handler and the page listener, so manual swipes and auto-advance continue from the same
 * page. Taps open a gallery activity unless an outside listener has been set.
 */
package com.jaltatra.ccy.core.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.imageView.PhotoViewPagerActivity;
import com.jaltatra.ccy.core.util.ImageLoaderHelper;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * 图片滚动类
 */
public class ImageSwitchLinearLayout extends LinearLayout {
	/**
	 * Pages built by setImages, one per JSON object; null until then, which start checks.
	 */
	private List<ImageView> imageViews;
	/**
	 * Indicator views in the same order as imageViews; index i is the dot for page i.
	 */
	private List<View> dots;// 点

	private ViewPager viewPager;
	/**
	 * Index of the page shown or about to be shown; written by the timer thread, the page listener
	 * and setImages.
	 */
	private int currentItem = 0;
	private ScheduledExecutorService scheduledExecutorService;
	private Context context;
	
	LinearLayout layoutDot;
	OnClickListener onImageClickListener;
	OnLongClickListener onLongClickListener;

	public ImageSwitchLinearLayout(Context context) {
		super(context);
		this.context = context;
	}

	public ImageSwitchLinearLayout(Context context, AttributeSet attrs) {
		super(context,attrs);
		this.context = context;
		// Inflates the carousel layout into this view and keeps the dot row that setImages fills.
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.widget_imageswitch, this);
		layoutDot = (LinearLayout)findViewById(R.id.dot_layout);
	}

	/**
	 * 点击某个图片后的事件
	 * @param onClickListener
	 */
	public void setOnImageClickListener(OnClickListener onClickListener){
		onImageClickListener = onClickListener;
	}
	
	/**
	 * 长按事件
	 * @param onClickListener
	 */
	public void setOnImageLongClickListener(OnLongClickListener onClickListener){
		onLongClickListener = onClickListener;
	}
	
	
	/**
	 * 开始滚动图片
	 * @param seconds 滚动间隔
	 */
	public void start(int seconds) {
		// There is nothing to scroll until setImages has built the pages.
		if (imageViews == null)
			return;

		// A timer is created only when none exists or the last one was shut down, so repeated
		// calls never stack tasks, and the interval of a running timer is left unchanged. The
		// first advance comes after one second, then once every seconds seconds.
		if (scheduledExecutorService == null) {
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, seconds, TimeUnit.SECONDS);
		} else {
			if (scheduledExecutorService.isShutdown()) {
				scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
				scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 1, seconds, TimeUnit.SECONDS);
			}
		}
	}

	/**
	 * 停止滚动
	 */
	public void stop() {
		if (scheduledExecutorService != null && !scheduledExecutorService.isShutdown()) {
			// After shutdown no further runs happen; the executor object stays, and start replaces
			// it on its next call because isShutdown is then true.
			scheduledExecutorService.shutdown();
		}
	}
	

	/**
	 * 根据json数组来显示图片
	 * @param pathlist
	 */
	public void setImages(List<JSONObject> pathlist,ImageView.ScaleType scaleType) {
		// A null or empty list is ignored, leaving the previous pages in place.
		if (pathlist == null || pathlist.size() < 1){
			return;
		}
		
		// Clears the old dots and resets to the first page, so the dots, pager and timer all start
		// at index 0.
		layoutDot.removeAllViews();
		currentItem = 0;

		// Every image path in list order, for the gallery; all click handlers share this list,
		// which is complete before any click can happen.
		final ArrayList<String> aList = new ArrayList<String>();
		imageViews = new ArrayList<ImageView>();
		int i;
		for(i = 0;i<pathlist.size();i++){
			final int clicki = i;
			final JSONObject imageJson = pathlist.get(i);
			ImageView imageView = new ImageView(context);
			// Loads the image named by the image_path_ field into the new view.
			ImageLoaderHelper.displayImage(imageJson.optString("image_path_"), imageView, ImageLoaderHelper.getImageScaleTypeImageOptions(ImageScaleType.EXACTLY));
			aList.add(imageJson.optString("image_path_"));

			imageView.setScaleType(scaleType);
			// 配置事件
			imageView.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Without an outside listener, a tap opens the gallery at this page's index.
					// Otherwise the JSON object is stored in the view's tag and the outside
					// listener replaces this one on the view, so later taps call it directly with
					// the tag already set.
					if (onImageClickListener == null)
						onImageClick(clicki, aList);
					else {
						v.setTag(R.id._data, imageJson);
						v.setOnClickListener(onImageClickListener);
						onImageClickListener.onClick(v);
					}
				}
			});
			
			// 配置长按事件
			imageView.setOnLongClickListener(new OnLongClickListener() {
				public boolean onLongClick(View v) {
					// This uses the same tag and replacement as for taps. The long press is always
					// reported as handled, even with no listener set.
					if (onLongClickListener != null) {
						v.setTag(R.id._data, imageJson);
						v.setOnLongClickListener(onLongClickListener);
						onLongClickListener.onLongClick(v);
					}
					return true;
				}
			});
			imageViews.add(imageView);
		}// for i

		// One dot per image with 10-pixel side margins; the first starts selected because
		// currentItem was just reset to 0.
		dots = new ArrayList<View>();
		for (i = 0; i < pathlist.size(); i++) {
			ImageView dotImg = new ImageView(context);
			dotImg.setPadding(8, 8, 8, 8);
			LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT); 
			lp.setMargins(10, 2, 10, 2);
			dotImg.setLayoutParams(lp);
			if (i == currentItem)
				dotImg.setBackgroundResource(R.drawable.base_dot_sel);
			else
				dotImg.setBackgroundResource(R.drawable.base_dot_nor);
			layoutDot.addView(dotImg);
			dots.add(dotImg);
		}

		// A fresh adapter and page listener are made per call, so the listener's oldPosition
		// restarts at 0, matching currentItem.
		viewPager = (ViewPager) findViewById(R.id.image_vp);
		viewPager.setAdapter(new ImageAdapter());
		viewPager.setOnPageChangeListener(new ImagePageChangeListener());
		// On down, move and up the pager asks its parents not to intercept touches, so an
		// enclosing scrolling view does not take the swipe; returning false leaves the event to
		// the pager itself.
		viewPager.setOnTouchListener(new OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				PointF downP = new PointF();
				PointF curP = new PointF();
				int act = event.getAction();
				if (act == MotionEvent.ACTION_DOWN || act == MotionEvent.ACTION_MOVE
						|| act == MotionEvent.ACTION_UP) {
					((ViewGroup) v).requestDisallowInterceptTouchEvent(true);
					if (downP.x == curP.x && downP.y == curP.y) {
					}
				}
				return false;
			}
		});
		
		// A single image needs no indicator; INVISIBLE keeps the row's space in the layout.
		if (pathlist.size() == 1)
			findViewById(R.id.dot_layout).setVisibility(View.INVISIBLE);
	}

	/**
	 * 执行轮播图切换任务
	 */
	private class ScrollTask implements Runnable {
		/**
		 * Runs on the timer thread and wraps around: with 3 images, index 2 becomes (2 + 1) % 3 =
		 * 0. The pager itself is moved only through the handler.
		 */
		public void run() {
			synchronized (viewPager) {
				currentItem = (currentItem + 1) % imageViews.size();
				handler.obtainMessage().sendToTarget();
			}
		}

	}

	/**
	 * 切换到当前图片页
	 */
	private Handler handler = new Handler() {
		// The Handler is bound to the thread that created this view, so setCurrentItem runs there
		// rather than on the timer thread.
		@Override
		public void handleMessage(Message msg) {
			viewPager.setCurrentItem(currentItem);
		}

	};

	/**
	 * 当ViewPager中页面的状态发生改变时调用
	 * 
	 */
	private class ImagePageChangeListener implements ViewPager.OnPageChangeListener {

		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int position) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Keeps currentItem in step with swipes, so the next timed advance starts from the
			// page the user chose, and moves the selected dot from the old page to the new one.
			currentItem = position;
			dots.get(oldPosition).setBackgroundResource(R.drawable.base_dot_nor);
			dots.get(position).setBackgroundResource(R.drawable.base_dot_sel);
			oldPosition = position;
		}
	}

	/**
	 * 填充ViewPager页面的适配器
	 * 
	 */
	private class ImageAdapter extends PagerAdapter {

		/**
		 * Each page object is the ImageView itself, so pages are added and removed directly and
		 * isViewFromObject compares identity.
		 */
		@Override
		public void destroyItem(View container, int position, Object object) {
			 ((ViewPager) container).removeView((View) object);
		}

		@Override
		public int getCount() {
			return imageViews.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			((ViewPager) container).addView(imageViews.get(position));
			return imageViews.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == (object);
		}
	}

	/**
	 * 当点击ImageView时，显示图片的相册
	 * 
	 * @param postion
	 */
	private void onImageClick(int postion, ArrayList<String> list) {
		// Passes all paths as piclist and the tapped index as order to the gallery activity.
		Intent intent = new Intent(context, PhotoViewPagerActivity.class);
		intent.putStringArrayListExtra("piclist", list);
		intent.putExtra("order", postion);
		context.startActivity(intent);
	}
}
