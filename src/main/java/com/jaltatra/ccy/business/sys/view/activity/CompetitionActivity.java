/*
 * Runs the competition screen, whose sign-up, score-query and paper-query buttons are gated by
 * status codes fetched from the server. onCreate wires the views, requests the ad banner and calls
 * check(). check() stores the three status integers, the sign-up URL and the name into fields, and
 * the click listener reads those fields at tap time. Until the check reply arrives every status
 * stays 0, so taps show the not-yet-open message. The fetched name is also saved to shared
 * preferences under compotition_version.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.BaseActivity;
import com.jaltatra.ccy.business.match.dao.SchoolDao;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.match.view.activity.MatchDetailActivity;
import com.jaltatra.ccy.business.match.view.activity.MatchHostActivity;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * @desc 奥赛
 */
public class CompetitionActivity extends BaseActivity {
    private Activity act;
    TextView tv_signup, tv_checkscore, tv_checkpaper;
    ImageView iv_ad;
    /**
     * Status codes for the three buttons: 1 opens the feature, 0 shows a not-yet-open message, 2
     * shows a closed message. For signstatus and querystatus, a value outside 0 to 2 does nothing
     * on tap. For pagerstatus, any value other than 0 or 1 shows the closed message.
     */
    int signstatus = 0;
    int querystatus = 0;
    int pagerstatus = 0;
    /**
     * Sign-up URL taken from the check reply and passed as the "path" extra to SignUpActivity. It
     * stays null until the reply arrives.
     */
    private String path;
    String name = "";
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_competition);
        act = this;
        initView();
        initPhoto();
        check();
    }

    private void initPhoto() {
        HostRequest.syncAd(new ResponseHandler() {

            @Override
            public void handleResponse(Object obj) {
                List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) obj;
                if (lsTempNews != null) {
                    for (HomeConfigBean bean : lsTempNews) {
                        // Takes the first ad with class "681", loads its path under the server
                        // base into iv_ad, reports the ad event and stops.
                        if ("681".equals(bean.getAdCls())) {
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
        ((TextView) findViewById(R.id.title_txt)).setText("竞赛");
        findViewById(R.id.layout_back).setOnClickListener(listener);
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        tv_signup = (TextView) findViewById(R.id.tv_signup);
        tv_checkscore = (TextView) findViewById(R.id.tv_checkscore);
        tv_checkpaper = (TextView) findViewById(R.id.tv_checkpaper);
        tv_signup.setOnClickListener(listener);
        tv_checkscore.setOnClickListener(listener);
        tv_checkpaper.setOnClickListener(listener);
    }

    View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View arg0) {
            switch (arg0.getId()) {
            case R.id.layout_back:
                act.finish();
                break;
            case R.id.tv_signup:
                if (signstatus==1) {
                    Intent signupIntent = new Intent(act, SignUpActivity.class);
                    signupIntent.putExtra("path", path);
                    startActivity(signupIntent);
                } else if (signstatus==0) {
                    Toast.makeText(act, "未到竞赛成绩报名时间", Toast.LENGTH_SHORT).show();
                } else if(signstatus==2) {
                    Toast.makeText(act, "竞赛成绩报名已结束", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_checkscore:
                if (querystatus==1) {
                    Intent intent = new Intent(act, CompetitionNewActivity.class);
                    startActivity(intent);
                } else if (querystatus==0) {
                    Toast.makeText(act, "未到竞赛成绩查询时间", Toast.LENGTH_SHORT).show();
                } else if(querystatus==2){
                    Toast.makeText(act, "竞赛成绩查询已结束", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.tv_checkpaper:
                if (pagerstatus==1) {
                    Intent checkpaperIntent = new Intent(act, PagerSearchActivity.class);
                    startActivity(checkpaperIntent);
                } else if (pagerstatus==0) {
                    Toast.makeText(act, "未到试卷查询时间", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(act, "试卷查询时间已结束", Toast.LENGTH_SHORT).show();
                }

                break;
            default:
                break;
            }
        }
    };
    /**
     * Sends the stored school update time and the given year to the match prepare request. A
     * non-empty signupid opens that match's detail screen with an id-only MatchInfo; otherwise the
     * match home screen opens.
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
    /**
     * Fetches the index state with an HttpSetting built with true and copies it into the fields.
     * optInt gives 0 for a missing key, so an absent status reads the same as not yet open.
     */
    void check() {
        HostRequest.queryIndex(new ResponseHandler() {
            
            @Override
            public void handleResponse(Object obj) {
                JSONObject result= (JSONObject) obj;
                name=result.optString("name");
                Log.i("devlog",name );
                // The name is persisted under the key compotition_version so it remains available
                // after this screen closes.
                SPUtil.putString("compotition_version", name);
                signstatus= result.optInt("signstatus");
                querystatus= result.optInt("querystatus");
                pagerstatus= result.optInt("pagerstatus");
                path=result.optString("signurl");
            }
        }, act, new HttpSetting(true));
    }
}
