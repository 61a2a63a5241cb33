/*
 * Lists the logged-in user's children from local tables. The user's relation rows give the child
 * ids, students are loaded by a comma-joined id string, and each student is paired with the class
 * of its first matching relation. Rows are student-type MineKidInfo entries shown through
 * MineKidAdapter, and tapping one opens MineChildDetailActivity with the student's id and name.
 * onCreate uses mLvkid right after super.onCreate, so it depends on findViews having run during
 * that call.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ClassBean;
import com.jaltatra.ccy.business.contacts.domain.RelationBean;
import com.jaltatra.ccy.business.contacts.domain.StudentBean;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.mine.domain.MineKidInfo;
import com.jaltatra.ccy.business.mine.view.adapter.MineKidAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的孩子:
 */
public class MineChildActivity extends BaseActivity implements View.OnClickListener {
    Context ctx = this;

    ListView mLvkid;
    MineKidAdapter mAdapter;

    /**
     * The adapter is built over this same list, so doQuery adds to it in place instead of
     * replacing it.
     */
    List<MineKidInfo> infos = new ArrayList<MineKidInfo>();
    UserDao userDao = new UserDao();

    UserBean userBean;
    String uid;

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_mine_child);

    }

    @Override
    protected void initParams() {
        uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);

        if (StringUtil.isNotEmpty(uid)) {
            userBean = userDao.getUserInformation(uid);
        }
    }

    @Override
    protected void setTitle() {
        Button mBtnBack = (Button) findViewById(R.id.btn_back);
        Button mBtnOther = (Button) findViewById(R.id.btn_other);
        TextView mTxtTitle = (TextView) findViewById(R.id.title_txt);
        mTxtTitle.setText(R.string.ccy_host_mine_mychit);
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        mLvkid = (ListView) findViewById(R.id.listview);

        mLvkid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int arg2, long arg3) {
                Intent intent = new Intent(MineChildActivity.this, MineChildDetailActivity.class);
                // Reads the row's MineKidInfo from the view tag stored under _dataholder. Rows
                // here are built by doQuery through setStudentBean.
                intent.putExtra("sid", ((MineKidInfo) view.getTag(R.id._dataholder)).getStudentBean().getId());
                // Because these rows are student-type, getTitle returns the student's name.
                intent.putExtra("sname", ((MineKidInfo) view.getTag(R.id._dataholder)).getTitle());
                startActivity(intent);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mAdapter = new MineKidAdapter(this, infos);
        mLvkid.setAdapter(mAdapter);
        doQuery();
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

    /**
     * Reads the login id from SPUtil again rather than using uid. Runs synchronously on the
     * calling thread. infos is never cleared, so a second call would append duplicate rows.
     */
    void doQuery() {
        RelationDao relationDao = new RelationDao();
        StudentDao studentDao = new StudentDao();
        ClassDao classDao = new ClassDao();

        List<RelationBean> relation = relationDao.queryToListWithUser(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
        // For relations with child ids s1 and s2, this builds "s1,s2". A comma is added only once
        // stuids already has text, so the string never starts with a comma.
        String stuids = "";

        if (relation != null) {
            for (RelationBean relationBean : relation) {
                if (StringUtil.isNotEmpty(stuids)) {
                    stuids += ",";
                }
                stuids += relationBean.getChild_id();
            }
        }

        // Runs even when there are no relations, passing an empty string.
        List<StudentBean> students = studentDao.queryToListStudent(stuids);

        if (students != null) {
            for (StudentBean studentBean : students) {
                MineKidInfo info = new MineKidInfo();
                info.setStudentBean(studentBean);

                // Takes the class of the first relation whose child id matches. Later relations
                // for the same child, for example in another class, are ignored.
                for (RelationBean relationBean : relation) {
                    if (studentBean.getId().equals(relationBean.getChild_id())) {
                        ClassBean classbean = classDao.getClassInformation(relationBean.getClass_id());
                        info.setClassBean(classbean);
                        break;
                    }
                }

                // A student with no matching relation is still listed, with a null class bean, so
                // its description is empty.
                infos.add(info);
            }


        }

        mAdapter.notifyDataSetChanged();
    }
}
