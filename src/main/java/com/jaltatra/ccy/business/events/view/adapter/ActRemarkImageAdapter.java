/*
 * Shows up to nine comment pictures as square ImageViews in a GridView. setImageData stores the
 * URL list and sets the grid to one, two or three columns by picture count, and getView sizes each
 * cell from the grid's measured width.
 */
package com.jaltatra.ccy.business.events.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jaltatra.ccy.core.BaseApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

/**
 * 动态 (List) 里的图片适配器，最多9张图片，均为方形，且左右间距为2px，无圆角
 *
 */
public class ActRemarkImageAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<String> data = new ArrayList<String>();
    private int width;

    private GridView gridView;

    public ActRemarkImageAdapter(Context context, GridView gridView) {
        this.context = context;
        this.gridView = gridView;
    }

    public ArrayList<String> getImageData() {
        return data;
    }

    public void setImageData(ArrayList<String> data) {
        this.data = data;
        // An empty list leaves the column count unchanged.
        if (data.size() == 1) {
            gridView.setNumColumns(1);
        } else if (data.size() == 2) {
            gridView.setNumColumns(2);
        } else if (data.size() >= 3) {
            gridView.setNumColumns(3);
        }
    }

    @Override
    public int getCount() {
        // At most nine cells are shown; any extra URLs stay in data and are still returned by
        // getImageData.
        return data.size() < 9 ? data.size() : 9;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ImageView imageview = null;
        if (convertView == null) {
            // The image is loaded only when a new view is made; a recycled convertView is returned
            // as it is.
            imageview = new ImageView(context);
            String path = data.get(position);
            ImageLoader.getInstance().displayImage(path, imageview,
                    BaseApplication.getRoundedImageOptions(0));
            convertView = imageview;
            width = parent.getMeasuredWidth();

            // A 300 px wide grid gives 300 / 3 - 2 = 98 px square cells, the same size whatever
            // the column count.
            convertView.setLayoutParams(new AbsListView.LayoutParams(width / 3 - 2, width / 3 - 2));
        }
        return convertView;
    }
}
