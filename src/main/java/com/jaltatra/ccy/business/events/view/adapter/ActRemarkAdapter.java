/*
 * Builds the rows of an event comment list: avatar, name, unit, shortened time, text and a grid of
 * attached pictures. For each row getView builds image URLs from the bean's comma-separated fields
 * and gives the picture grid a new ActRemarkImageAdapter. Tapping a grid picture opens
 * ImagePagerActivity with all of that grid's URLs and the tapped index. getMidHead and getMinHead
 * pick one entry out of a comma-separated avatar field.
 */
package com.jaltatra.ccy.business.events.view.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.domain.ActBean;
import com.jaltatra.ccy.business.information.view.activity.ImagePagerActivity;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.UtilMethod;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 留言条目适配器
 *
 */
public class ActRemarkAdapter extends BaseAdapter {

    private Context context;
    private ImageLoader imageLoader = ImageLoader.getInstance();
    private DisplayImageOptions options =
            new DisplayImageOptions.Builder().showImageForEmptyUri(R.drawable.ccy_head_default)
                    .showImageOnLoading(R.drawable.ccy_head_default).cacheInMemory(true).cacheOnDisc(true)
                    .bitmapConfig(Bitmap.Config.RGB_565).build();
    private List<ActBean> listBean = new ArrayList<ActBean>();

    public ActRemarkAdapter(Context context, List<ActBean> list) {
        this.context = context;
        this.listBean = list;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty one, so no rows are requested.
        return (null == listBean) ? 0 : listBean.size();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.unionact_remark_list_item, null);
            viewHolder.picGV = (GridView) convertView.findViewById(R.id.act_remark_pic);
            viewHolder.userPic = (ImageView) convertView.findViewById(R.id.act_remarker_iv);
            viewHolder.title = (TextView) convertView.findViewById(R.id.act_remarker_name);
            viewHolder.unit = (TextView) convertView.findViewById(R.id.act_remark_from);
            viewHolder.time = (TextView) convertView.findViewById(R.id.act_remark_time);
            viewHolder.content = (TextView) convertView.findViewById(R.id.act_remark_content_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Uses the second comma-separated avatar entry when there is one, otherwise the first.
        String userPic = "http://www.app-server.example:8082/media//" + getMidHead(getItem(position).getActRemarkCreaterPic());
        String remarkPics = getItem(position).getActRemarkPic();
        // A null or empty list hides the grid with GONE so it takes no space in the row.
        List<String> picList = UtilMethod.strToArrayList(remarkPics);
        if (picList == null || picList.size() <= 0) {
            viewHolder.picGV.setVisibility(View.GONE);
        } else {
            ArrayList<String> picUrls = new ArrayList<String>();
            for (String pic : picList) {
                // Comment pictures use a different base path than avatars.
                picUrls.add("http://www.app-server.example:8082/ccy//" + pic);
            }
            // A new image adapter is made on each bind, because a recycled row's grid still holds
            // the previous row's pictures.
            ActRemarkImageAdapter picAdapter = new ActRemarkImageAdapter(context, viewHolder.picGV);
            picAdapter.setImageData(picUrls);
            viewHolder.picGV.setAdapter(picAdapter);
            viewHolder.picGV.setOnItemClickListener(imageItemclicklistener);
            viewHolder.picGV.setVisibility(View.VISIBLE);
        }

        imageLoader.displayImage(userPic, viewHolder.userPic, options);
        viewHolder.title.setText(getItem(position).getActRemarkCreaterName());
        Log.e(
                "",
                getItem(position).getActRemarkTime()
                        + " length " + getItem(position).getActRemarkTime().length());
        // Characters 5 to 15 of a time such as yyyy-MM-dd HH:mm:ss give MM-dd HH:mm, dropping the
        // year and seconds; the string must have at least 16 characters or substring throws.
        String time = getItem(position).getActRemarkTime().substring(5, 16);
        viewHolder.time.setText(time);
        viewHolder.content.setText(getItem(position).getActRemarkContent());

        String unit = getItem(position).getActRemarkCreaterUnit();
        // A null or empty unit clears the text, so a recycled row shows no unit left from before.
        if (null == unit || unit.equals("")) {
            viewHolder.unit.setText("");
        } else {
            viewHolder.unit.setText("来自" + unit);
        }
        convertView.setTag(R.id.act_title, getItem(position));

        return convertView;
    }

    private class ViewHolder {
        GridView picGV;
        ImageView userPic;
        TextView title;
        TextView unit;
        TextView time;
        TextView content;
    }

    private AdapterView.OnItemClickListener imageItemclicklistener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> av, View v, int postion, long id) {
            // The tapped grid's own adapter supplies the URLs, so the pager gets every picture of
            // this comment in order, including any beyond the nine shown.
            ActRemarkImageAdapter adp = (ActRemarkImageAdapter) av.getAdapter();
            String[] imageurls = new String[adp.getImageData().size()];
            adp.getImageData().toArray(imageurls);
            Intent intent = new Intent(context, ImagePagerActivity.class);
            intent.putExtra("com.nostra13.example.universalimageloader.IMAGES", imageurls);
            intent.putExtra("com.nostra13.example.universalimageloader.IMAGE_POSITION", postion);
            context.startActivity(intent);
        }
    };

    @JsonIgnore
    public String getMidHead(String pic) {
        if (StringUtil.isNotEmpty(pic)) {
            String[] ahead = pic.split(",");
            if (ahead.length > 1)
            {
                return ahead[1];
            }
        }
        return getMinHead(pic);

    }

    @JsonIgnore
    public String getMinHead(String pic) {
        if (StringUtil.isNotEmpty(pic)) {
            String[] ahead = pic.split(",");
            if (ahead.length > 0)
            {
                return ahead[0];
            }
        }
        return pic;

    }
}
