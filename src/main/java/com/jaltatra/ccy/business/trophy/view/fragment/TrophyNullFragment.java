/*
 * Shows an advert-only page for an empty trophy search. On each view creation it asks the host
 * service for adverts and loads the first one of class "682" into its single image, with the large
 * default advert drawable as placeholder. It then records that advert as viewed.
 */
package com.jaltatra.ccy.business.trophy.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrophyNullFragment extends Fragment implements View.OnClickListener {
    FragmentCallBack callback;// 宿主Activity回调
    ImageView iv_adimage;

    public static TrophyNullFragment newInstance() {
        TrophyNullFragment fragment = new TrophyNullFragment();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host must be a BaseActivity, whose type is assignable to FragmentCallBack; any other
        // host fails this cast.
        callback = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trophy_null_layout, container, false);
        findViews(view);
        // The request goes out each time the view is built, so a rebuilt view fetches the advert
        // and counts it again.
        HostRequest.syncAd(new ResponseHandler() {
            @Override
            public void handleResponse(Object responseObject) {
                List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) responseObject;
                // A null response leaves the image as laid out.
                if (lsTempNews != null) {
                    for (HomeConfigBean bean : lsTempNews) {
                        if ("682".equals(bean.getAdCls())) {
                            // The advert path is appended to a fixed base address, and the large
                            // default drawable shows until the image loads.
                            ImageLoader.getInstance().displayImage("http://www.sample-host.example:8082/portal/" + bean.getPath(), iv_adimage,
                                    BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad_big));
                            //广告浏览统计
                            ScoreRequest.onADevent(getActivity(), bean);
                            // Only the first match is shown and counted.
                            break;
                        }
                    }
                }
            }
        }, getActivity());
        return view;
    }

    protected void findViews(View view) {
        iv_adimage = (ImageView) view.findViewById(R.id.iv_adimage);
    }

    // 点击控件监听方法
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            default:
                break;
        }
    }

}
