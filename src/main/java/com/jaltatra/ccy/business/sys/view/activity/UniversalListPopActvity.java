/*
 * A popup version of the list picker. It reads the same extras, uses pop-styled layouts, and
 * returns the tapped row's text and id with RESULT_OK. Its title bar holds only the title text,
 * with no back button.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.BaseActivity;

public class UniversalListPopActvity extends BaseActivity implements AdapterView.OnItemClickListener {

    ListView mList;

    ArrayAdapter<String> mAdapter;
    String[] array;
    String[] arrayid;
    String title;

    @Override
    protected void initParams() {
        // The title extra must be passed. A label like "输入类型:" shows as "选择类型".
        title = getIntent().getExtras().getString("title");
        title = title.replace("输入", "选择").replace(":", "");

        array = getIntent().getStringArrayExtra("array");
        // A null array leaves the adapter null, so the list shows only the empty view.
        if (array != null) {
            mAdapter = new ArrayAdapter<String>(this, R.layout.list_universal_list_pop_item, R.id.plan_item_detail, array);
        }

        // Optional ids, indexed by the same position as array, so this array must be at least as
        // long as it.
        arrayid = getIntent().getStringArrayExtra("arrayid");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mList.setAdapter(mAdapter);
        mList.setOnItemClickListener(this);
        mList.setDividerHeight(1);
        mList.setEmptyView(getEmptyView());
    }

    /**
     * A hidden text added beside the list in its parent. The ListView makes it visible whenever it
     * has no items.
     */
    View getEmptyView() {
        TextView tv = new TextView(this);
        tv.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        tv.setText(R.string.normal_null);
        tv.setVisibility(View.GONE);
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getResources().getColor(R.color.universal_text_deepblack));
        tv.setTextSize(getResources().getDimension(R.dimen.textsize_title));
        ((ViewGroup) mList.getParent()).addView(tv);
        return tv;
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_universal_listview_pop);
    }

    @Override
    protected void findViews() {
        mList = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setTitle() {
        TextView title_txt = (TextView) findViewById(R.id.title_txt);
        title_txt.setText(title);
    }

    /*--------- 公用方法 --------- */

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        bundle.putString("value", array[position]);
        if (arrayid != null) {
            bundle.putString("id", arrayid[position]);
        } else {
            // With no id array the row index is returned; for example, row 0 gives "0".
            bundle.putString("id", position + "");
        }
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

}
