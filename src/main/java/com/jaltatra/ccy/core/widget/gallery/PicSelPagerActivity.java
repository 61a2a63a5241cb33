/*
 * Pages full-screen through the image file paths received in the "piclist" extra, starting at the
 * index in "sn", and lets the user delete the image on screen. The pager adapter keeps its own
 * copy of the paths, an OnPageChangeListener keeps currentPostion in step with the visible page,
 * and the delete handler edits that copy. Pressing back, or deleting the last image, returns the
 * remaining paths under "piclist" with RESULT_OK and finishes.
 */
package com.jaltatra.ccy.core.widget.gallery;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.BaseActivity;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;

import java.util.ArrayList;

/**
 * gallery选择展示页
 */
public class PicSelPagerActivity extends BaseActivity{
    SamplePagerAdapter adapter;
    ViewPager mViewPager;
    /**
     * Lets the anonymous listener pass this Activity to ConfirmDialog as its context; it is set at
     * the start of onCreate.
     */
    Activity act;
    /**
     * Index of the visible page; only onPageSelected updates it, and a confirmed delete reads it.
     */
    int currentPostion = 0;

    ImageButton ibtn;

    View.OnClickListener btnlisten = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.ibtn_top_back) {
                Intent intent = new Intent();
                intent.putStringArrayListExtra("piclist", adapter.picList);

                setResult(RESULT_OK, intent);
                finish();
            } else if (v.getId() == R.id.ibtn_top_del) {
                ConfirmDialog dialog = new ConfirmDialog(act, new ConfirmDialog.PriorityListener() {

                    @Override
                    public void refreshPriorityUI() {
                        // Removes the path from the adapter's list, which addAll filled, so the
                        // list passed in the Intent extra is left unchanged.
                        adapter.picList.remove(currentPostion);

                        if (adapter.picList.size() == 0) {

                            Intent intent = new Intent();
                            intent.putStringArrayListExtra("piclist", adapter.picList);
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {

                            // Every page is rebuilt because getItemPosition returns POSITION_NONE,
                            // so the page that showed the removed image is not kept.
                            adapter.notifyDataSetChanged();
                            // Moves to the previous index, or to index 1 when the first page was
                            // deleted: deleting page 3 shows page 2, and deleting page 0 of three
                            // shows the new index 1, which holds the image that was third.
                            mViewPager.setCurrentItem ((currentPostion-1<0)? currentPostion+1: currentPostion-1);
                        }

                    }

                    @Override
                    public void cancelPriority() {
                    }
                });

                dialog.setPromptContext("要删除这张照片吗？");
                dialog.show();
            }

        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {

        act = this;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.base_photo_view_sel_pager);

        findViewById(R.id.ibtn_top_back).setOnClickListener(btnlisten);
        findViewById(R.id.ibtn_top_del).setOnClickListener(btnlisten);

        Intent intent = getIntent();

        mViewPager = (HackyViewPager) findViewById(R.id.view_pager);

        adapter = new SamplePagerAdapter(intent.getStringArrayListExtra("piclist"));

        mViewPager.setAdapter(adapter);
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {

                currentPostion = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });

        // Set current item
        int currentItem = intent.getIntExtra("sn", 0);

        // Opens at the caller's "sn" index, or 0 when the extra is absent.
        mViewPager.setCurrentItem(currentItem);

    }

    class SamplePagerAdapter extends PagerAdapter {
        ArrayList<String> picList = new ArrayList<String>();

        public SamplePagerAdapter(ArrayList<String> list) {

            picList.addAll(list);
        }

        @Override
        public int getCount() {
            return picList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            PhotoView photoView = new PhotoView(container.getContext());
            // The file is decoded downsampled to roughly the screen size.
            Bitmap bitmap = decodeSampled(picList.get(position));

            photoView.setImageBitmap(bitmap);

            container.addView(photoView, ViewPager.LayoutParams.MATCH_PARENT,
                    ViewPager.LayoutParams.MATCH_PARENT);
            // The view itself is the page key, which isViewFromObject compares by identity and
            // destroyItem removes.
            return photoView;
        }

        private Bitmap decodeSampled(String path) {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // This first pass fills only outWidth and outHeight, without allocating pixels.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(path, opts);
            int reqW = getResources().getDisplayMetrics().widthPixels;
            int reqH = getResources().getDisplayMetrics().heightPixels;
            int sample = 1;
            // Doubles the sample while halving once more still leaves both sides at least the
            // screen size. A 4000x6000 file on a 1000x1500 screen goes 1, 2, 4 and stops before 8
            // because 500 < 1000, so it decodes at 1000x1500; a file smaller than the screen keeps
            // sample 1.
            while (opts.outWidth / (sample * 2) >= reqW && opts.outHeight / (sample * 2) >= reqH) {
                sample *= 2;
            }
            opts.inSampleSize = sample;
            // Turns bounds-only mode off so the second decode returns pixels at the chosen sample
            // size.
            opts.inJustDecodeBounds = false;
            return BitmapFactory.decodeFile(path, opts);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Force all pages to be recreated after the list changes
            return POSITION_NONE;
        }
    }
}
