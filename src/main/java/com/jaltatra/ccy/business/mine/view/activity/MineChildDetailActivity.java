/*
 * Shows the users linked to one student as user-type MineKidInfo rows, using the same layout as
 * the child list. The student id arrives as the "sid" extra. The rows are read synchronously from
 * UserDao in onCreate and appended to the adapter's own list. With no sid, the list stays empty.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.mine.domain.MineDict;
import com.jaltatra.ccy.business.mine.domain.MineKidInfo;
import com.jaltatra.ccy.business.mine.view.adapter.MineKidAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 孩子关联的用户列表
 */
public class MineChildDetailActivity extends BaseActivity implements View.OnClickListener {
    Context ctx = this;
    ListView mLvkid;
    MineKidAdapter mAdapter;
    List<MineKidInfo> infos = new ArrayList<MineKidInfo>();
    /**
     * Set to a fixed label in initParams. The "sname" extra sent by MineChildActivity is not read.
     */
    String sname;
    String sid;
    UserDao userDao = new UserDao();

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_mine_child);

    }

    @Override
    protected void initParams() {
        sid = getIntent().getStringExtra("sid");
        sname = "家属";
    }

    @Override
    protected void setTitle() {
        Button mBtnBack = (Button) findViewById(R.id.btn_back);
        Button mBtnOther = (Button) findViewById(R.id.btn_other);
        TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
        mTxtTitle.setText(sname);
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        mLvkid = (ListView) findViewById(R.id.listview);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Passes MineType.TYPE_STUDENT to the adapter, while each row's own type is TYPE_PARENT,
        // set by setUserBean.
        mAdapter = new MineKidAdapter(this, infos, MineDict.MineType.TYPE_STUDENT);
        mLvkid.setAdapter(mAdapter);

        if (StringUtil.isNotEmpty(sid)) {
            doQueryNoAsyn();
        }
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

    void doQueryNoAsyn() {
        // The result is iterated without a null check, so getUserByStuId must return a list, which
        // may be empty.
        List<UserBean> users = userDao.getUserByStuId(sid);
        for (UserBean userBean : users) {
            MineKidInfo info = new MineKidInfo();
            info.setUserBean(userBean);
            infos.add(info);
        }

        mAdapter.notifyDataSetChanged();
    }
}
