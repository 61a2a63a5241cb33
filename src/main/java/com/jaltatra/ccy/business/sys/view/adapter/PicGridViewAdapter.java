/*
 * Backs a photo-picking grid: each stored file path becomes a square cell decoded from disk,
 * followed by one add-image cell, with the total capped at collMaxPic. getView builds a new
 * ImageView on every call and sizes it from the grid's current width.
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

public class PicGridViewAdapter extends BaseAdapter{
	private Context context;
	public ArrayList<String> pathList = new ArrayList<String>();	//“+”号永远排在最后一个位置
	private GridView gridView;
	public static int collMaxPic=9;
	public PicGridViewAdapter(Context context,GridView gridView) {
		this.context = context;
		this.gridView = gridView;
	}
	
	@Override
	public int getCount() {
		// Example: 3 paths give 4 cells, the last being the add cell; 8 paths give 9 with the add
		// cell last; 9 or more stay at 9, all photos.
		return (pathList.size()+1) < collMaxPic ? pathList.size()+1 : collMaxPic;	
	}

	@Override
	public Object getItem(int position) {
		// Only valid below pathList.size(); the add-cell position has no path.
		return pathList.get(position);	
	}

	@Override
	public long getItemId(int position) {
		return position;	
	}	
    @Override
	public View getView(int position, View view, ViewGroup viewgroup) {
		int w = gridView.getWidth();
		ImageView imageView = new ImageView(context);
		// 每格宽高为网格宽度的三分之一
		imageView.setLayoutParams(new AbsListView.LayoutParams(w/3-2,w/3-2));		
		// A position equal to the path count is the add cell; lower positions decode the file at
		// that index.
		if(pathList.size() >= position){			
		   if(pathList.size() == position){ //“+”号添加图片，应该放在最后一个位置
		     imageView.setImageResource(R.drawable.base_top_default_addimg);						
		    }else{			
				Bitmap bitmap = BitmapFactory.decodeFile(pathList.get(position));
				imageView.setImageBitmap(bitmap);		
		   }
		}
		return imageView;
	  }


	}
