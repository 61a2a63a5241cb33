/*
 * Lists the news items saved in the local collect table and opens the tapped one in
 * NewsDetailActivity. initParams reads the rows once, passing an empty selection, and onCreate
 * binds them through MineCollectAdapter. The screen reuses the comment screen's layout for its
 * list view.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.mine.view.adapter.MineCollectAdapter;
import com.jaltatra.ccy.business.news.dao.NewsCollectDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.view.activity.NewsDetailActivity;
import com.jaltatra.ccy.core.BaseActivity;

import java.util.List;

/**
 * 个人中心-我的收藏
 */
public class MineCollectActivity extends BaseActivity implements View.OnClickListener {

    ListView mLvNews;
    /**
     * The adapter is built directly on whatever queryToList returns.
     */
    List<NewsBean> listNews;
    MineCollectAdapter mAdapter;

    NewsCollectDao dao = new NewsCollectDao();

    @Override
    protected void initParams() {
        listNews = dao.queryToList("", new String[]{});
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_mine_comment);
    }

    @Override
    protected void findViews() {
        mLvNews = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void setTitle() {
        Button mBtnBack = (Button) findViewById(R.id.btn_back);
        Button mBtnOther = (Button) findViewById(R.id.btn_other);
        TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
        mTxtTitle.setText(R.string.ccy_host_mine_mycollect);
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new MineCollectAdapter(this, listNews);
        mLvNews.setAdapter(mAdapter);
        mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {

                // The tapped NewsBean is read from the view tag stored under _dataholder, not
                // looked up in listNews by position.
                NewsBean bean = (NewsBean) arg1.getTag(R.id._dataholder);
                Intent intent = new Intent(MineCollectActivity.this, NewsDetailActivity.class);
                // The whole bean is passed as an extra, which putExtra accepts only if NewsBean is
                // Serializable or Parcelable.
                intent.putExtra("data", bean);
                intent.putExtra("type", bean.getInfoCls());
                // basetype is the fixed string "66", sent alongside the item's own info class as
                // type.
                intent.putExtra("basetype", "66");
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }
}
