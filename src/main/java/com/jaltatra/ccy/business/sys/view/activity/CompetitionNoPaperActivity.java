/*
 * Shows the essay competition paper-query screen with only a title, a back control and an ad
 * banner. After the views are found, initPhoto requests the ad list. It loads the first ad whose
 * class is "683" into iv_ad and reports an ad event for it.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class CompetitionNoPaperActivity extends BaseActivity {
    private Activity act;
    ImageView iv_ad;
    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_no_paper_competition);
        act = this;
        ((TextView) findViewById(R.id.title_txt)).setText("作文竞赛试卷查询");
        // iv_ad must be found before initPhoto runs, since the asynchronous handler writes into
        // it.
        iv_ad = (ImageView) findViewById(R.id.iv_ad);
        findViewById(R.id.layout_back).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                act.finish();

            }
        });
        initPhoto();
    }

    private void initPhoto() {
        HostRequest.syncAd(new ResponseHandler() {

            @Override
            public void handleResponse(Object obj) {
                // A null list leaves iv_ad unchanged. If no ad has class "683", nothing is loaded
                // and no event is reported.
                List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) obj;
                if (lsTempNews != null) {
                    for (HomeConfigBean bean : lsTempNews) {
                        if ("683".equals(bean.getAdCls())) {
                            ImageLoader.getInstance().displayImage("http://www.app-portal.example:8082/ccy/" + bean.getPath(), iv_ad, BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad));
                            ScoreRequest.onADevent(act, bean);
                            break;
                        }
                    }
                }

            }
        }, act);
    }
}
