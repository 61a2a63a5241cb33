/*
 * Shows one trophy search result as either a winning card or a losing card, together with an
 * advert. newInstance and setData keep only the first bean of the list. onCreateView builds the
 * two popups once; initView then chooses the card by the bean's score id, and for a win it fills
 * the fields, picks the popup image by prize and shows the popup. setData redraws through the
 * handler. The send button opens crowdfunding and the bottom button opens the news list.
 */
package com.jaltatra.ccy.business.trophy.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.sys.view.activity.CrowdFundingActivity;
import com.jaltatra.ccy.business.trophy.domain.TrophyBean;
import com.jaltatra.ccy.business.trophy.request.ScoreRequest;
import com.jaltatra.ccy.business.trophy.view.popup.TrophyDialogPopup;
import com.jaltatra.ccy.business.trophy.view.popup.TrophyPopup;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.FragmentCallBack;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.util.StringUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrophyResultFragment extends Fragment implements View.OnClickListener {
    FragmentCallBack callback;// 宿主Activity回调

    LinearLayout mLatDefeat, mLatVictory;// 未获奖、获奖版
    TextView mTxtName, mTxtNo, mTxtLevel, mTxtPlace, mTxtSchool, mTxtGrade, mTxtTeacher;// 查询结果显示
    TextView tv_victory_txt; //胜利文字信息
    Button mBtnBot;// 返回按钮
    Button btn_send; //赞助按钮
    ImageView mImgResult;// 结果图标
    ImageView iv_adimage;


    PopupWindow mPw;// 获奖弹出窗口
    PopupWindow mDialogPop;// 获奖对话弹出窗口
    /**
     * Never null, because newInstance and setData both fall back to an empty TrophyBean, which
     * initView relies on.
     */
    TrophyBean bean; // 结果对象
    int type;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            initView();
        }
    };

    /**
     * Only element 0 is kept: a list of three beans shows just the first. A null or empty list
     * gives an empty bean, which shows as a loss unless its score id parses above zero.
     */
    public static TrophyResultFragment newInstance(List<TrophyBean> listResult) {
        TrophyResultFragment fragment = new TrophyResultFragment();
        if (listResult != null && listResult.size() > 0) {
            fragment.bean = listResult.get(0);
        }
        if (fragment.bean == null) {
            fragment.bean = new TrophyBean();
        }
        return fragment;
    }

    /**
     * Same first-element rule as newInstance. The redraw is queued rather than run directly, so it
     * happens on the handler's thread after this method returns.
     */
    public void setData(List<TrophyBean> listResult) {
        if (listResult != null && listResult.size() > 0) {
            bean = listResult.get(0);
        } else {
            bean = new TrophyBean();
        }
        handler.sendEmptyMessage(0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        callback = (BaseActivity) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_trophy_result_layout, container, false);
        findViews(view);
        // The popups are built once per fragment object, so a rebuilt view reuses them. They must
        // exist before initView, which reads views from mPw's content through refreshAD and the
        // win branch.
        if (mPw == null) {
            mPw = TrophyPopup.makePopupTrophy(getActivity());// 获奖弹出窗口
        }
        if (mDialogPop == null) {
            mDialogPop = TrophyDialogPopup.makePopupTrophy(getActivity());// 获奖对话弹出窗口
        }
        initView();
        return view;
    }

    protected void findViews(View view) {
        mLatDefeat = (LinearLayout) view.findViewById(R.id.layout_defeat);
        mLatVictory = (LinearLayout) view.findViewById(R.id.layout_victory);
        mTxtName = (TextView) view.findViewById(R.id.tv_name);
        mTxtNo = (TextView) view.findViewById(R.id.tv_no);
        mTxtLevel = (TextView) view.findViewById(R.id.tv_level);
        mTxtPlace = (TextView) view.findViewById(R.id.tv_place);
        mTxtSchool = (TextView) view.findViewById(R.id.tv_school);
        mTxtGrade = (TextView) view.findViewById(R.id.tv_grade);
        mTxtTeacher = (TextView) view.findViewById(R.id.tv_teacher);
        tv_victory_txt = (TextView) view.findViewById(R.id.tv_victory_txt);
        mBtnBot = (Button) view.findViewById(R.id.btn_bot);
        mImgResult = (ImageView) view.findViewById(R.id.iv_result);
        iv_adimage = (ImageView) view.findViewById(R.id.iv_adimage);
        btn_send = (Button) view.findViewById(R.id.btn_send);

        mBtnBot.setOnClickListener(this);
        btn_send.setOnClickListener(this);
    }

    void initView() {
        refreshAD();
        // A score id that parses above zero marks a win. For example, "15" gives 15 and shows the
        // victory card, while "0" gives 0 and shows the defeat card.
        if (StringUtil.parseInt(bean.getScoreId()) > 0) {
            mLatDefeat.setVisibility(View.GONE);
            mLatVictory.setVisibility(View.VISIBLE);
            mImgResult.setImageResource(R.drawable.ccy_trophy_victory_icon);
            btn_send.setVisibility(View.VISIBLE);
            mTxtName.setText(bean.getStudentName());
            mTxtNo.setText(bean.getEntyCard());
            mTxtLevel.setText(bean.getPrize());
            mTxtPlace.setText(bean.getArea());
            mTxtSchool.setText(bean.getSchoolName());
            mTxtGrade.setText(bean.getGrade());
            mTxtTeacher.setText(bean.getTutorTeacher());
            // iv_rlt lives in the popup rather than in the fragment layout, so it is found through
            // mPw's content view.
            ImageView img = (ImageView) mPw.getContentView().findViewById(R.id.iv_rlt);
            // The prize string picks both the popup image and the caption. The last two prizes
            // share text1, and any other prize leaves both as they were.
            if ("特等奖".equals(bean.getPrize())) {
                img.setImageResource(R.drawable.ccy_trophy_victory_page);
                tv_victory_txt.setText(R.string.ccy_trophy_result_victory_text3);
            } else if ("一等奖".equals(bean.getPrize())) {
                img.setImageResource(R.drawable.ccy_trophy_victory_page_1);
                tv_victory_txt.setText(R.string.ccy_trophy_result_victory_text2);
            } else if ("二等奖".equals(bean.getPrize())) {
                img.setImageResource(R.drawable.ccy_trophy_victory_page_2);
                tv_victory_txt.setText(R.string.ccy_trophy_result_victory_text1);
            } else if ("三等奖".equals(bean.getPrize())) {
                img.setImageResource(R.drawable.ccy_trophy_victory_page_3);
                tv_victory_txt.setText(R.string.ccy_trophy_result_victory_text1);
            }
            // The popup opens centered on the screen every time a win is shown, using mTxtName
            // only to find the window, so it waits until mTxtName is in the window.
            mTxtName.post(new Runnable() {
                @Override
                public void run() {
                    mPw.showAtLocation(mTxtName, Gravity.CENTER, 0, 0);
                }
            });
        } else {
            // A loss hides the send button, and no popup is shown.
            mLatDefeat.setVisibility(View.VISIBLE);
            mLatVictory.setVisibility(View.GONE);
            mImgResult.setImageResource(R.drawable.ccy_trophy_defeat_icon);
            btn_send.setVisibility(View.GONE);
        }
    }

    // 点击控件监听方法
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_send:
                // Started from the fragment's own startActivity, while btn_bot goes through the
                // host activity; neither finishes this screen.
                Intent intentSend = new Intent(getActivity(), CrowdFundingActivity.class);
                startActivity(intentSend);
                break;
            case R.id.btn_bot:
                Intent intent = new Intent(getActivity(), NewsListActivity.class);
                intent.putExtra("cls", "3");
                getActivity().startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void refreshAD() {
        //获取popupwindow所在位置的ImageView对象
        final ImageView popAD = (ImageView) mPw.getContentView().findViewById(R.id.iv_popadimage);

        HostRequest.syncAd(new ResponseHandler() {
            @Override
            public void handleResponse(Object responseObject) {
                List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) responseObject;
                if (lsTempNews != null) {
                    for (HomeConfigBean bean : lsTempNews) {
                        // The first advert of class "681" goes into both the page image and the
                        // popup image. Each load records its own view event, so one match counts
                        // twice.
                        if ("681".equals(bean.getAdCls())) {
                            ImageLoader.getInstance().displayImage("http://www.sample-host.example:8082/portal/" + bean.getPath(), iv_adimage,
                                    BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad));
                            //广告浏览统计
                            ScoreRequest.onADevent(getActivity(), bean);

                            ImageLoader.getInstance().displayImage("http://www.sample-host.example:8082/portal/" + bean.getPath(), popAD,
                                    BaseApplication.getBaseImageOptions(R.drawable.ccy_trophy_default_ad));
                            //广告浏览统计
                            ScoreRequest.onADevent(getActivity(), bean);
                            // Stops at the first match; a null list or no match leaves both images
                            // as laid out.
                            break;
                        }
                    }
                }
            }
        }, getActivity());
    }
}
