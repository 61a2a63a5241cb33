/*
 * Binds a list of news comments to the rows of an AdapterView. Each row shows the commenter's
 * avatar, loaded through Universal Image Loader, plus a display name built from the comment and
 * local user records, the comment time and text, and a reply button. getView reuses rows through a
 * ViewHolder stored as the view tag. The reply button hands the comment to a listener set with
 * setListener; if none is set, it opens an edit screen for a result on the host activity.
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

public class ListNewsCommentCDAdapter extends BaseAdapter {
	UserDao userDao = new UserDao();
	Activity activity;
	private List<NewsCommentBean> beans;
	HostConstant constant;
	ImageLoader imageLoader;
	DisplayImageOptions options;

	public ListNewsCommentCDAdapter(Activity ctx, List<NewsCommentBean> beans) {
		super();
		this.activity = ctx;
		this.beans = beans;
		constant = HostConstant.getInstance(ctx);
		imageLoader = ImageLoader.getInstance();
		// Avatars show the default head drawable while loading and when the URI is empty. RGB_565
		// uses two bytes per pixel instead of four, and images are cached in memory and on disc.
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ccy_head_default)
				.showImageOnLoading(R.drawable.ccy_head_default)
				.cacheInMemory(true).cacheOnDisc(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getItem is never asked for a row while no list is set.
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		final ViewHolder holder;
		// A fresh row is inflated only when there is no view to recycle. Its child views are kept
		// in a ViewHolder tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(activity).inflate(
					R.layout.list_news_comment_item, null);
			holder.tvTitle = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tvDatetime = (TextView) convertView
					.findViewById(R.id.tv_datetime);

			holder.tvDesc = (TextView) convertView
					.findViewById(R.id.tv_content);

			holder.tvReply = (TextView) convertView
					.findViewById(R.id.tv_reply);

			holder.img = (ImageView) convertView.findViewById(R.id.iv_head);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final NewsCommentBean bean = getItem(position);
		// loadPic
		imageLoader.displayImage("http://app.example:8082/ccy/" + bean.getMidHead(),
				holder.img, options, new SimpleImageLoadingListener() {

					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {

					}
				});
		// The title is built as HTML: the commenter's name, then optionally a colored reply marker
		// and the replied-to name.
		String markUserName = "";
		// 设置评论者名字和电话号码

		if (StringUtil.isEmpty(bean.getBak3())) {
			UserBean u = userDao.getUserInformation(bean.getCommenter());
			if (u != null) {
				if (StringUtil.isNotEmpty(u.getName())) {
					markUserName = u.getName();
				} else {
					if (StringUtil.isNotEmpty(u.getNickname())) {
						markUserName = u.getNickname();
					} else {
						markUserName = "用户"
								+ StringUtil.getLast4(u.getMobile());
					}
				}

			}
		} else {
			markUserName = bean.getBak3();
		}

		// 设置被评论者名字和电话号码
		if (StringUtil.isNotEmpty(bean.getBak1())) {
			// Html.fromHtml below renders this font tag as colored text.
			String format = "<font color=#5E7B9D>%s</font>";
			if (bean.getBak1().equals(bean.getBak3())) {
				// 回复自己的话
				markUserName = markUserName + String.format(format, " 回复 ")
						+ "自己";
			} else {
				if (StringUtil.isEmpty(bean.getBak1())) {
					// 回复人姓名
					UserBean u = userDao.getUserInformation(bean.getBak2());
					if (u != null) {
						if (StringUtil.isNotEmpty(u.getName())) {
							markUserName = markUserName
									+ String.format(format, " 回复 ")
									+ u.getName();
						} else {
							if (StringUtil.isNotEmpty(u.getNickname())) {
								markUserName = markUserName
										+ String.format(format, " 回复 ")
										+ u.getNickname();
							} else {
								markUserName = markUserName
										+ String.format(format, " 回复 ")
										+ StringUtil
												.getLast4("用户" + u.getMobile());
							}
						}

					}
				} else {
					markUserName = markUserName + String.format(format, " 回复 ")
							+ bean.getBak1();
				}
			}

		}

		// The click listener is reset on each bind, so a recycled row always acts on the bean of
		// its current position.
		holder.tvReply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a listener, the comment id and commenter go to the callback. Otherwise the
				// edit screen starts with mode 5 and the commenter id, and its result returns to
				// the host activity's onActivityResult with request code 10.
				if(mListener!=null){
					mListener.callback(bean.getComment_id(), bean.getCommenter());
				}else {
					Intent i = new Intent(activity, UniversalEditActvity.class);
					i.putExtra("mode", "5");
					i.putExtra("id", bean.getCommenter());
					i.putExtra("title", activity.getResources().getString(R.string.ccy_news_detail_reply));
					activity.startActivityForResult(i, 10);
				}
				
			}
		});
		holder.tvTitle.setText(Html.fromHtml(markUserName));
		holder.tvDatetime.setText(DateUtil.getStringByFormat(
				bean.getComment_time(), DateUtil.dateFormatMDHM_china));
		holder.tvDesc.setText(bean.getContent());
		// The bound bean is also stored under the _dataholder key, separate from the ViewHolder
		// tag, so code holding only the row view can recover its comment.
		convertView.setTag(R.id._dataholder, bean);
		return convertView;
	}

	private class ViewHolder {
		ImageView img;
		TextView tvTitle, tvDatetime,tvReply, tvDesc;
	}
	
	/**
	 * The next click reads this field, so setting it after rows are shown needs no rebind.
	 */
	public void setListener(UniversalListener mListener) {
		this.mListener = mListener;
	}

	UniversalListener mListener;
}
