/*
 * Lists the followed public accounts as a plain list, with no letter markers or search header,
 * using PublicMyListNoLetterAdapter. onCreate binds the adapter to one listNews instance and
 * starts a sync request. loadData refills that same instance on every resume and when the sync
 * answers, then notifies the adapter. Row clicks open a followed account's articles, or otherwise
 * its detail page.
 */
package com.jaltatra.ccy.business.pubnum.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.pubnum.dao.PublicDao;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.business.pubnum.request.PublicRequest;
import com.jaltatra.ccy.business.pubnum.view.adapter.PublicMyListNoLetterAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class PublicMyListNoLetterActivity extends BaseActivity implements View.OnClickListener {

    ListView mLvNews;
    List<PublicBean> listNews;
    PublicMyListNoLetterAdapter mAdapter;
    PublicDao publicDao = new PublicDao();
    String flag;

    @Override
    protected void onResume() {
        // The list is reread on every return to the page, including its first display, so it
        // reflects the local store each time the page comes back into view.
        loadData("");
        super.onResume();
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_universal_listview);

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
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
        mTxtTitle.setText(R.string.ccy_public_mylist_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The adapter is built on this list instance; loadData refills it in place rather than
        // assigning a new one, then notifies the adapter.
        listNews = new ArrayList<>();
        mAdapter = new PublicMyListNoLetterAdapter(this, listNews);
        mLvNews.setAdapter(mAdapter);
        mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {

                    // Unlike the lettered list there is no fixed top row, so every position is
                    // handled as an account.
                    PublicBean bean = (PublicBean) mLvNews.getAdapter().getItem(position);
                    if ("1".equals(bean.getText6())) {
                        Intent intent = new Intent(PublicMyListNoLetterActivity.this, NewsListActivity.class);
                        intent.putExtra("cls", bean.getPublic_id());
                        intent.putExtra("type", "66");
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(PublicMyListNoLetterActivity.this, PublicDetailActivity.class);
                        intent.putExtra("pid", bean.getPublic_id());
                        startActivity(intent);
                    }

            }

        });

        doAsyn();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }

    void doAsyn() {
        // The response only rereads the local list; nothing from obj is used here.
        PublicRequest.doSyncPublic("", "", "", "", "", "", new ResponseHandler() {
            @Override
            public void handleResponse(Object obj) {
                loadData("");
            }
        }, this, new HttpSetting(true));
    }


    void loadData(String title) {

        List<PublicBean> temp;
        // Every call in this class passes "", so queryToListFocus2 without a clause is the path
        // taken; the title branch doubles quotes as the other lists do.
        if (StringUtil.isEmpty(title))
            temp = publicDao.queryToListFocus2();
        else {
            String whereClause = "(public_title like '%" + title.replace("'", "''") + "%' ) and ";
            temp = publicDao.queryToListFocus2(whereClause);
        }

        // A null result leaves the list empty, and the adapter is still notified so stale rows
        // disappear.
        listNews.clear();
        if (temp != null) listNews.addAll(temp);
        mAdapter.notifyDataSetChanged();
    }

}
