/*
 * Shows one contest registration, reloads it from the server on each resume, and routes the user
 * to the next action. The MatchInfo passed in the "info" extra is shown first. doAsyn then queries
 * by its id and the logged-in employee id, replaces info and orderinfo, and calls refreshView
 * again. refreshView uses the state string to pick the main button text and to decide whether the
 * delete icon shows. onClick uses the same state to open the shop, reopen MatchHostActivity at the
 * matching step, confirm a delete, or start Baidu map navigation. A location client started in
 * onCreate keeps lat and lon updated as the navigation start point, and onDestroy stops it.
 */
package com.jaltatra.ccy.business.match.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviParaOption;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.domain.GetCompCfg;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.domain.OrderInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.shop.ShopBookShopActivity;
import com.jaltatra.ccy.core.BaseActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;
import com.jaltatra.ccy.core.widget.dialog.ConfirmDialog;

import org.json.JSONObject;

/**
 * 报名详情界面
 *
 */
public class MatchDetailActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The registration on screen. It is set from the "info" extra in initParams and replaced by
     * each successful query in doAsyn, so later clicks act on the server's copy.
     */
    MatchInfo info;
    /**
     * Stays null until the first doAsyn response arrives; the btn_complete handler checks it
     * before sending the user to the payment step.
     */
    OrderInfo orderinfo;

    @Override
    protected void initParams() {
        info = (MatchInfo) getIntent().getSerializableExtra("info");
    }

    @Override
    protected void setLayout() {
        setContentView(R.layout.activity_match_information);
    }

    TextView mTvStatus;
    TextView mTvAccount;
    TextView mTvName;
    TextView mTvJYH;
    TextView mTvSchool;
    TextView mTvAddress;
    TextView mTvDatetime;
    TextView mTvParentName;
    TextView mTvParentTel;

    Button mBtn;

    @Override
    protected void findViews() {
        mTvStatus = (TextView) findViewById(R.id.tv_status);
        mTvAccount = (TextView) findViewById(R.id.tv_account);
        mTvName = (TextView) findViewById(R.id.tv_name);
        mTvJYH = (TextView) findViewById(R.id.tv_jyh);
        mTvSchool = (TextView) findViewById(R.id.tv_school);
        mTvAddress = (TextView) findViewById(R.id.tv_address);
        mTvDatetime = (TextView) findViewById(R.id.tv_datetime);
        mTvParentName = (TextView) findViewById(R.id.tv_parent_name);
        mTvParentTel = (TextView) findViewById(R.id.tv_parent_tel);

        mBtn = (Button) findViewById(R.id.btn_complete);

        mTvAddress.setOnClickListener(this);
        mBtn.setOnClickListener(this);
    }

    /**
     * Kept as a field because refreshView changes its visibility per state; setTitle hides it
     * until the first render.
     */
    ImageView mBtnOther;

    @Override
    protected void setTitle() {
        Button mBtnBack = (Button) findViewById(R.id.btn_back);
        mBtnOther = (ImageView) findViewById(R.id.btn_other);
        mBtnOther.setImageResource(R.drawable.ccy_match_detail_delete);
        TextView mTvTitle = (TextView) findViewById(R.id.title_txt);
        mTvTitle.setText(R.string.ccy_match_detail_title);
        mBtnOther.setVisibility(View.GONE);
        mBtnBack.setOnClickListener(this);
        mBtnOther.setOnClickListener(this);
    }

    //==============百度地图
    private MapView mMapView;
    private BaiduMap mBaiduMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The location client is created once per activity instance here, not on every resume;
        // onDestroy stops that same client.
        initLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // doAsyn returns before its response arrives, so refreshView first renders the current
        // info and the response handler renders again with the fetched data. Doing both on every
        // resume picks up changes made in MatchHostActivity, which opens this screen with the
        // registration only and no order.
        doAsyn();
        refreshView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // mLocationClient was created by initLocation during onCreate, so it is set by the time
        // this runs.
        mLocationClient.stop();
    }

    void refreshView(){
        mTvStatus.setText(info.getStateStr());
        // A value that StringUtil.isEmpty reports as empty is replaced by a fixed placeholder, and
        // each line is formatted into its own string resource.
        mTvAccount.setText(String.format(getResources().getString(R.string.ccy_match_information_account), (StringUtil.isEmpty(info.getCardcode()) ? "未填写" : info.getCardcode())));
        mTvName.setText(String.format(getResources().getString(R.string.ccy_match_payment_name), (StringUtil.isEmpty(info.getName()) ? "未填写" : info.getName())));
        // The receipt value is shown only when the state is exactly "2"; every other state shows a
        // fixed notice instead, even if a receipt value exists.
        mTvJYH.setText(String.format(getResources().getString(R.string.ccy_match_detail_jyh), ("2".equals(info.getState()) ? info.getCardreceipt() : "需付款成功后才显示")));
        mTvSchool.setText(String.format(getResources().getString(R.string.ccy_match_payment_school), (StringUtil.isEmpty(info.getFullSchool()) ? "未填写" : info.getFullSchool())));
        // Zone and room are joined with a literal separator and, unlike the other lines, get no
        // placeholder.
        mTvAddress.setText(String.format(getResources().getString(R.string.ccy_match_information_address), (info.getExamzone() + "区" + info.getExamroom())));
        // The date comes from the shared GetCompCfg, not from the registration itself.
        mTvDatetime.setText(String.format(getResources().getString(R.string.ccy_match_information_datetime), GetCompCfg.getCompetime()));
        mTvParentName.setText(String.format(getResources().getString(R.string.ccy_match_payment_parent_name), (StringUtil.isEmpty(info.getParents()) ? "未填写" : info.getParents())));
        mTvParentTel.setText(String.format(getResources().getString(R.string.ccy_match_payment_parent_tel), (StringUtil.isEmpty(info.getPhone()) ? "未填写" : info.getPhone())));

        // State "2" hides delete and leads to the shop, "1" leads to payment, and any other value,
        // null included, leads back to filling in details. These three cases line up with the
        // btn_complete branches in onClick.
        if ("2".equals(info.getState())) {
            mBtnOther.setVisibility(View.GONE);
            mBtn.setText("去购买楚才丛书");
        } else if ("1".equals(info.getState())) {
            mBtnOther.setVisibility(View.VISIBLE);
            mBtn.setText("去支付");
        } else {
            mBtnOther.setVisibility(View.VISIBLE);
            mBtn.setText("去完善报名信息");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.tv_address:
                // Navigation runs only when an exam room is set; otherwise the tap does nothing.
                if (StringUtil.isEmpty(info.getExamroom())) {
                } else {
                    NaviParaOption para = new NaviParaOption();

                    para.startName("起点");
                    para.endName("终点");

                    // The start point is the last fix stored by MyLocationListeren; before the
                    // first fix both fields hold the Java default 0.0.
                    para.startPoint(new LatLng(lat, lon));
                    // LatLng takes latitude first, so placeY is read as latitude and placeX as
                    // longitude. If either value is null or not a number, the tap does nothing.
                    double endLat, endLon;
                    try {
                        endLat = Double.parseDouble(info.getPlaceY());
                        endLon = Double.parseDouble(info.getPlaceX());
                    } catch (NumberFormatException e) {
                        break;
                    } catch (NullPointerException e) {
                        break;
                    }
                    para.endPoint(new LatLng(endLat, endLon));

                    // Hands both points to the Baidu map navigation SDK, with this activity as
                    // context.
                    BaiduMapNavigation.openBaiduMapNavi(para, this);
                }
                break;

            case R.id.btn_complete:
                // The state becomes the host activity's step by adding one: state "0" opens step 1
                // (information) and state "1" opens step 2 (payment). If the order has not loaded
                // yet, step 1 is lowered to 0, so the host opens at step 1 instead of a payment
                // page without an order.
                int step = StringUtil.parseInt(info.getState()) ;
                if(step ==2){
                    Intent intent = new Intent(this, ShopBookShopActivity.class);
                    startActivity(intent);
                }else{
                    if(step ==1 && orderinfo ==null){
                        step =0 ;
                        ToastUtils.show("未获取到订单信息");
                    }
                    Intent intent = new Intent(this, MatchHostActivity.class);
                    intent.putExtra("step", step +1);
                    intent.putExtra("info", info);
                    // orderinfo may still be null here; MatchHostActivity replaces a null extra
                    // with an empty OrderInfo.
                    intent.putExtra("orderinfo", orderinfo);
                    startActivity(intent);
                }
                break;

            case R.id.btn_other:
                // Deleting waits for confirmation: refreshPriorityUI calls doDelete, and
                // cancelPriority leaves everything as it is.
                ConfirmDialog dialog = new ConfirmDialog(this, new ConfirmDialog.PriorityListener() {
                    @Override
                    public void refreshPriorityUI() {
                        doDelete();
                    }

                    @Override
                    public void cancelPriority() {
                    }
                });
                dialog.setTitleAndBtns("确定要删除该报名吗？", "确定", "取消");
                dialog.setPromptContext("未报名成功仍可继续报名、原参赛证号和密码仍可用");
                dialog.show();
                break;

            case R.id.btn_back:
                this.finish();
                break;
        }
    }


    void doAsyn() {
        // Queries by registration id and the logged-in employee id stored through SPUtil. The
        // response's data object holds separate signup and order objects, which are parsed
        // independently.
        MatchRequest.doQuery(info.getId(), SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID), new ResponseHandler() {

            @Override
            public void handleResponse(Object obj) {
                JSONObject js = ((JSONObject) obj).optJSONObject("data");
                MatchInfo temp = MatchRequest.parseJson2Match(js.optJSONObject("signup"));
                OrderInfo temporder = MatchRequest.parseJson2Order(js.optJSONObject("order"));
                // Both fields are replaced before re-rendering, so refreshView and the
                // btn_complete check see the registration and order from the same response.
                info = temp;
                orderinfo = temporder;
                refreshView();
            }

            @Override
            public void handleException(Object obj) {
                super.handleException(obj);

            }

        }, this, new HttpSetting(true));
    }

    void doDelete() {
        MatchRequest.doDelete(info.getId(), new ResponseHandler() {

            @Override
            public void handleResponse(Object obj) {
                // On success the screen just closes instead of re-rendering.
                finish();
            }

            @Override
            public void handleException(Object obj) {
                super.handleException(obj);

            }

        }, this, new HttpSetting(true));
    }

    /**
     * Created in initLocation and shared with onDestroy, which stops it.
     */
    public LocationClient mLocationClient = null;
    public BDLocationListener myListener = new MyLocationListeren();

    /**
     * 实现定位回调
     */
    public class MyLocationListeren implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            //Receive Location 
            if (location == null) {
                return;
            }
            // Bundles the accuracy radius, a fixed direction and the fix position as data for the
            // map's my-location layer.
            MyLocationData locData = new MyLocationData.Builder()
                    .accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
                    .direction(100).latitude(location.getLatitude())
                    .longitude(location.getLongitude()).build();
            // This is called on every fix, before lat and lon are stored; only with a map shown.
            if (mBaiduMap != null) {
                mBaiduMap.setMyLocationData(locData);
            }
            // These two fields feed the navigation start point in onClick, and each new fix
            // overwrites them.
            lat = location.getLatitude();// 纬度
            lon = location.getLongitude();// 经度
            if (location.getLocType() == BDLocation.TypeGpsLocation) {// GPS定位结果

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {// 网络定位结果

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {// 离线定位结果

            } else if (location.getLocType() == BDLocation.TypeServerError) {

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {

            }

            location.getPoiList();// 获取poi信息
            // ll keeps the latest fix as a LatLng as well.
            ll = new LatLng(location.getLatitude(), location.getLongitude());
        }

    }

    private double lat, lon;
    private MyLocationConfiguration.LocationMode mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
    private LatLng ll;

    private void initLocation() {
        // The listener must be registered before options are set.
        mLocationClient = new LocationClient(this);
        // 注册定位监听
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        // Fixes arrive in bd09ll coordinates and go unconverted into the navigation start point.
        option.setCoorType("bd09ll");
        option.setScanSpan(0);// 设置定时定位的时间间隔。单位毫秒 Sets the time interval for timing
        // positioning. Unit, milliseconds
        option.setIsNeedAddress(true);// 可选，设置是否需要地址信息，默认不需要
        option.setOpenGps(true);// 可选，默认false,设置是否使用gps
        option.setLocationNotify(true);// 可选，默认false，设置是否当gps有效时按照1S/1次频率输出GPS结果
        option.setIsNeedLocationDescribe(true);// 可选，默认false，设置是否需要位置语义化结果，可以在BDLocation.getLocationDescribe里得到，结果类似于“在北京天安门附近”
        option.setIsNeedLocationPoiList(true);// 可选，默认false，设置是否需要POI结果，可以在BDLocation.getPoiList里得到
        option.setIgnoreKillProcess(false);// 可选，默认true，定位SDK内部是一个service，并放到了独立进程。设置是否在stop的时候杀死这个进程，默认不杀死
        option.SetIgnoreCacheException(false);// 可选，默认false，设置是否收集CRASH信息，默认收集
        option.setEnableSimulateGps(false);// 可选，默认false，设置是否需要过滤gps仿真结果，默认需要
        mLocationClient.setLocOption(option);
        // start begins delivering fixes to myListener, which was registered above.
        mLocationClient.start();
    }


}
