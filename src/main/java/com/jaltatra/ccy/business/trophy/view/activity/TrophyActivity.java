/*
 * Lets a user type a query, sends it with the stored login account through ScoreRequest, and shows
 * the answer in one shared content area. The response handler picks a fragment by result count:
 * none gives the empty fragment, exactly one gives the result fragment, more gives the list
 * fragment. callbackFun1 takes a single TrophyBean from a bundle and shows it in the result
 * fragment. The result path also stores prize and card values, which the share button later sends
 * to ShareActivity, and it shows that button only when the first bean has a positive score id.
 */
package com.jaltatra.ccy.business.trophy.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.trophy.domain.TrophyBean;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.business.trophy.view.fragment.TrophyListFragment;
import com.jaltatra.ccy.business.trophy.view.fragment.TrophyNullFragment;
import com.jaltatra.ccy.business.trophy.view.fragment.TrophyResultFragment;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.share.ShareActivity;
import com.jaltatra.ccy.core.util.RegexUtil;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class TrophyActivity extends BaseActivity implements View.OnClickListener
{
    /**
     * Login account read once in initParams and passed with every query.
     */
    String sAccount;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private TrophyListFragment listFragment;
    private TrophyResultFragment resultFragment;
    private TrophyNullFragment nullFragment;
    EditText mEditQuery;
    Button mBtnQuery;
    boolean isSearch;
    
    int type = 1;
    
    @Override
    protected void initParams()
    {
        sAccount = SPUtil.getString(Constants.SP_LOGIN_ACCOUNT);
        
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // Starts on the empty fragment, because any id other than 0 or 1 falls to the last branch;
        // that branch never reads mEditQuery, so it can run before anything is typed.
        switchFragment(-1,null);
    }
    
    @Override
    protected void setLayout()
    {
        setContentView(R.layout.activity_trophy_layout);
    }
    
    @Override
    protected void setTitle()
    {
        Button mBtnBack = (Button)findViewById(R.id.btn_back);
        Button mBtnOther = (Button)findViewById(R.id.btn_other);
        TextView title = (TextView)findViewById(R.id.title_txt);
        title.setText(R.string.ccy_trophy_title);
        mBtnOther.setText(R.string.normal_share);
        // Share stays hidden until switchFragment shows a result whose score id is positive.
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
        TextView mTv_title = (TextView)findViewById(R.id.tv_title);
        mTv_title.setText(SPUtil.getString("compotition_version"));
    }
    
    @Override
    protected void findViews()
    {
        mEditQuery = (EditText)findViewById(R.id.et_query);
        mBtnQuery = (Button)findViewById(R.id.btn_query);
        mBtnQuery.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_query:
                // Blank input shows a toast and sends no request; checkNotNull decides what counts
                // as blank.
                if (!RegexUtil.checkNotNull(mEditQuery.getText().toString()))
                {
                    ToastUtils.show("请输入查询内容");
                    return;
                }
                doQuery(mEditQuery.getText().toString());
                break;
            case R.id.btn_back:
                onBackPressed();
                break;
            case R.id.btn_other:
                // Shares the prize and card last stored by switchFragment; the button is made
                // visible only in the same step that stores them.
                Intent intent;
                intent = new Intent(TrophyActivity.this, ShareActivity.class);
                intent.putExtra("title", "");
                intent.putExtra(
                        "content",
                        "一不小心在" + SPUtil.getString("compotition_version") + "中获得"
                                + price
                                + "，速来膜拜！！！");
                intent.putExtra("url", entyCard);
                intent.putExtra("flag", "2");
                startActivity(intent);
                break;
            default:
                break;
        }
    }
    
    /**
     * 切换fragment
     * 
     * @param id
     */
    void switchFragment(int id, List<TrophyBean>  list)
    {
        // id 0 shows the list, 1 a single result, anything else the empty view. The list and
        // result fragments are each created once and later refreshed with setData, so repeat
        // queries reuse the same instance.
        if(id == 0 )//显示列表
        {
            if(listFragment == null)
                listFragment = TrophyListFragment.newInstance(list,mEditQuery.getText().toString());
            else 
                listFragment.setData(list,mEditQuery.getText().toString());
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.view_transition_in_left, // 动画动作定义
                    0,
                    0,
                    R.anim.view_transition_out_left);
            fragmentTransaction.replace(R.id.layout_content, listFragment);
            // commitAllowingStateLoss lets the swap go through even when it comes from a network
            // callback after state was saved; the cost is that this change may not survive a
            // restore.
            fragmentTransaction.commitAllowingStateLoss();
            findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);;
        }
        else if (id == 1)//显示结果
        {
            if(resultFragment == null)
                resultFragment = TrophyResultFragment.newInstance(list);
            else
                resultFragment.setData(list);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.view_transition_in_left, // 动画动作定义
                    0,
                    0,
                    R.anim.view_transition_out_left);
            fragmentTransaction.replace(R.id.layout_content, resultFragment);
            fragmentTransaction.commitAllowingStateLoss();
            // Example: a first bean with score id "12" parses to 12, so its prize and card are
            // kept and share shows; a score id that parses to 0 or less hides the button and keeps
            // the old values.
            if(list !=null && list.size() > 0 && StringUtil.parseInt(list.get(0).getScoreId()) > 0)
            {
                price = list.get(0).getPrize();
                entyCard = list.get(0).getEntyCard();
                findViewById(R.id.btn_other).setVisibility(View.VISIBLE);;
            }
            else
            findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);
        }
        else {
            // The empty view takes no data, so it is built once and never refreshed.
            if(nullFragment == null)
                nullFragment = TrophyNullFragment.newInstance();
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.layout_content, nullFragment);
            fragmentTransaction.commitAllowingStateLoss();
            findViewById(R.id.btn_other).setVisibility(View.INVISIBLE);;
        }
    }
    
    /**
     * 根据输入内容查询
     */
    void doQuery(String code)
    {
        ScoreRequest.doQuery(sAccount, code, new ResponseHandler()
        {
            @Override
            public void handleResponse(Object obj)
            {
                // Reads the response's "data" array; optJSONArray gives null when the key is
                // absent, and parseJson decides what list that becomes.
                JSONObject result = (JSONObject)obj;
                List<TrophyBean> list = ScoreRequest.parseJson(result.optJSONArray("data"));
                // Example: null or zero beans go to -1 (empty view), exactly one to 1 (result),
                // three to 0 (list).
                if (list == null || list.size() == 0)
                {
                	switchFragment(-1, list);
                }
                else if(list.size()>1){
                	switchFragment(0, list);
                }
                else{
                	switchFragment(1, list);
                }
                
                isSearch = true;
            }
        }, this, new HttpSetting(true));
    }
    
    private String price;
    private String entyCard;
    
    @Override
    public void callbackFun1(Bundle arg)
    {
        // Wraps the bean from the bundle's "data" entry in a one-item list so it takes the same
        // result path, share check included.
        TrophyBean status = (TrophyBean)arg.getSerializable("data");
        List<TrophyBean> aa = new ArrayList<TrophyBean>();
        aa.add(status);
        switchFragment(1,aa);
    }
}
