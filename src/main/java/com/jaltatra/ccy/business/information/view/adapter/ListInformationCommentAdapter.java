/*
 * Shows the comments on an information item, each with an avatar, a name line, the time, the
 * content and a reply button. The name line is built as HTML. For a new reply it is bak3, or a
 * name looked up in UserDao by the commenter id. For an appended reply it is the replier's
 * nickname, or a lookup of bak2, followed by a coloured reply marker and the target. Tapping reply
 * either passes the commenter id to a listener set through setListener or, when none is set, opens
 * UniversalEditActvity for a result.
 */
package com.jaltatra.ccy.business.information.view.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.information.domain.InformationCommentBean;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditActvity;
import com.jaltatra.ccy.core.listener.UniversalListener;
import com.jaltatra.ccy.core.util.DateUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 家校评论列表适配器
 * 
 */
public class ListInformationCommentAdapter extends BaseAdapter{

	/**
	 * Queried from getView whenever a row lacks a usable name, so binding one appended reply can
	 * trigger up to two lookups: one for the replier and one for the target.
	 */
	UserDao userDao = new UserDao();
	Activity activity;
	private List<InformationCommentBean> beans;
	/**
	 * Optional; while it is null, the reply button launches the edit activity instead.
	 */
	UniversalListener mListener;
	
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public ListInformationCommentAdapter(Activity activity,List<InformationCommentBean> beans){
		this.activity=activity;
		this.beans=beans;
		
		imageLoader = ImageLoader.getInstance();
		// Shared by every row: the default head image shows while loading and for an empty URI,
		// images are cached in memory and on disk, and RGB_565 decoding uses two bytes per pixel
		// instead of four.
		options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.ccy_head_default)
		.showImageForEmptyUri(R.drawable.ccy_head_default)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	
	
	@Override
	public int getCount() {
		return beans==null?0:beans.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public InformationCommentBean getItem(int position) {
		return beans.get(position);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(R.layout.list_information_comment_item, null);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.tv_datetime);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_head);
			viewHolder.tvSend = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tvReply = (TextView) convertView.findViewById(R.id.tv_reply);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final InformationCommentBean bean = getItem(position);
		// ImageLoader loads the avatar into the row's ImageView asynchronously using the shared
		// options. The empty onLoadingComplete override behaves the same as the default listener.
		imageLoader.displayImage("http://img.example:8082/app/"+bean.getMidHead(), viewHolder.img, options, new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
			}
		});
		
		String send;
		// bak2 also serves as the replier's id: it is passed to UserDao for appended replies and
		// compared with the commenter to detect a reply to oneself.
		if(StringUtil.isEmpty(bean.getBak2())){//新回复
			send = bean.getBak3();
			if(StringUtil.isEmpty(send)){//无昵称
				send = "";
				UserBean u = userDao.getUserInformation(bean.getCommenter());//根据id查询个人信息
				if(u != null){
					if(StringUtil.isNotEmpty(u.getName())){
						send = u.getName();
					}else if(StringUtil.isNotEmpty(u.getNickname())){
						send = u.getNickname();
					}else{
						// Name, then nickname, then "用户" plus the last four digits of the mobile
						// number; if no user is found, send stays empty.
						send = "用户" + StringUtil.getLast4(u.getMobile());
					}
				}
			}
		}else{//追加回复
			send = bean.getCommenterNickname();//具体回复人的昵称
			if(StringUtil.isEmpty(send)){//取不到昵称，根据id查询个人信息
				send = "";
				UserBean u = userDao.getUserInformation(bean.getBak2());//根据id查询个人信息
				if(u != null){
					if(StringUtil.isNotEmpty(u.getName())){
						send = u.getName();
					}else if(StringUtil.isNotEmpty(u.getNickname())){
						send = u.getNickname();
					}else{
						send = "用户" + StringUtil.getLast4(u.getMobile());
					}
				}
			}
			
			// With no commenter id, the line shows only the replier's name and no target.
			if(StringUtil.isNotEmpty(bean.getCommenter())){//回复谁
				// Only the marker is wrapped in a font tag. For example, replier A answering
				// target B yields A<font color=#5E7B9D> 回复 </font>B, which Html.fromHtml later
				// renders with the marker coloured.
				String f = "<font color=#5E7B9D>%s</font>";
				if(bean.getCommenter().equals(bean.getBak2())){//回复自己
					send += String.format(f," 回复 ")+"自己";
				}else{//回复别人
					if(StringUtil.isEmpty(bean.getBak3())){//回复人无昵称，根据id查询个人信息
						UserBean u = userDao.getUserInformation(bean.getCommenter());//根据id查询个人信息
						// If no user matches the target id, nothing is appended and the line shows
						// only the replier.
						if(u != null){
							if(StringUtil.isNotEmpty(u.getName())){
								send += String.format(f," 回复 ")+u.getName();
							}else if(StringUtil.isNotEmpty(u.getNickname())){
								send += String.format(f," 回复 ")+u.getNickname();
							}else{
								send += String.format(f," 回复 ")+"用户"+StringUtil.getLast4(u.getMobile());
							}
						}
					}else{//回复人有昵称，直接使用昵称
						send += String.format(f," 回复 ")+bean.getBak3();
					}
				}
			}
		}
		
		// A new listener is attached on every bind, so the captured bean always matches the row's
		// current position after recycling.
		viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if(mListener != null){
					mListener.callback(bean.getCommenter());
				}else{
					Intent intent = new Intent(activity, UniversalEditActvity.class);
					intent.putExtra("mode", "5");
					intent.putExtra("id", bean.getCommenter());
					intent.putExtra("title", activity.getResources().getString(R.string.ccy_news_detail_reply));
					// Request code 10 is how the calling activity recognises this result; the
					// mode, id and title extras are passed to the edit screen.
					activity.startActivityForResult(intent,10);
				}
			}
		});
		
		viewHolder.tvDate.setText(DateUtil.getStringByFormat(bean.getComment_time(), DateUtil.dateFormatMDHM_china));
		viewHolder.tvSend.setText(Html.fromHtml(send));
		viewHolder.tvContent.setText(bean.getContent());
		
		// Same keyed tag as in the message list, kept apart from the ViewHolder tag.
		convertView.setTag(R.id._dataholder,bean);
		
		return convertView;
	}

	/**
	 * onClick reads the field when it runs, so a listener set at any time affects the next tap on
	 * any row.
	 */
	public void setListener(UniversalListener mListener) {
		this.mListener = mListener;
	}

	private class ViewHolder {
		TextView tvSend,tvContent,tvDate,tvReply;
		ImageView img;
	}
}
