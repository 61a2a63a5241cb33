/*
 * Lists information messages, one row per InformationBean, filling a recycled row layout through a
 * ViewHolder. Each row gets a category title chosen from info_cls, a fixed icon, a month-day and
 * an hour-minute rendering of the creation time, sender and receiver lines built from string
 * templates, the content text and a comment count. The bean itself is attached to the row view
 * under a keyed tag.
 */
package com.jaltatra.ccy.business.information.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.core.util.DateUtil;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.List;

/**
 * 家校信息列表适配器
 * 
 */
public class ListInformationAdapter extends BaseAdapter{

	/**
	 * 上下文对象
	 */
	Context context;
	/**
	 * 数据集合
	 */
	private List<InformationBean> beans;

	/**
	 * 构造方法
	 * @param context
	 * @param beans
	 */
	public ListInformationAdapter(Context context,List<InformationBean> beans){
		this.context=context;
		this.beans=beans;
	}
	
	/**
	 * 获取消息Item的总数
	 */
	@Override
	public int getCount() {
		// A null list gives zero rows.
		return beans==null?0:beans.size();
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 获取消息对象
	 */
	@Override
	public InformationBean getItem(int position) {
		return beans.get(position);
	}

	/**
	 * 获取消息复用View
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;

		// Child views are looked up only when a row is first inflated; a recycled row reuses the
		// holder stored in its tag, so the tag must be set before the view is returned.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.list_information_item, null);
			viewHolder.tvDate = (TextView) convertView.findViewById(R.id.txt_date);
			viewHolder.img = (ImageView) convertView.findViewById(R.id.iv_path);
			viewHolder.iunread = (ImageView) convertView.findViewById(R.id.iv_unread);
			viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.txt_title);
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.txt_time);
			viewHolder.tvSend = (TextView) convertView.findViewById(R.id.txt_sender);
			viewHolder.tvRecevie = (TextView) convertView.findViewById(R.id.txt_receive);
			
			viewHolder.tvContent = (TextView) convertView.findViewById(R.id.tv_content);
			viewHolder.tvPlCount = (TextView) convertView.findViewById(R.id.tv_plcount);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		InformationBean bean = getItem(position);
		// Codes "1", "2" and "3" select the home, school and tag titles; any other value,
		// including null, falls back to the home title. All four branches set the same icon.
		if("1".equals(bean.getInfo_cls())){
			viewHolder.tvTitle.setText(R.string.ccy_information_type_home);
			viewHolder.img.setImageResource(R.drawable.ccy_message_list_news);
		}else if("2".equals(bean.getInfo_cls())){
			viewHolder.tvTitle.setText(R.string.ccy_information_type_school);
			viewHolder.img.setImageResource(R.drawable.ccy_message_list_news);
		}else if("3".equals(bean.getInfo_cls())){
			viewHolder.tvTitle.setText(R.string.ccy_information_type_tag);
			viewHolder.img.setImageResource(R.drawable.ccy_message_list_news);
		}else{
			viewHolder.tvTitle.setText(R.string.ccy_information_type_home);
			viewHolder.img.setImageResource(R.drawable.ccy_message_list_news);
		}
		// The unread marker is hidden on every bind, which also clears whatever state a recycled
		// row carried.
		viewHolder.iunread.setVisibility(View.INVISIBLE);
		// The same creation time is formatted twice, as month-day here and as hour-minute in the
		// time column below.
		viewHolder.tvDate.setText(DateUtil.getStringByFormat(
				bean.getInfo_createtime(), DateUtil.dateFormatMD));
		viewHolder.tvTime.setText(DateUtil.getStringByFormat(bean.getInfo_createtime(), DateUtil.dateFormatHM));
		// The resource string is a format template whose placeholder receives the creator's name;
		// the receive line below fills its template with the receiver name the same way.
		viewHolder.tvSend.setText(String.format(context.getResources().getString(R.string.ccy_information_list_sender),bean.getCreatorName()));
		viewHolder.tvRecevie.setText(String.format(context.getResources().getString(R.string.ccy_information_list_receive),bean.getInfo_receive_name()));
		viewHolder.tvContent.setText(bean.getInfo_content());
		// The count is parsed to an int and then turned back into text by concatenating it with an
		// empty string; what appears for empty or non-numeric counts depends on
		// StringUtil.parseInt.
		viewHolder.tvPlCount.setText(StringUtil.parseInt(bean.getPlcount())+"");
		
		// The bean is stored under the _dataholder key, so it does not overwrite the ViewHolder
		// kept in the plain tag.
		convertView.setTag(R.id._dataholder,bean);
		
		return convertView;
	}

	/**
	 * 创建复用对象
	 *
	 */
	private class ViewHolder {
		TextView tvTitle, tvTime, tvSend, tvRecevie, tvDate,tvContent,tvPlCount;
		ImageView img, iunread;
	}
}
