/*
 * Lists message entries, each with an avatar loaded from a path, a title, a date, a digest and an
 * unread badge. The count comes only from the passed list, with no fallback, so a null list shows
 * no rows. The digest depends on the message type: chat and group-chat entries carry a chat
 * message object turned into a digest, and other types carry plain text. Each row stores its type
 * under R.id._dataid and the whole entry under R.id._dataholder, next to the ViewHolder kept in
 * the plain tag.
 */
package com.jaltatra.ccy.business.sys.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.dao.HostMessageDao.MESSAGETYPES;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.jaltatra.ccy.business.sys.domain.HostMessageInfo;
import com.jaltatra.ccy.core.util.CommonUtils;
import com.jaltatra.ccy.core.util.StringUtil;
import com.easemob.chat.EMMessage;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

public class ListHostMessageAdapter extends BaseAdapter {
	
	HostConstant constant;
	
	ImageLoader imageLoader;
	DisplayImageOptions options;
	
    //定义Context
    Context context;
    
    //定义装Item的容器
    private List<HostMessageInfo> beans;
    
    //构造函数
    public ListHostMessageAdapter(Context context, List<HostMessageInfo> beans){
        this.context = context;
        this.beans = beans;
        constant = HostConstant.getInstance(context);
        imageLoader = ImageLoader.getInstance();
		// The default head image shows both while an avatar loads and when its path is empty.
		options = new DisplayImageOptions.Builder()
			.showImageForEmptyUri(R.drawable.ccy_head_default)
			.showImageOnLoading(R.drawable.ccy_head_default)
			.cacheInMemory(true)  
			.cacheOnDisc(true) // 缓存至本地  
			.bitmapConfig(Bitmap.Config.RGB_565)
			.build();
    }

    @Override
    public int getCount() {
       return beans == null ? 0 : beans.size();//.size()为信息内容的条数
    }
    
	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public HostMessageInfo getItem(int position) {
		return beans.get(position);
	}
    
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHolder viewHolder;
    	
        //当convertView为空时进行初始化操作
    	if(convertView == null){
    		viewHolder = new ViewHolder();
            //通过LayoutInflater初始化convertView的内容
            convertView=LayoutInflater.from(context).inflate(R.layout.list_host_message_item, null);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.txt_title);
            viewHolder.tvAbstract = (TextView) convertView.findViewById(R.id.txt_desc);
            viewHolder.tvDatetime = (TextView) convertView.findViewById(R.id.txt_datetime);
            viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_path);
            viewHolder.iRed = (ImageView) convertView.findViewById(R.id.iv_red);
            viewHolder.munread = (RelativeLayout) convertView.findViewById(R.id.lyt_unread);  
            viewHolder.tvunread = (TextView) convertView.findViewById(R.id.txt_unread);  
    		convertView.setTag(viewHolder);
    	}
    	else{
    		//通过getTag获取每个view中存储的变量
    		viewHolder = (ViewHolder)convertView.getTag();
    	}
    	HostMessageInfo bean =  getItem(position);
    	
    	//显示图片
		imageLoader.displayImage(bean.getPath(), viewHolder.img, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view,
					Bitmap loadedImage) {
			}});
        
        // A count that parses to 0 hides the badge with INVISIBLE, which keeps its space in the
        // layout so the row does not shift.
        if( StringUtil.parseInt(bean.getmCount())==0){
        	viewHolder.munread.setVisibility(View.INVISIBLE);
        }else{
        	viewHolder.munread.setVisibility(View.VISIBLE);
        }
        // A count of 999 shows a blank badge; any other count shows the raw count string, not the
        // parsed number.
        if(StringUtil.parseInt(bean.getmCount())==999){
        	viewHolder.tvunread.setText(" ");
        }else{
        	viewHolder.tvunread.setText(bean.getmCount());
        }
        
        // The desc object must be a chat message object for CHAT and CHAT_GROUP and a String for
        // every other type, because each branch casts it without checking.
        if(bean.getType()==MESSAGETYPES.CHAT || bean.getType()==MESSAGETYPES.CHAT_GROUP)
        	viewHolder.tvAbstract.setText(CommonUtils.getMessageDigest((EMMessage)bean.getDesc(), context));
        else
        	viewHolder.tvAbstract.setText((String)bean.getDesc());
        viewHolder.tvTitle.setText(bean.getTitle());
        viewHolder.tvDatetime.setText(bean.getDate());
        
        // The message type is tagged separately so code holding the row view can branch on it
        // without unpacking the bean.
        convertView.setTag(R.id._dataid, bean.getType());
		convertView.setTag(R.id._dataholder, bean);
		
        return convertView;
    }
     private class ViewHolder{
    	 TextView tvTitle; 
    	 TextView tvAbstract;
    	 TextView tvDatetime; 
    	 ImageView img;
    	 ImageView iRed;
    	 RelativeLayout munread; 
    	 TextView tvunread;
    }
}
