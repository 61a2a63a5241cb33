/*
 * Builds the home screen: a row of entry tiles, a banner whose text and target come from a server
 * config, a paged ad carousel, and a news list that opens with cached rows and is then refreshed
 * over the network. onCreate seeds lsBot from NewsDao. onCreateView inflates the layout, finds the
 * views and starts the config request (initView/initIndex), binds the list, binds the carousel to
 * the empty lsNews, then calls doAsyn for carousel and news data. Pulling down reruns doAsyn;
 * pulling up calls doQueryNoAsyn to append more rows. lsBot is the one list both handlers change
 * in place before calling notifyDataSetChanged.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.view.activity.ActiveInfoActivity;
import com.jaltatra.ccy.business.events.view.activity.ActiveListActivity;
import com.jaltatra.ccy.business.match.dao.SchoolDao;
import com.jaltatra.ccy.business.match.domain.GetCompCfg;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.match.view.activity.MatchDetailActivity;
import com.jaltatra.ccy.business.match.view.activity.MatchHostActivity;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.request.NewsRequest;
import com.jaltatra.ccy.business.news.view.activity.NewsDetailActivity;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.sys.domain.HomeConfigBean;
import com.jaltatra.ccy.business.sys.request.HostRequest;
import com.jaltatra.ccy.business.sys.view.activity.BookShopActivity;
import com.jaltatra.ccy.business.sys.view.activity.ChuCaiSchoolActivity;
import com.jaltatra.ccy.business.sys.view.activity.CloudClassActivity;
import com.jaltatra.ccy.business.sys.view.activity.CompetitionActivity;
import com.jaltatra.ccy.business.sys.view.activity.CompetitionNewActivity;
import com.jaltatra.ccy.business.sys.view.activity.CompositionActivity;
import com.jaltatra.ccy.business.sys.view.activity.HostMessageActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.activity.PagerSearchActivity;
import com.jaltatra.ccy.business.sys.view.activity.SelectionActivity;
import com.jaltatra.ccy.business.sys.view.activity.SignUpActivity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalWebActivity;
import com.jaltatra.ccy.business.sys.view.adapter.ListHostHomeBotCDAdapter;
import com.jaltatra.ccy.business.sys.view.adapter.PagerHostHomeNewsCDAdapter;
import com.jaltatra.ccy.business.trophy.view.activity.TrophyActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.widget.NestedSupportPager;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * 首页
 */
public class IndexFragment extends Fragment {
    /**
     * Every tile and the banner get the shared listener in initView; when the config turns the
     * banner on, initIndex replaces the banner's listener.
     */
    LinearLayout ll_active,ll_chucai,ll_class, ll_compe, ll_good, ll_school, ll_select, ll_shop, lyt_bannar;
    /**
     * initView binds both fields to the same id, R.id.sv_body; the refresh and scroll code uses
     * only mSvBody.
     */
    PullToRefreshScrollView sv_body,mSvBody;
    ImageView ivNews;
    TextView tv_channer;
    ListView lv_bot;
    PagerHostHomeNewsCDAdapter mVpAdapter;
    ListHostHomeBotCDAdapter mLvAdapter;
    /**
     * Created with the fragment so onCreate can read cached news before any view exists.
     */
    NewsDao newsDao = new NewsDao();
    /**
     * Backing rows for the bottom list; doAsyn replaces its contents with clear/addAll and
     * doQueryNoAsyn appends to it, each followed by notifyDataSetChanged.
     */
    List<NewsBean> lsBot;
    /**
     * Only ever set to an empty list in onCreate and passed to setVP once; carousel data from the
     * server goes straight to setVP and is not stored here.
     */
    List<HomeConfigBean> lsNews;

    NestedSupportPager mVpNews;
    CirclePageIndicator mPiNews;
    TextView mTxtNewsTitle;
    View view;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        lsBot = newsDao.queryToListForLV5();
        if (lsBot == null) {
            lsBot = new ArrayList<>();
        }
        if (lsNews == null) {
            lsNews = new ArrayList<>();
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // view must be set before initView, which looks up every child through view.findViewById.
        view = inflater.inflate(R.layout.fragment_index, container, false);
        initView();

        mLvAdapter = new ListHostHomeBotCDAdapter(getActivity(), lsBot);

        lv_bot.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The clicked row's NewsBean is read from the tag under R.id._dataholder, not
                // looked up in lsBot by position; its getInfoCls value travels as the "type"
                // extra.
                NewsBean bean = (NewsBean) view.getTag(R.id._dataholder);
                Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
                intent.putExtra("data", bean);
                intent.putExtra("type", bean.getInfoCls());
                getActivity().startActivity(intent);
            }
        });
        lv_bot.setAdapter(mLvAdapter);
        // On first creation lsNews is empty; the real carousel content replaces this adapter when
        // the syncAd handler in doAsyn calls setVP again.
        setVP(lsNews);
        lv_bot.setAdapter(mLvAdapter);
        // Starts the carousel and news requests; their handlers update the views when responses
        // arrive.
        doAsyn();

        //下拉刷新，上拉加载更多
        this.mSvBody.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                doAsyn();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
                String label = DateUtils.formatDateTime(getActivity(), System.currentTimeMillis(),
                        DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE
                                | DateUtils.FORMAT_ABBREV_ALL);
                // 显示最后更新的时间
                refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
                doQueryNoAsyn();
            }
        });
        // Posting defers the scroll until after layout, so fullScroll(FOCUS_UP) acts on measured
        // content and the page opens at its top.
        mSvBody.post(new Runnable() {
            @Override
            public void run() {
                mSvBody.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
            }
        });
        return view;
    }

    /**
     * 加载更多
     */
    void doQueryNoAsyn() {
        // Supplies the update time sent with the request: an empty NewsBean by default, or, once
        // the list has rows, the row the NewsBean comparator ranks lowest.
        NewsBean dbt = new NewsBean();
        if (mLvAdapter != null && mLvAdapter.getCount() > 0) {
            NewsBean newsComparator = new NewsBean();
            // Collections.min throws on an empty collection, which the adapter count check above
            // keeps from happening.
            dbt = Collections.min(lsBot, newsComparator);
        }
        // Fetches rows relative to dbt's update time; the result is appended, not merged or
        // de-duplicated.
        NewsRequest.doQueryNoSync("1",
                dbt == null ? "" : dbt.getUpdateTime(), "1", "0", "",
                new ResponseHandler() {
                    @Override
                    public void handleResponse(Object data) {
                        List<NewsBean> lsTempBot = (List<NewsBean>) data;
                        if (lsTempBot != null) {
                            // A null result leaves lsBot unchanged, but the refresh indicator
                            // below is still stopped.
                            lsBot.addAll(lsTempBot);
                            mLvAdapter.notifyDataSetChanged();
                        }
                        // Every path must call onRefreshComplete, or the pull header stays in its
                        // loading state.
                        mSvBody.onRefreshComplete();
                    }

                    @Override
                    public void handleException(Object data) {
                        super.handleException(data);
                        // The failure path posts onRefreshComplete to the view's message queue so
                        // it runs on the UI thread after the current message.
                        mSvBody.post(new Runnable() {
                            @Override
                            public void run() {
                                mSvBody.onRefreshComplete();
                            }
                        });
                    }
                }, getActivity(), new HttpSetting(false));
    }

    /**
     * 新闻轮播和新闻
     */
    void doAsyn() {
        // 初始新闻轮播
        HostRequest.syncAd(new ResponseHandler() {
            @Override
            public void handleResponse(Object data) {
                // A null result keeps the current carousel; otherwise the data is filtered through
                // parseAd and setVP builds a new adapter from it.
                List<HomeConfigBean> lsTempNews = (List<HomeConfigBean>) data;
                if (lsTempNews != null) {
                    setVP(parseAd(lsTempNews));
                }
            }
        }, getActivity());

        // Passes the update time stored under key "0" to the sync request; when the DAO has no row
        // the empty string is sent.
        NewsBean dbt = newsDao.getUpdateTime("0");
        NewsRequest.doSync("1", dbt == null ? "" : dbt.getUpdateTime(), "1",
                "0", "", new ResponseHandler() {
                    @Override
                    public void handleResponse(Object data) {
                        // 中部新闻列表
                        List<NewsBean> lsTempBot = newsDao.queryToListForLV5();
                        if (lsTempBot != null) {
                            // Clear-then-addAll swaps the contents of the existing list object, so
                            // the bound adapter needs only notifyDataSetChanged.
                            lsBot.clear();
                            lsBot.addAll(lsTempBot);
                            mLvAdapter.notifyDataSetChanged();
                        }
                        // Scrolls back to the top after the list grows, posted so it runs after
                        // the new rows are laid out.
                        mSvBody.post(new Runnable() {
                            @Override
                            public void run() {
                                mSvBody.getRefreshableView().fullScroll(ScrollView.FOCUS_UP);
                            }
                        });
                        mSvBody.onRefreshComplete();
                    }

                    // Like the handler in doQueryNoAsyn, stops the refresh indicator on failure so
                    // a failed pull does not hang.
                    public void handleException(Object data) {
                        super.handleException(data);
                        mSvBody.post(new Runnable() {
                            @Override
                            public void run() {
                                mSvBody.onRefreshComplete();
                            }
                        });
                    }
                }, getActivity(), new HttpSetting(false));
    }

    private void initView() {
        // The tiles and the news icon are wired to the shared listener, which dispatches on view
        // id.
        ivNews = (ImageView) view.findViewById(R.id.iv_news);  //新闻
        ll_compe = (LinearLayout) view.findViewById(R.id.ll_compe);
        ll_select = (LinearLayout) view.findViewById(R.id.ll_select);
        ll_good = (LinearLayout) view.findViewById(R.id.ll_good);
        ll_class = (LinearLayout) view.findViewById(R.id.ll_class);
        ll_shop = (LinearLayout) view.findViewById(R.id.ll_shop);
        ll_active = (LinearLayout) view.findViewById(R.id.ll_active);
        ll_school = (LinearLayout) view.findViewById(R.id.ll_school);
        ll_chucai = (LinearLayout) view.findViewById(R.id.ll_chucai);
        lyt_bannar = (LinearLayout) view.findViewById(R.id.lyt_bannar);

        ivNews.setOnClickListener(listener);  //新闻
        ll_compe.setOnClickListener(listener);
        ll_select.setOnClickListener(listener);
        ll_good.setOnClickListener(listener);
        ll_class.setOnClickListener(listener);
        ll_shop.setOnClickListener(listener);
        ll_active.setOnClickListener(listener);
        ll_school.setOnClickListener(listener);
        ll_chucai.setOnClickListener(listener);
        lyt_bannar.setOnClickListener(listener);
        // Banner label; initIndex sets its text according to the config flags.
        tv_channer = (TextView) view.findViewById(R.id.tv_channer);
        sv_body = (PullToRefreshScrollView) view.findViewById(R.id.sv_body);
        lv_bot = (ListView) view.findViewById(R.id.lv_bot);

        // The carousel pager, its page indicator and the title text under it are all driven from
        // setVP.
        mVpNews = (NestedSupportPager) view.findViewById(R.id.vp_news);
        mPiNews = (CirclePageIndicator) view.findViewById(R.id.pi_news);
        mTxtNewsTitle = (TextView) view.findViewById(R.id.tv_news_title);
        mSvBody = (PullToRefreshScrollView) view.findViewById(R.id.sv_body);
        // Called last because its response handler uses lyt_bannar and tv_channer, which must
        // already be found.
        initIndex();
    }

    /**
     * 首页配置
     */
    private void initIndex() {
        // Stores the config's "name" under Constants.COMPOTITION_VERSION, hides the banner, then
        // shows it for the first flag equal to 1 in the order signstatus, querystatus,
        // pagerstatus. JSONObject.optInt returns 0 for a missing key, so absent flags count as
        // off. Example: signstatus 0, querystatus 1, pagerstatus 1 gives the score-query text and
        // CompetitionNewActivity.
        HostRequest.queryIndex(new ResponseHandler() {
            @Override
            public void handleResponse(Object data) {
                JSONObject json = (JSONObject) data;
                SPUtil.putString(Constants.COMPOTITION_VERSION, json.optString("name"));
                lyt_bannar.setVisibility(View.GONE);
                // Final so the click listener can capture it; optString yields an empty string
                // when "signurl" is absent.
                final String path = json.optString("signurl");
                if (json.optInt("signstatus") == 1) {
                    lyt_bannar.setVisibility(View.VISIBLE);
                    tv_channer.setText("楚才作文竞赛报名>");
                    // Replaces the shared listener from initView, so banner clicks no longer go
                    // through its switch.
                    lyt_bannar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    SignUpActivity.class);
                            intent.putExtra("path", path);
                            startActivity(intent);
                        }
                    });
                } else if (json.optInt("querystatus") == 1) {
                    //  成绩查询
                    lyt_bannar.setVisibility(View.VISIBLE);
                    tv_channer.setText("楚才作文竞赛成绩查询>");
                    lyt_bannar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(),
                                    CompetitionNewActivity.class);
                            startActivity(intent);
                        }
                    });
                } else if (json.optInt("pagerstatus") == 1) {
                    lyt_bannar.setVisibility(View.VISIBLE);
                    tv_channer.setText("楚才作文竞赛试卷查询>");
                    lyt_bannar.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(
                                    getActivity(),
                                    PagerSearchActivity.class);
                            startActivity(intent);
                        }
                    });
                }
            }
        }, getActivity());
    }

    /**
     * Builds a fresh adapter on every call and rebinds the pager, the indicator and the title; it
     * is called once with the startup list and again each time syncAd returns.
     */
    void setVP(List<HomeConfigBean> lsdata) {
        mVpAdapter = new PagerHostHomeNewsCDAdapter(getActivity(), lsdata);
        mVpNews.setAdapter(mVpAdapter);

        // A single tap reads the HomeConfigBean tagged on the current page's view and runs
        // doAction on it; an untagged page is ignored.
        mVpNews.setOnSingleTouchListener(new NestedSupportPager.OnSingleTouchListener() {
            @Override
            public void onSingleTouch() {
                HomeConfigBean b = (HomeConfigBean)
                        mVpAdapter.getCur(mVpNews.getCurrentItem()).getTag(R.id._dataholder);
                if (b != null) {
                    doAction(b);
                }
            }
        });

        // The indicator is attached to the pager before the page-change listener is set on the
        // indicator.
        mPiNews.setViewPager(mVpNews);
        mPiNews.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {

            }

            @Override
            public void onPageSelected(int i) {
                // The title under the carousel shows the selected item's getNextTitle value.
                HomeConfigBean bean = mVpAdapter.getItem(i);
                mTxtNewsTitle.setText(bean.getNextTitle());
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });

        // Sets the title for the first page, since onPageSelected does not fire for the page shown
        // at bind time.
        HomeConfigBean bean = mVpAdapter.getItem(0);
        mTxtNewsTitle.setText(bean.getNextTitle());
    }

    /**
     * 动作
     */
    void doAction(HomeConfigBean b) {
        if (b != null) {
            if ("1".equals(b.getAdType())) {
                final Intent i = new Intent(getActivity(), UniversalWebActivity.class);
                i.putExtra("type", 3);
                i.putExtra("url", b.getPicHref());
                startActivity(i);
            } else if ("2".equals(b.getAdType())) {
                if ("661".equals(b.getPicHref())) {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("cls", "2");
                    startActivity(intent);
                } else if ("664".equals(b.getPicHref())) {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("cls", "1");
                    startActivity(intent);
                } else if ("666".equals(b.getPicHref())) {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("cls", "61");
                    startActivity(intent);
                } else if ("663".equals(b.getPicHref())) {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("cls", "19");
                    startActivity(intent);
                } else if ("667".equals(b.getPicHref())) {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("cls", "62");
                    startActivity(intent);
                } else if ("662".equals(b.getPicHref())) {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("cls", "3");
                    startActivity(intent);
                } else if ("665".equals(b.getPicHref())) {
                    Intent intent = new Intent(getActivity(), ActiveListActivity.class);
                    startActivity(intent);
                } else if ("668".equals(b.getPicHref())) {
                    Intent intent = new Intent(getActivity(), NewsListActivity.class);
                    intent.putExtra("cls", "63");
                    startActivity(intent);
                } else if ("669".equals(b.getPicHref())) {  //奖杯
                    Intent intent = new Intent(getActivity(), TrophyActivity.class);
                    startActivity(intent);
                } else if ("680".equals(b.getPicHref())) {
                    // Opens neither screen directly; doPrepare asks the server and picks
                    // MatchDetailActivity or MatchHostActivity from its reply.
                    doPrepare(GetCompCfg.getYear());
                }
            } else if ("3".equals(b.getAdType())) {
                if ("1".equals(b.getPicHref())) {
                    Intent newsIntent = new Intent(getActivity(), NewsDetailActivity.class);
                    newsIntent.putExtra("newsid", b.getAppFuncode());
                    newsIntent.putExtra("type", "2");
                    startActivity(newsIntent);

                } else if ("2".equals(b.getPicHref())) {//活动
                    // Opening the activity detail needs a logged-in user; an empty stored employee
                    // id sends the user to LoginActivity instead.
                    String uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
                    String paramFormat = "actId=%s&userId=%s";
                    if (StringUtil.isEmpty(uid)) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        Intent intent = new Intent(getActivity(), ActiveInfoActivity.class);
                        // Example: getAppFuncode "12" and uid "u1" give the param
                        // "actId=12&userId=u1".
                        intent.putExtra("param", String.format(paramFormat,
                                b.getAppFuncode(), uid));
                        startActivity(intent);
                    }
                }
            }
        }

    }

    /**
     * Sends SchoolDao's update time and the given year. A non-empty "signupid" in the reply opens
     * MatchDetailActivity with a MatchInfo carrying only that id; otherwise MatchHostActivity
     * opens. Failures fall through to ResponseHandler's default handleException, since it is not
     * overridden here.
     */
    void doPrepare(String year) {
        SchoolDao dao = new SchoolDao();
        String time = dao.getUpdateTime();
        MatchRequest.doPrepare(time, year, new ResponseHandler() {
            public void handleResponse(Object data) {
                JSONObject json = (JSONObject) data;
                String infoId = json.optString("signupid");
                if (StringUtil.isNotEmpty(infoId)) {
                    MatchInfo info = new MatchInfo();
                    info.setId(infoId);
                    Intent intent = new Intent(getActivity(), MatchDetailActivity.class);
                    intent.putExtra("info", info);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(getActivity(), MatchHostActivity.class);
                    startActivity(intent);
                }
            }

        }, getActivity(),
                new HttpSetting(false));
    }

    /**
     * 轮播分类,只保留分类671的轮播
     */
    List<HomeConfigBean> parseAd(List<HomeConfigBean> lsdata) {
        // Returns a new list in the input's order; the input is not changed, and the result is
        // empty when no item matches.
        List<HomeConfigBean> ls = new ArrayList<>();
        for (HomeConfigBean b : lsdata) {
            if ("671".equals(b.getAdCls())) {
                ls.add(b);
            }
        }
        return ls;
    }

    /**
     * One listener shared by all tiles, which tells them apart by view id.
     */
    android.view.View.OnClickListener listener = new android.view.View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.iv_news:  //新闻
                    // The message screen needs a logged-in user; an empty stored employee id opens
                    // LoginActivity instead.
                    if (StringUtil.isEmpty(SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID))) {
                        Intent loginIntent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(loginIntent);
                    } else {
                        Intent intentNews = new Intent(getActivity(), HostMessageActivity.class);
                        startActivity(intentNews);
                    }
                    break;
                case R.id.ll_compe:  //竞赛
                    Intent comIntent = new Intent(getActivity(), CompetitionActivity.class);
                    startActivity(comIntent);
                    break;

                case R.id.ll_select:  //精选
                    Intent selectIntent = new Intent(getActivity(), SelectionActivity.class);
                    startActivity(selectIntent);
                    break;
                case R.id.ll_good:
                    Intent goodIntent = new Intent(getActivity(), CompositionActivity.class);
                    startActivity(goodIntent);
                    break;
                case R.id.ll_class:  //云课堂
                    Intent intent = new Intent(getActivity(), CloudClassActivity.class);
                    startActivity(intent);
                    break;

                case R.id.ll_shop:
                    Intent intent1 = new Intent(getActivity(), BookShopActivity.class);
                    // The shop and activity tiles open the same BookShopActivity, told apart only
                    // by the "type" extra, 1 or 2.
                    intent1.putExtra("type", 1);
                    startActivity(intent1);
                    break;
                case R.id.ll_active:
                    Intent intent2 = new Intent(getActivity(), BookShopActivity.class);
                    intent2.putExtra("type", 2);
                    startActivity(intent2);
                    break;
                case R.id.ll_school:
                    Intent intentSchool = new Intent(getActivity(), NewsListActivity.class);
                    // Passes two news classes as one comma-joined "cls" string, plus "from" set to
                    // 1.
                    intentSchool.putExtra("cls", "61,62");
                    intentSchool.putExtra("from", 1);
                    startActivity(intentSchool);
                    break;
                // The braces scope chucaiIntent to this case.
                case R.id.ll_chucai: {
                    Intent chucaiIntent = new Intent(getActivity(), ChuCaiSchoolActivity.class);
                    startActivity(chucaiIntent);
                }
                break;
            }
        }
    };

}
