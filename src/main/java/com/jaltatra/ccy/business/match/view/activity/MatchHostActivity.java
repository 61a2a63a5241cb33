/*
 * Runs a registration as three steps shown in one container: step 0 collects the card code and
 * password, step 1 the personal details, and step 2 payment. iStep holds the current step;
 * switchFragment sets it, moves the CJStep indicator and swaps the matching fragment into
 * R.id.details. Fragments hand their input back through callbackFun1, which copies the relevant
 * fields into the shared info and sends them to the server; each success handler stores the
 * returned data and advances with switchFragment. A successful payment opens MatchDetailActivity
 * and closes this screen, and the back key steps backwards until step 0.
 */
package com.jaltatra.ccy.business.match.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.domain.GetCompCfg;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.domain.OrderInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.match.view.fragment.MatchInformationFragment;
import com.jaltatra.ccy.business.match.view.fragment.MatchPaymentFragment;
import com.jaltatra.ccy.business.match.view.fragment.MatchProofFragment;
import com.jaltatra.ccy.business.match.view.weiget.CJStep;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.listener.UniversalListener;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.pay.DoAlipay;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

import org.json.JSONObject;

/**
 * 报名流程界面
 *
 */
public class MatchHostActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The current step, from 0 to 2. It starts from the "step" extra (default 0) and changes only
     * through switchFragment, callbackFun1 and onBackPressed.
     */
    private int iStep;

    private MatchProofFragment proofFragment;
    private MatchInformationFragment informationFragment;
    private MatchPaymentFragment paymentFragment;

    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;


    CJStep cjstep;
    String[] data;

    MatchInfo info;
    OrderInfo orderinfo;
    String uid ;

    @Override
    protected void initParams() {
        // Null info and order extras are replaced with empty objects, so the fragments and the
        // setters in callbackFun1 never receive null.
        iStep = getIntent().getIntExtra("step", 0);
        data = getResources().getStringArray(R.array.match_type);
        uid = SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID);
        info = (MatchInfo) getIntent().getSerializableExtra("info");
        if (info == null) {
            info = new MatchInfo();
        }
        orderinfo = (OrderInfo) getIntent().getSerializableExtra("orderinfo");
        if (orderinfo == null) {
            orderinfo = new OrderInfo();
        }
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_match_form);
    }

    @Override
    protected void setTitle() {
        Button mBtnBack = (Button) findViewById(R.id.btn_back);
        Button mBtnOther = (Button) findViewById(R.id.btn_other);
        TextView mTvTitle = (TextView) findViewById(R.id.title_txt);
        mTvTitle.setText(R.string.ccy_match_title);
        mBtnOther.setVisibility(View.INVISIBLE);
        mBtnBack.setOnClickListener(this);
    }

    @Override
    protected void findViews() {
        cjstep = (CJStep) findViewById(R.id.cjstep);
        cjstep.setData(data);
        cjstep.setListener(new UniversalListener() {

            @Override
            public void callback(String... args) {
                // Taps on the indicator only move backwards. At step 2, tapping 0 or 1 switches,
                // while tapping the current or a later step does nothing, so a step cannot be
                // reached without its server call.
                int step = StringUtil.parseInt(args[0]);
                if (iStep > step) {
                    switchFragment(step);
                }
            }
        });
    }


    //============Activitty fragment


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragmentManager = getSupportFragmentManager();
        // This relies on cjstep already being bound, because switchFragment calls cjstep.step
        // before choosing a fragment.
        switchFragment(iStep);

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                this.onBackPressed();
                break;
        }
    }

    /**
     * 切换到指定步骤的Fragment
     * @param id 步骤序号
     */
    void switchFragment(int id) {
        // Recording the step here keeps callbackFun1 and onBackPressed in step with the fragment
        // on screen.
        iStep = id;
        cjstep.step(iStep);

        if (id == 0) {
            // Each fragment is created once and later given fresh data through setData, so the
            // same instance is reused across visits.
            if (proofFragment == null) {
                proofFragment = MatchProofFragment.newInstance(info);
            } else {
                proofFragment.setData(info);
            }

            // ==更换Fragment
            fragmentTransaction = fragmentManager.beginTransaction();
            // The new fragment slides in from the right. Nothing is added to the back stack, so
            // the pop animations never run, and stepping back is handled by onBackPressed.
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, 0, 0, R.anim.slide_out_to_left);
            fragmentTransaction.replace(R.id.details, proofFragment);
            fragmentTransaction.commit();

        } else if (id == 1) {
            if (informationFragment == null) {
                informationFragment = MatchInformationFragment.newInstance(info);
            } else {
                informationFragment.setData(info);
            }
            // ==更换Fragment
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, 0, 0, R.anim.slide_out_to_left);

            fragmentTransaction.replace(R.id.details, informationFragment);
            fragmentTransaction.commit();
        } else if (id == 2) {
            // doSave stores whatever parseJson2Order returns, so a null order is replaced again
            // before it reaches the payment fragment.
            if (orderinfo == null) {
                orderinfo = new OrderInfo();
            }
            if (paymentFragment == null) {
                paymentFragment = MatchPaymentFragment.newInstance(info, orderinfo);
            } else {
                paymentFragment.setData(info, orderinfo);
            }
            // ==更换Fragment
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.slide_in_from_right, 0, 0, R.anim.slide_out_to_left);

            fragmentTransaction.replace(R.id.details, paymentFragment);
            fragmentTransaction.commit();
        }
    }

    void doSign() {
        // The sign request also sends the competition year from GetCompCfg. Its data object is the
        // registration itself, unlike doSave where it sits under signup. On success the form
        // advances to step 1, and failures fall to ResponseHandler's own handleException.
        MatchRequest.doSign(info.getId(), info.getCardcode(), info.getCardpwd(), GetCompCfg.getYear(),uid, new ResponseHandler() {

            @Override
            public void handleResponse(Object obj) {
                JSONObject js = ((JSONObject) obj).optJSONObject("data");
                info = MatchRequest.parseJson2Match(js);
                switchFragment(1);
            }

        }, this, new HttpSetting(true));
    }

    void doSave() {
        MatchRequest.doSave(info, new ResponseHandler() {

            @Override
            public void handleResponse(Object obj) {
                JSONObject js = ((JSONObject) obj).optJSONObject("data");
                // The updated registration and its order come back in one response, and doPay
                // later charges that order.
                info = MatchRequest.parseJson2Match(js.optJSONObject("signup"));
                orderinfo = MatchRequest.parseJson2Order(js.optJSONObject("order"));
                switchFragment(2);
            }

        }, this, new HttpSetting(true));
    }

    void doPay() {
        DoAlipay pay = new DoAlipay();
        // Payment is keyed by the order id loaded by doSave or passed in from MatchDetailActivity.
        pay.doAlipay(orderinfo.getId(), uid, this, new DoAlipay.OnPayCompleteResyltListener() {

            @Override
            public void OnResult(String resultStr, String txt, boolean result) {
                if(result){
                    // Only a successful result is reported to the server, along with the raw
                    // result string. The detail screen opens only after that report succeeds, and
                    // it reloads the registration itself on resume.
                    MatchRequest.doPayCallBack(orderinfo.getId(), uid, resultStr, new ResponseHandler() {

                        @Override
                        public void handleResponse(Object obj) {
                            Intent intent = new Intent(MatchHostActivity.this, MatchDetailActivity.class);
                            intent.putExtra("info", info);
                            startActivity(intent);
                            MatchHostActivity.this.finish();
                        }

                    }, MatchHostActivity.this, new HttpSetting(false));
                }else{
                    // On failure the user stays on the payment step and sees the text returned by
                    // DoAlipay.
                    ToastUtils.show(txt);
                }
            }
        });


    }

    @Override
    public void callbackFun1(Bundle arg) {
        // A "step" entry overrides the current step; without one, the input is treated as coming
        // from the fragment now shown.
        if (arg.containsKey("step")) {
            iStep = arg.getInt("step");
        }
        MatchInfo tempInfo = (MatchInfo) arg.getSerializable("info");
        switch (iStep) {
            case 0:
                // Only the fields each step edits are copied into info, so the id and other
                // server-side fields are kept.
                info.setCardcode(tempInfo.getCardcode());
                info.setCardpwd(tempInfo.getCardpwd());
                doSign();
                break;

            case 1:
                info.setName(tempInfo.getName());
                info.setZone(tempInfo.getZone());
                info.setSchool(tempInfo.getSchool());
                info.setGrade(tempInfo.getGrade());
                info.setCls(tempInfo.getCls());
                info.setParents(tempInfo.getParents());
                info.setPhone(tempInfo.getPhone());
                doSave();
                break;

            case 2:
                int paymode = arg.getInt("paymode");
                // Only paymode 1 starts a payment; any other value is ignored.
                switch (paymode) {
                    case 1: // alipay
                        doPay();
                        break;

                    default:
                        break;
                }
                break;

            default:

                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Back moves one step down the flow instead of closing the screen; only at step 0 does it
        // leave through the normal back handling.
        switch (iStep) {
            case 0:
                super.onBackPressed();
                break;
            case 1:
                iStep = 0;
                cjstep.step(iStep);
                switchFragment(iStep);
                break;
            case 2:
                iStep = 1;
                cjstep.step(iStep);
                switchFragment(iStep);
                break;
            default:
                break;
        }
    }
}
