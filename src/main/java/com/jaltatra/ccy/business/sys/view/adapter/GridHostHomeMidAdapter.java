/*
 * Shows a fixed grid of eight cells, each with a title from a HostMainConfig and a bundled icon
 * picked by the cell's position. getItem takes the config from the passed list when the list has
 * an entry at that position. Otherwise it looks the config up in HostConstant's getMid2Activity
 * map under the one-based position as a string. getView reuses a GridItem holder kept as the
 * view's tag, then stores the item's URL and the item itself under keyed tags so that code holding
 * the cell view can read them later.
 */
package com.jaltatra.ccy.business.sys.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.jaltatra.ccy.business.sys.domain.HostMainConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GridHostHomeMidAdapter extends BaseAdapter {
	
	HostConstant constant;
	
	/**
	 * The cell icon comes from this array by position, not from the item, so the order here fixes
	 * which icon each cell shows; its eight entries cover positions 0 to 7.
	 */
	int[] iconResIds = {
			R.drawable.ccy_host_home_m1,
			R.drawable.ccy_host_home_m2,
			R.drawable.ccy_host_home_m4,
			R.drawable.ccy_host_home_m3,
			R.drawable.ccy_host_home_m5,
			R.drawable.ccy_host_home_m6,
			R.drawable.ccy_host_home_m7,
			R.drawable.ccy_host_home_m8
	};
	
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
    private LayoutInflater mInflater;
    
    //定义装Item的容器
    private List<HostMainConfig> beans;
    
    //构造函数
    public GridHostHomeMidAdapter(Context context, List<HostMainConfig> beans){
        mInflater=LayoutInflater.from(context);
        this.beans = beans;
        // Supplies the fallback configs that getItem uses for positions the passed list does not
        // reach.
        constant = HostConstant.getInstance(context);
        imageLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.base_default_img)
			.cacheInMemory(true)  
			.cacheOnDisc(true) // 缓存至本地  
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
        
    }

    @Override
    public int getCount() {
    	// The count is fixed at eight whatever the list size, which matches the length of
    	// iconResIds; a shorter list is padded from the HostConstant map.
    	return 8;
    }
    
    public long getItemId(int position) {
        return 0;
    }

	@Override
	public HostMainConfig getItem(int position) {
		// Example: with a list of five configs, position 2 returns beans.get(2), while position 6
		// fails the size check and returns the map entry under key "7".
		return beans.size() <= position ? 
				constant.getMid2Activity().get(String.valueOf(position+1)) : beans.get(position);
	}
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	GridItem gItem;
    	
        //当convertView为空时进行初始化操作
    	if(convertView == null){
            //通过LayoutInflater初始化convertView的内容
            convertView=mInflater.inflate(R.layout.grid_host_home_mid_item, null);

            //初始化Bean
            gItem = new GridItem();
            gItem.image = (ImageView)convertView.findViewById(R.id.iv_icon);
            gItem.title = (TextView)convertView.findViewById(R.id.txt_title);
            convertView.setTag(gItem);
    	}
    	else{
    		//通过getTag获取每个view中存储的变量
    		gItem = (GridItem)convertView.getTag();
    	}
    	
    	HostMainConfig bean = this.getItem(position);
        gItem.title.setText(bean.getTitle());//设置标题
        
		// The icon is indexed by position alone, so a config from the map fallback still gets the
		// icon of its slot.
		gItem.image.setImageResource(iconResIds[position]);//设置图片
        
		// The URL tag lives under R.id._dataid and the whole config under R.id._dataholder,
		// separate from the plain tag that holds the GridItem.
		convertView.setTag(R.id._dataid, bean.getUrl());
		convertView.setTag(R.id._dataholder, bean);
		
        return convertView;
    }
     /**
      * Holder for the cell's two child views, found once at inflation and reused when the view is
      * recycled.
      */
     class GridItem{
    	ImageView image;
    	TextView title;
    }
}
