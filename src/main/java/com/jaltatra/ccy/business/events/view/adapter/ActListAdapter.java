/*
 * Fills each row of the event list from an ActBean: cover image, title, place, sign-up count, a
 * today/tomorrow badge, a status line and a date range. getView inflates or reuses a row through a
 * ViewHolder, then calls showInvisibleImage, which parses the bean's begin and end times and
 * writes the badge, status and date text. getView then sets the remaining fields and tags the row
 * with its bean and date text. The DateTime and string fields are scratch values overwritten for
 * every row, so they only describe the row built most recently.
 */
package com.jaltatra.ccy.business.events.view.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.domain.ActBean;
import com.jaltatra.ccy.core.util.TimeUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class ActListAdapter extends BaseAdapter {

    /**
     * The one-argument constructor leaves this empty; the two-argument one keeps a reference to
     * the caller's list.
     */
    private List<ActBean> listBean = new ArrayList<ActBean>();
    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options =
            new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.base_default_img).cacheInMemory(true)
                    .cacheOnDisc(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    private DateTime beginTime;
    private DateTime endTime;
    private DateTime currTime;
    /**
     * Begin and end times must be in exactly this pattern, or DateTime.parse throws while the row
     * is built.
     */
    private DateTimeFormatter format = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm:ss");
    private String weekString;
    /**
     * Date text written by the latest showInvisibleImage call; getView reads it right afterwards
     * to tag the row.
     */
    private String stringOnPic;

    public ActListAdapter(Context context) {
        this.context = context;
    }

    public ActListAdapter(Context context, List<ActBean> list) {
        this.context = context;
        this.listBean = list;
    }

    @Override
    public int getCount() {
        return listBean.size();
    }

    @Override
    public ActBean getItem(int position) {
        return listBean.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;

        if (null == convertView) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.unionact_list_item, null);
            viewHolder.imgAct = (ImageView) convertView.findViewById(R.id.act_image);
            viewHolder.imgDate = (ImageView) convertView.findViewById(R.id.act_time_icon);
            viewHolder.tvDate = (TextView) convertView.findViewById(R.id.act_time);
            viewHolder.tvTitle = (TextView) convertView.findViewById(R.id.act_title);
            viewHolder.tvPlace = (TextView) convertView.findViewById(R.id.act_place);
            viewHolder.tvStatus = (TextView) convertView.findViewById(R.id.act_status);
            viewHolder.tvJoinNum = (TextView) convertView.findViewById(R.id.act_join_num);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Runs before the fields below; it also sets the join count, but the text set further down
        // in getView replaces it.
        showInvisibleImage(viewHolder, position);

        String infoFile = getItem(position).getActImage();
        if (infoFile != null && !"".equals(infoFile)) {
            // getActImage may hold several comma-separated paths, and only the first is shown.
            infoFile = infoFile.split(",")[0];
        }
        // Checked again because the first entry can itself be empty, as in ",b.jpg", which then
        // falls back to the default image.
        if (infoFile != null && !"".equals(infoFile)) {
            imageLoader.displayImage("http://www.app-server.example:8082/media//" + infoFile, viewHolder.imgAct,
                    options);
        } else {
            viewHolder.imgAct.setImageResource(R.drawable.base_default_img);
        }
        viewHolder.tvTitle.setText(getItem(position).getActName());
        viewHolder.tvPlace.setText(getItem(position).getActAdd());
        viewHolder.tvJoinNum.setText("已有" + getItem(position).getActjoinNum() + "人报名参加");
        // Keyed tags keep the bean and date text on the row view, so code holding only the view
        // can get them back.
        convertView.setTag(R.id.act_title, getItem(position));
        convertView.setTag(R.id.act_my_view, stringOnPic);
        return convertView;
    }

    private int showInvisibleImage(ViewHolder vHolder, int position) {
        beginTime = DateTime.parse(getItem(position).getActBeTime(), format);
        endTime = DateTime.parse(getItem(position).getActEndTime(), format);
        currTime = DateTime.parse(TimeUtil.currentTime(System.currentTimeMillis()), format);
        int dayInfo = getItem(position).getActDayTip();
        // actDayTip 1 shows the today badge and 2 the tomorrow badge; any other value hides the
        // badge with INVISIBLE, so it still takes up its space.
        if (dayInfo == 1) {
            vHolder.imgDate.setVisibility(View.VISIBLE);
            vHolder.imgDate.setBackground(context.getResources().getDrawable(R.drawable.act_today));
        } else if (dayInfo == 2) {
            vHolder.imgDate.setVisibility(View.VISIBLE);
            vHolder.imgDate.setBackground(context.getResources().getDrawable(R.drawable.act_tomo));
        } else {
            vHolder.imgDate.setVisibility(View.INVISIBLE);
        }
        int currStatus = getItem(position).getActCurrStatus();
        // Status 1 means sign-up is open, and its text also depends on actisNeedSign; 2 to 4 map
        // to closed, running and ended, and any other value clears the text.
        if (currStatus == 1) {
            if (getItem(position).getActisNeedSign() == 1) {
                vHolder.tvStatus.setText("火热报名中");
            }
            else if (getItem(position).getActisNeedSign() == 2){
                vHolder.tvStatus.setText("我参与，我开心");
            }else{
                vHolder.tvStatus.setText("");
            }
        } else if (currStatus == 2) {
            vHolder.tvStatus.setText("报名已截止");
        } else if (currStatus == 3) {
            vHolder.tvStatus.setText("活动开展中");
        } else if (currStatus == 4) {
            vHolder.tvStatus.setText("活动已结束");
        }
        else{
            vHolder.tvStatus.setText("");
        }

        weekString = TimeUtil.getWeek(beginTime);
        // daysBetween counts whole 24-hour days, so an event from 20:00 to 09:00 the next morning
        // gives 0 and uses the single-day format.
        Days begingEnd = Days.daysBetween(beginTime, endTime);
        String beginhm = TimeUtil.getHHMM(beginTime);
        String beginmd = TimeUtil.getMMDD(beginTime);
        String endhm = TimeUtil.getHHMM(endTime);
        String endmd = TimeUtil.getMMDD(endTime);
        // Single-day events show the date and weekday above a time range; longer ones show both
        // dates above the start and end times.
        if (begingEnd.getDays() == 0) {
            stringOnPic = beginmd + " " + weekString + "\n" + beginhm + " ~ " + endhm;
        }
        else{
            stringOnPic = beginmd + " ~  " + endmd + "\n" + beginhm + " ~ " + endhm;
        }
        vHolder.tvDate.setText(stringOnPic);
        vHolder.tvJoinNum.setText(String.format(context.getString(R.string.act_join_num),
                getItem(position).getActjoinNum()));
        return 0;
    }

    private class ViewHolder {
        ImageView imgAct;
        ImageView imgDate;
        TextView tvDate;
        TextView tvTitle;
        TextView tvPlace;
        TextView tvStatus;
        TextView tvJoinNum;
    }

}
