/*
 * Shows a list of trophy results, with a header naming the query and an advert image below.
 * newInstance or setData supply the list and the query text. onCreateView builds the adapter over
 * that list, fills the header and wires item clicks, which pass the tapped bean up to the host
 * through its callback. Each view creation and each setData call also asks the host service for
 * adverts and shows the first one of class "681".
 */
package com.jaltatra.ccy.business.trophy.view.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.trophy.domain.TrophyBean;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.business.trophy.view.adapter.ListTrophyAdapter;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class TrophyListFragment extends Fragment {
    FragmentCallBack callback;// 宿主Activity回调

    ListView mLvResult;// 查询结果LIST
    TextView mTxtResultCount;// 查询条件显示
    ListTrophyAdapter mAdapter;// 获奖结果适配器
    /**
     * Never null once newInstance or onCreate has run; the adapter is built over this same list
     * object.
     */
    List<TrophyBean> listResult;// 获奖结果BEAN
    ImageView iv_adimage;
    String sCondition;// 查询条件

    /**
     * A null list becomes an empty one, so onCreateView can always build the adapter over it.
     */
    public static TrophyListFragment newInstance(List<TrophyBean> listResult, String condition) {
        TrophyListFragment fragment = new TrophyListFragment();
        fragment.listResult = listResult;
        fragment.sCondition = condition;
        if (fragment.listResult == null) {
            fragment.listResult = new ArrayList<TrophyBean>();
        }
        return fragment;
    }

    /**
     * A null or empty list leaves the shown rows as they were, but the condition is still stored
     * and the advert is still reloaded. A non-empty list refills the held list in place rather
     * than replacing the field, because the adapter was built from this list object; this relies
     * on mAdapter from onCreateView. The header text is only set from sCondition in onCreateView.
     */
    public void setData(List<TrophyBean> listResult, String condition) {
        sCondition = condition;
        if (listResult != null && listResult.size() > 0) {
            this.listResult.clear();
            this.listResult.addAll(listResult);
            mAdapter.notifyDataSetChanged();
        }
        refreshAD();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Made again by the system (after a turn), the fragment has no list; its host then shows the
        // empty look-up in its place.
        if (listResult == null) {
            listResult = new ArrayList<TrophyBean>();
        }
        // The host must be a BaseActivity, which is assignable to FragmentCallBack; any other host
        // fails this cast.
        callback = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trophy_list_layout, container, false);
        findViews(view);

        mAdapter = new ListTrophyAdapter(getActivity(), listResult);
        mLvResult.setAdapter(mAdapter);

        // A blank condition hides the header with INVISIBLE, so it still takes up its space in the
        // layout.
        if (StringUtil.isNotEmpty(sCondition)) {
            mTxtResultCount.setText(String.format(getActivity().getResources().getString(R.string.ccy_trophy_search), sCondition));
            mTxtResultCount.setVisibility(View.VISIBLE);
        } else {
            mTxtResultCount.setVisibility(View.INVISIBLE);
        }
        // 点击查询结果DETAIL
        mLvResult.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Bundle bundle = new Bundle();
                // The item at the tapped row goes under the key "data" in the bundle handed to the
                // host's callbackFun1.
                bundle.putSerializable("data", mAdapter.getItem(position));
                callback.callbackFun1(bundle);
            }
        });
        // Runs on every view creation, as it does in setData, so each call sends a new advert
        // request.
        refreshAD();
        return view;
    }

    protected void findViews(View view) {
        mLvResult = (ListView) view.findViewById(R.id.lv_result);
        mTxtResultCount = (TextView) view.findViewById(R.id.tv_result_count);
        iv_adimage = (ImageView) view.findViewById(R.id.iv_adimage);
    }

    /**
     * Asks for the advert list and loads the first entry of class "681" into iv_adimage, with its
     * path appended to a fixed base address and the default advert drawable as placeholder. A null
     * response changes nothing, and no match leaves the image as laid out. The break stops after
     * the first match, so each response records at most one view event.
     */
    private void refreshAD() {
        HostRequest.syncAd(new ResponseHandler() {
            @Override
            public void handleResponse(Object responseObject) {
                List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) responseObject;
                if (lsTempNews != null) {
                    for (HomeConfigBean bean : lsTempNews) {
                        if ("681".equals(bean.getAdCls())) {
                            ImageLoader.getInstance().displayImage("http://www.sample-host.example:8082/portal/" + bean.getPath(), iv_adimage,
                                    BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad));
                            //广告浏览统计
                            ScoreRequest.onADevent(getActivity(), bean);
                            break;
                        }
                    }
                }
            }
        }, getActivity());
    }
}
