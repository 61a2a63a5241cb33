/*
 * Lists the followed public accounts from the local store, grouped by pinyin initial, under a
 * fixed first row that opens the full account list. onCreate wires search and row clicks and
 * starts a sync request. loadData runs on every resume, on each search and when the sync answers,
 * always with the header's current search key. It queries the followed accounts, adds letter
 * markers with makeData, prepends the fixed row and hands the result to the SepListLayout.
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
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.widget.letter.SepListLayout;
import com.jaltatra.ccy.core.widget.search.MySearchHeaderView;

import java.util.ArrayList;
import java.util.List;

public class PublicMyListActivity extends BaseActivity implements View.OnClickListener {

    ListView mLvNews;
    List<PublicBean> listNews;
    PublicDao publicDao = new PublicDao();
    MySearchHeaderView headerAll;
    String flag;

    @Override
    protected void onResume() {
        // headerAll is set in onCreate, which runs before the first onResume. On first open the
        // list is loaded here and again when the sync started in onCreate answers.
        loadData(headerAll.getSearchKey());
        super.onResume();
    }

    /**
     * 加拼音分段符号#.
     */
    void makeData(List<PublicBean> datas) {
        String py = "";
        // Same grouping as the full list: a marker goes in before each row whose initial ("#" for
        // empty pinyin) differs from the row before. So ["an","bo","bu"] becomes [a, an, b, bo,
        // bu].
        for (int i=0; i<datas.size(); i++) {
            String temp = "#";
            if (StringUtil.isNotEmpty(datas.get(i).getPinyin()))
                temp = datas.get(i).getPinyin().substring(0, 1);
            if ("".equals(py) && !"".equals(temp)) {
                datas.add(i, new PublicBean("", temp, true, temp));
                py = temp;
            }
            else if (!py.equals(temp)){
                datas.add(i, new PublicBean("", temp, true, temp));
                py = temp;
            }
        }

    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_public_list);

    }

    @Override
    protected void findViews() {
        seplist = (SepListLayout) findViewById(R.id.seplist);
        mLvNews = seplist.getListView();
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

        headerAll = (MySearchHeaderView) findViewById(R.id.sh_search);
        headerAll.setSearchListener(new MySearchHeaderView.SearchListener() {
            @Override
            public void onSearchListener(String text) {
                loadData(text);
            }
        });
        mLvNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // the first row is the "recommended" entry leading to the full list
                if (position == 0) {
                    Intent intent = new Intent(PublicMyListActivity.this, PublicAllListActivity.class);
                    startActivity(intent);
                }
                else {
                    PublicBean bean = (PublicBean) mLvNews.getAdapter().getItem(position);
                    // A followed account opens its articles, with cls set to its id; otherwise its
                    // detail page opens by pid.
                    if ("1".equals(bean.getText6())) {
                        Intent intent = new Intent(PublicMyListActivity.this, NewsListActivity.class);
                        intent.putExtra("cls", bean.getPublic_id());
                        intent.putExtra("type", "66");
                        startActivity(intent);
                    }
                    else {
                        Intent intent = new Intent(PublicMyListActivity.this, PublicDetailActivity.class);
                        intent.putExtra("pid", bean.getPublic_id());
                        startActivity(intent);
                    }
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
        // Six empty strings are passed as the request arguments; the response only triggers a
        // reload from the local store with the current search key.
        PublicRequest.doSyncPublic("", "", "", "", "", "", new ResponseHandler() {
            @Override
            public void handleResponse(Object obj) {
                loadData(headerAll.getSearchKey());
            }
        }, this, new HttpSetting(true));
    }

    @Override
    protected void onDestroy() {
        seplist.onDestroy();
        super.onDestroy();
    }

    private SepListLayout seplist;

    void loadData(String title) {
        if (StringUtil.isEmpty(title))
            listNews = publicDao.queryToListFocus();
        else {
            // Quotes in the search text are doubled (O'Neil becomes O''Neil), so the text stays
            // one literal; the trailing "and " needs further conditions to follow it.
            String whereClause = "(public_title like '%" + title.replace("'", "''") + "%' ) and ";
            listNews = publicDao.queryToListFocus(whereClause);
        }
        if (listNews != null) makeData(listNews);
        else listNews = new ArrayList<PublicBean>();
        // Added after makeData so the fixed row sits at position 0 ahead of any marker, which the
        // click handler relies on. It is added even when no account matches.
        listNews.add(0, new PublicBean("", "推荐公众号", false, ""));
        seplist.perView(listNews);
    }

}
