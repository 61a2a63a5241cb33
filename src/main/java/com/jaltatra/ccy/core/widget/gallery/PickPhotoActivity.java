/*
 * Lists every external MediaStore image path, newest first, in initParams, marks the ones already
 * in Bimp.selectedPaths, and shows them as grid cells. Taps toggle an item's flag within the
 * PicGridViewAdapter.collMaxPic limit. The picks live only in items until Done replaces
 * Bimp.selectedPaths with them; back finishes without touching Bimp.
 */
package com.jaltatra.ccy.core.widget.gallery;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.adapter.PicGridViewAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机图库中多选图片：完成时把所选路径放入 Bimp.selectedPaths，以结果码 1 返回
 */
public class PickPhotoActivity extends BaseActivity implements View.OnClickListener {

    /**
     * One entry per gallery row, in cursor order; list position is grid position.
     */
    List<ImageItem> items = new ArrayList<ImageItem>();
    GridView mGvImg;
    PhotoAdapter mAdapter = new PhotoAdapter();

    @Override
    protected void initParams() {
        // There is no selection filter, so every indexed external image is listed, newest
        // DATE_ADDED first.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[] { MediaStore.Images.Media.DATA }, null, null,
                MediaStore.Images.Media.DATE_ADDED + " desc");
        // A null cursor leaves the grid empty.
        if (cursor == null) {
            return;
        }
        while (cursor.moveToNext()) {
            ImageItem item = new ImageItem();
            item.imagePath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            // Restores earlier picks; a stored path missing from the gallery is not shown, and
            // Done drops it.
            item.isSelected = Bimp.selectedPaths.contains(item.imagePath);
            items.add(item);
        }
        cursor.close();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.base_photo_pick);
    }

    @Override
    protected void findViews() {
        mGvImg = (GridView) findViewById(R.id.gridview);
        mGvImg.setAdapter(mAdapter);
        mGvImg.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageItem item = items.get(position);
                // Deselecting always works. selected() rescans every item, and a tap that would
                // exceed the limit only shows the toast, e.g. the tenth tap with a limit of 9.
                if (!item.isSelected && selected().size() >= PicGridViewAdapter.collMaxPic) {
                    ToastUtils.show("最多选择" + PicGridViewAdapter.collMaxPic + "张图片");
                    return;
                }
                item.isSelected = !item.isSelected;
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void setTitle() {
        ((TextView) findViewById(R.id.title_txt)).setText(R.string.base_photo_pick_title);
        Button mBtnOther = (Button) findViewById(R.id.btn_other);
        // The title bar's extra button acts as Done.
        mBtnOther.setText(R.string.ccy_reg_btn_complete);
        mBtnOther.setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
    }

    /**
     * Paths come back in list order, newest first, not in tap order.
     */
    List<String> selected() {
        List<String> paths = new ArrayList<String>();
        for (ImageItem item : items) {
            if (item.isSelected) {
                paths.add(item.imagePath);
            }
        }
        return paths;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_other) {
            // Clearing, then adding, leaves Bimp with exactly this screen's picks, deselections
            // included.
            Bimp.selectedPaths.clear();
            Bimp.selectedPaths.addAll(selected());
            // Only Done sets result 1; back leaves RESULT_CANCELED.
            setResult(1);
        }
        finish();
    }

    class PhotoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public ImageItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                // A third of the grid width minus 2, e.g. a width of 720 gives 238 px squares.
                // Before the grid is measured its width is 0, so views built then fall back to
                // match-parent by 200 and keep that size when reused.
                int w = mGvImg.getWidth() / 3 - 2;
                imageView = new ImageView(PickPhotoActivity.this);
                imageView.setLayoutParams(new AbsListView.LayoutParams(w > 0 ? w : AbsListView.LayoutParams.MATCH_PARENT, w > 0 ? w : 200));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setPadding(6, 6, 6, 6);
            }
            ImageLoader.getInstance().displayImage("file://" + getItem(position).imagePath, imageView);
            // Selection shows only as the background around the 6 px padding.
            imageView.setBackgroundResource(getItem(position).isSelected ? R.color.app_color_nor
                    : R.color.transparent);
            return imageView;
        }
    }
}
