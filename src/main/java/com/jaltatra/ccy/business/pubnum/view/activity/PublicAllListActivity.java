/*
 * Shows every public account from the local store in a list split by pinyin initial, with a search
 * header that filters by title. initParams loads the rows and makeData groups them, then onCreate
 * hands them to the SepListLayout. Each search reruns the query through loadData and hands the
 * layout a freshly grouped list. Tapping a row opens the account's news list when its text6 is
 * "1", and its detail page otherwise.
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
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.widget.letter.SepListLayout;
import com.jaltatra.ccy.core.widget.search.MySearchHeaderView;

import java.util.ArrayList;
import java.util.List;

public class PublicAllListActivity extends BaseActivity implements View.OnClickListener {

    ListView mLvNews;
    List<PublicBean> listNews;
    PublicDao publicDao = new PublicDao();
    MySearchHeaderView headerAll;
    String flag;

    @Override
    protected void initParams() {
        // queryToListAll may return null; listNews then stays null here and onCreate replaces it
        // with an empty list.
        listNews = publicDao.queryToListAll();
        if (listNews != null) makeData(listNews);
    }

    /**
     * 加拼音分段符号#.
     */
    void makeData(List<PublicBean> datas) {
        String py = "";
        // A marker row is inserted in place whenever a row's initial differs from the previous
        // row's. After an insert, index i+1 is the original row, which now matches and is passed
        // over. Example: pinyin "an", "bo", "bu" gives [a-marker, an, b-marker, bo, bu]. Only
        // adjacent runs are grouped, so unsorted input repeats letters.
        for (int i=0; i<datas.size(); i++) {
            // Rows with null or empty pinyin fall under "#".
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
        mTxtTitle.setText(R.string.ccy_public_alllist_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // mLvNews and seplist are assigned only in findViews, so the base onCreate must have run
        // it before the listeners below are attached.
        super.onCreate(savedInstanceState);
        if (listNews == null) listNews = new ArrayList<PublicBean>();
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
                PublicBean bean = (PublicBean) mLvNews.getAdapter().getItem(position);
                if ("1".equals(bean.getText6())) {
                    Intent intent = new Intent(PublicAllListActivity.this, NewsListActivity.class);
                    intent.putExtra("cls", bean.getPublic_id());
                    intent.putExtra("type", "66");
                    startActivity(intent);
                }
                else {
                    Intent intent = new Intent(PublicAllListActivity.this, PublicDetailActivity.class);
                    intent.putExtra("pid", bean.getPublic_id());
                    startActivity(intent);
                }

            }

        });
        seplist.perView(listNews);



    }

    @Override
    protected void onDestroy() {
        seplist.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;

        }
    }

    void loadData(String title) {
        if (StringUtil.isEmpty(title))
            listNews = publicDao.queryToListAll();
        else {
            // Single quotes are doubled, so a title like O'Neil stays inside the literal as
            // O''Neil. The clause ends in "and ", so it only forms valid SQL once further
            // conditions follow it.
            String whereClause = "(public_title like '%" + title.replace("'", "''") + "%' ) and ";
            listNews = publicDao.queryToListAll(whereClause);
        }
        // A null result becomes an empty list, so perView always gets a list.
        if (listNews != null) makeData(listNews);
        else listNews = new ArrayList<PublicBean>();
        seplist.perView(listNews);
    }

    private SepListLayout seplist;

}
