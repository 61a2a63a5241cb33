/*
 * Renders comments as rows with an avatar, a name line, a time, the content and a reply button.
 * The name line is built as HTML: without bak2 it names the user in commenter, with bak2 it names
 * the user in bak2 followed by a colored " 回复 " and the user in commenter. Any missing name is
 * looked up in the local UserDao, trying the name, then the nickname, then "用户" plus
 * StringUtil.getLast4 of the mobile. A reply tap goes to the listener set by setListener, or
 * otherwise opens UniversalEditActvity from the hosting activity.
 */
package com.jaltatra.ccy.business.news.view.adapter;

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
import com.jaltatra.ccy.business.news.domain.NewsCommentBean;
import com.jaltatra.ccy.business.sys.domain.HostConstant;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditActvity;
import com.jaltatra.ccy.core.listener.UniversalListener;
import com.jaltatra.ccy.core.util.DateUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * 群闻评论列表使用适配
 */
public class ListNewsCommentAdapter extends BaseAdapter {

    Activity activity;
    private List<NewsCommentBean> beans;// 传入来的数据
    // 查看更多要用的常量
    HostConstant constant;
    DisplayImageOptions options;
    ImageLoader imageLoader;
    /**
     * Stays null unless setListener is called, and then a reply tap opens the editor.
     */
    UniversalListener mListener;

    public ListNewsCommentAdapter(Activity activity, List<NewsCommentBean> beans) {
	this.activity = activity;
	this.beans = beans;
	// 查看更多要用的常量
	constant = HostConstant.getInstance(activity);
	imageLoader = ImageLoader.getInstance();
	options = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.ccy_head_default)
		.showImageOnLoading(R.drawable.ccy_head_default)
		.cacheInMemory(true).cacheOnDisc(true)
		.bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
	// A null list gives zero rows; getItem has no guard, so it only works for positions below this
	// count.
	return beans == null ? 0 : beans.size();
    }

    @Override
    public long getItemId(int position) {
	return 0;
    }

    @Override
    public NewsCommentBean getItem(int position) {
	return beans.get(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
	ViewHolder viewHolder;
	if (convertView == null) {
	    viewHolder = new ViewHolder();

	    convertView = LayoutInflater.from(activity).inflate(
		    R.layout.list_news_comment_item, null);

	    viewHolder.tvTitle = (TextView) convertView
		    .findViewById(R.id.tv_name);
	    viewHolder.tvDatetime = (TextView) convertView
		    .findViewById(R.id.tv_datetime);
	    viewHolder.tvDesc = (TextView) convertView
		    .findViewById(R.id.tv_content);
	    viewHolder.tvReply = (TextView) convertView
		    .findViewById(R.id.tv_reply);
	    viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_head);

	    convertView.setTag(viewHolder);
	} else {
	    viewHolder = (ViewHolder) convertView.getTag();
	}

	final NewsCommentBean bean = getItem(position);

	// display 头像
	imageLoader.displayImage("http://www.news-host.example:8082/ccy/" + bean.getMidHead(),//小头像
		viewHolder.img, options, new SimpleImageLoadingListener() {

		    @Override
		    public void onLoadingComplete(String imageUri, View view,
			    Bitmap loadedImage) {
		    }
		});

	//拼接用户  回复 用户信息,可以获取多颜色字串，需要转化html<>语句
	String nickName="";
	// Top-level comment: bak3 holds the commenter's display name, and the UserDao is used only
	// when bak3 is empty.
	if (StringUtil.isEmpty(bean.getBak2())) {//无二级评论
	    if (StringUtil.isEmpty(bean.getBak3())) {//评论人昵称为空时
		// When no user is found, nickName stays "" and the title is blank.
		UserBean user=userDao.getUserInformation(bean.getCommenter());
		if (user!=null) {
		    if (StringUtil.isNotEmpty(user.getName())){
			nickName=user.getName();
		    }else if (StringUtil.isNotEmpty(user.getNickname())) {
			nickName=user.getNickname();
		    }else  {
			nickName="用户"+StringUtil.getLast4(user.getMobile());
		    }
		}
	    }else {//评论人昵称不空时
		nickName=bean.getBak3();
	    } 
	}else {//有二级评论时，拼接用户  回复 用户信息
	    // Second-level comment: the author is the user in bak2, and commentername is used when it
	    // is set.
	    if (StringUtil.isEmpty(bean.getCommentername())) {
		UserBean user=userDao.getUserInformation(bean.getBak2());
		if (user!=null) {
		    if (StringUtil.isNotEmpty(user.getName())){
			nickName=user.getName();
		    }else if (StringUtil.isNotEmpty(user.getNickname())) {
			nickName=user.getNickname();
		    }else  {
			nickName="用户"+StringUtil.getLast4(user.getMobile());
		    }
		}
	    }else {
		nickName=bean.getCommentername();
	    }
	    // The reply part is added only when commenter is set.
	    if (StringUtil.isNotEmpty(bean.getCommenter())) {
		// Html.fromHtml later turns this font tag into colored text.
		String colorStr="<font color=#5E7B9D>%s</font>";
		// Self-reply: with bak2 and commenter both "u1", the line reads "<name> 回复 自己".
		if (bean.getBak2().equals(bean.getCommenter())) {
		    nickName+=String.format(colorStr,
			    " 回复 ")+"自己";
		}else if (StringUtil.isEmpty(bean.getBak3())) {
		    //bak3为空时，从本地查找被回复的用户
		    UserBean user= userDao.getUserInformation(bean.getCommenter());
		    // If the replied-to user is unknown locally, nothing is appended and only the author's
		    // name shows.
		    if (user!=null) {
			if (StringUtil.isNotEmpty(user.getName())){
			    nickName+=String.format(colorStr,
				    " 回复 ")+user.getName();
			}else if (StringUtil.isNotEmpty(user.getNickname())) {
			    nickName+=String.format(colorStr,
				    " 回复 ")+user.getNickname();
			}else  {//电话处理
			    nickName+=String.format(colorStr,
				    " 回复 ")+"用户"+StringUtil.getLast4(user.getMobile());
			}
		    }
		}else {
		    // A non-empty bak3 is taken as the replied-to user's name.
		    nickName+=String.format(colorStr, " 回复 ")+
			    bean.getBak3();
		}
	    }
	 }
	
	//回复
	viewHolder.tvReply.setOnClickListener(new View.OnClickListener() {
	    
	    @Override
	    public void onClick(View v) {
		if (mListener!=null) {
		    // The listener gets the commenter id and decides how to reply.
		    mListener.callback(bean.getCommenter());
		}else {
		    //调用发布模块，回复信息
		Intent intent = new Intent(activity,
			UniversalEditActvity.class);
		intent.putExtra("mode", "5");
		intent.putExtra("id", bean.getCommenter());//被回复的评论人
		intent.putExtra("title", activity.getResources()
			.getString(R.string.ccy_news_detail_reply));
		// Code 10 is delivered to the hosting activity's onActivityResult.
		activity.startActivityForResult(intent, 10);
		}
	    }
	});

	// 标题联系人日期标记
	viewHolder.tvTitle.setText(Html.fromHtml(nickName));
	// The comment time is formatted with DateUtil's month-day-hour-minute pattern.
	viewHolder.tvDatetime.setText(DateUtil.getStringByFormat(
		bean.getComment_time(), DateUtil.dateFormatMDHM_china));

	// 摘要
	viewHolder.tvDesc.setText(bean.getContent());

	// The bean is stored under R.id._dataholder so click handlers can read the row's comment.
	convertView.setTag(R.id._dataholder, bean);
	return convertView;
    }

    /**
     * Though declared after getView, this initializer runs while the adapter is constructed,
     * before any getView call.
     */
    UserDao userDao = new UserDao();

    private class ViewHolder {
	ImageView img;
	TextView tvTitle;
	TextView tvDesc;
	TextView tvDatetime;
	TextView tvReply;
    }
    
    /**
     * The reply handler reads the field at tap time, so a listener set after rows are drawn still
     * applies.
     */
    public void setListener(UniversalListener mListener) {
	this.mListener = mListener;
    }

}
