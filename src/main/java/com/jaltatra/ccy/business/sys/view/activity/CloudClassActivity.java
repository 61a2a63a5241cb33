/*
 * Builds the cloud classroom home screen with four entry rows, a back control and an ad banner.
 * The logged-in user is read once from the local user store, using the employee id saved in shared
 * preferences. That cached userBean decides whether the child row is shown. It also decides
 * whether taps on the child and comment rows open login or the feature. The banner is filled
 * asynchronously from the ad list returned by HostRequest.syncAd. The contacts row opens either a
 * list screen or a join screen, depending on whether any local contacts with a class exist.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.BaseActivity;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.domain.UserBean;
import com.jaltatra.ccy.business.match.dao.SchoolDao;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.match.view.activity.MatchDetailActivity;
import com.jaltatra.ccy.business.match.view.activity.MatchHostActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineChildActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineClassActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineCommentActivity;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * @desc 云课堂显示主页面
 */
public class CloudClassActivity extends BaseActivity {
    /**
     * Held so the anonymous listener and the response handlers can start activities and finish
     * this one.
     */
    Activity act;
    /**子女信息**/
    LinearLayout ll_tel, ll_child;
    /**我的课堂**/
    LinearLayout ll_class;
    /**我的评语*/
    LinearLayout ll_command;
    ImageView iv_ad;
    /**
     * Loaded once in initView. Null means no user record was found for the stored id, and the
     * click handler treats that as not logged in.
     */
    UserBean userBean;
    UserDao userDao = new UserDao();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cloud_class);
        act = this;

        // initView must run before initAd, because the ad callback writes into iv_ad, which
        // initView looks up.
        initView();
        initAd();

    }

    private void initAd() {
        HostRequest.syncAd(new ResponseHandler() {

            @Override
            public void handleResponse(Object obj) {
                // The handler receives an untyped object that is cast to the ad list. A null list
                // leaves iv_ad as it is.
                List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) obj;
                if (lsTempNews != null) {
                    for (HomeConfigBean bean : lsTempNews) {

                        // Only the first ad whose class equals "686" is used. Its path is appended
                        // to the server base to load the image, an ad event is reported for it,
                        // and the loop stops.
                        if ("686".equals(bean.getAdCls())) {
                            ImageLoader.getInstance().displayImage("http://www.app-portal.example:8082/ccy/" + bean.getPath(), iv_ad, BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad));
                            ScoreRequest.onADevent(act, bean);
                            break;
                        }
                    }
                }
            }
        }, act);
    }

    private void initView() {
        String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
        userBean = userDao.getUserInformation(uid);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        ll_tel = (LinearLayout) findViewById(R.id.ll_tel);
        ll_child = (LinearLayout) findViewById(R.id.ll_child);
        ll_class = (LinearLayout) findViewById(R.id.ll_class);
        ll_command = (LinearLayout) findViewById(R.id.ll_command);
        ((TextView) findViewById(R.id.title_txt)).setText("云课堂");
        ll_tel.setOnClickListener(listen);
        ll_child.setOnClickListener(listen);
        ll_class.setOnClickListener(listen);
        ll_command.setOnClickListener(listen);
        findViewById(R.id.layout_back).setOnClickListener(listen);

        // 判断是否为家长
        if (userBean == null || !"1".equals(userBean.getRole())) {
            ll_child.setVisibility(View.GONE);
        }

    }

    View.OnClickListener listen = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
            case R.id.ll_tel:
                // Any locally stored contact with a class opens the contact list; none opens the
                // join screen.
                if (hasContact()) {
                    Intent intentTel = new Intent(act, HostContactListActivity.class);
                    startActivity(intentTel);
                } else {
                    Intent intentTel = new Intent(act, HostContactJoinActivity.class);
                    startActivity(intentTel);
                }

                break;
            case R.id.ll_child:
                if (userBean == null) {
                    Intent intent = new Intent(act, LoginActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(act, MineChildActivity.class);
                    startActivity(intent);
                }
                break;
            case R.id.ll_class:
                Intent intentClass = new Intent(act, MineClassActivity.class);
                startActivity(intentClass);
                break;
            case R.id.ll_command:
                // With no user record, comments need a login first; otherwise the user's comment
                // screen opens.
                if (userBean == null) {
                    Intent intentCommand = new Intent(act, LoginActivity.class);
                    startActivity(intentCommand);
                } else {
                    Intent intentCommand = new Intent(act, MineCommentActivity.class);
                    startActivity(intentCommand);
                }
                break;
            case R.id.layout_back:
                act.finish();
                break;
            default:
                break;
            }

        }
    };

    /**
     * Queries the local contact store on every call. A null or empty result counts as no contacts.
     */
    boolean hasContact() {
        ContactDao contactDao = new ContactDao();
        List<ContactInfo> list = contactDao.getContactsWithClass();
        if (list != null && list.size() > 0) {
            return true;
        }

        return false;
    }

    /**
     * Sends the stored school update time and the given year to the match prepare request. A
     * non-empty signupid in the reply opens that match's detail screen, passing a MatchInfo that
     * carries only the id. Otherwise the match home screen opens.
     */
    void doPrepare(String year) {
        SchoolDao dao = new SchoolDao();
        String time = dao.getUpdateTime();
        MatchRequest.doPrepare(time, year, new ResponseHandler() {

            @Override
            public void handleResponse(Object obj) {
                JSONObject result = (JSONObject) obj;
                String signupid = result.optString("signupid");
                if (StringUtil.isNotEmpty(signupid)) {
                    MatchInfo info = new MatchInfo();
                    info.setId(signupid);
                    Intent intent = new Intent(act, MatchDetailActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(act, MatchHostActivity.class);
                    startActivity(intent);
                }

            }
        }, act, new HttpSetting(false));
    }

}
