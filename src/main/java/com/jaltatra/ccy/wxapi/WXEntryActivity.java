package com.jaltatra.ccy.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

/** 微信 回调的使用。　需要注意包名不能改变，不然微信会调不起来应用 */
public class WXEntryActivity extends WXCallbackActivity {

}
