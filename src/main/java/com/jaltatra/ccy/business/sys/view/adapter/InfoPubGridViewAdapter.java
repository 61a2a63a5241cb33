/*
 * Shows the paths of picked images as a grid of thumbnails followed by one "add" cell, capped at
 * collMaxPic cells. Each bind builds a new ImageView sized to about a third of the grid's current
 * width. A path cell shows the file decoded from disk, and the cell just past the last path shows
 * the add icon.
 */
package com.jaltatra.ccy.business.sys.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.jaltatra.ccy.R;

import java.util.ArrayList;

/**
 * 信息发布GridView适配器
 */
public class InfoPubGridViewAdapter extends BaseAdapter {
    private Context context;
    private GridView gridView;
	/**
	 * Static, so a change to the cap applies to every instance of this adapter.
	 */
	public static int collMaxPic = 9; //支持选择图片的个数
	/**
	 * Public, so callers add and remove paths directly and the grid reads them on the next bind.
	 */
	public  ArrayList<String> pathList = new ArrayList<String>();

	public InfoPubGridViewAdapter(Context context, GridView gridView){
		this.context = context;
		this.gridView = gridView;
	}
	@Override
	public int getCount() {
		// Example: 3 paths give 4 cells (3 images plus the add cell); 8 paths give 9 cells with
		// the add cell last; 9 paths give 9 cells of images only, so the add cell disappears at
		// the cap.
		return (pathList.size() + 1) < collMaxPic ? pathList.size() + 1 : collMaxPic;
	}

	@Override
	public Object getItem(int position) {
		return pathList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		int width = gridView.getWidth();
		String path = "";
		// A new view is made on every call and convertView is ignored, so no state carries over
		// between cells.
		View view = new ImageView(context);
		// Example: a grid 900 pixels wide gives square cells of 900/3-2 = 298 pixels.
		AbsListView.LayoutParams params = new android.widget.AbsListView.LayoutParams(width/3-2, width/3-2);
		view.setLayoutParams(params);
		// position equal to the path count is the add cell; a smaller position is an image path.
		if(pathList.size() >= position){
			if(pathList.size() == position){
				((ImageView)view).setImageResource(R.drawable.base_top_default_addimg);
			}else{
				path = pathList.get(position);
				Bitmap bitmap = BitmapFactory.decodeFile(path);
				((ImageView)view).setImageBitmap(bitmap);
			}
		}
		return view;
	}
}
