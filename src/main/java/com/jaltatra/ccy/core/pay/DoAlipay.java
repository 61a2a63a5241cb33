/*
 * Runs an Alipay payment in two stages. One of four entry methods asks the server, through
 * MatchRequest, ActRequest or ShopRequest, for the payment parameters of an id. payAlipay then
 * checks that Alipay is usable and launches the payment with the "data" string from that response.
 * A progress dialog is shown for each stage and is dismissed in every callback path. Every payment
 * outcome ends in exactly one OnResult call on the caller's listener, except a failed parameter
 * request, which only shows a toast.
 */
package com.jaltatra.ccy.core.pay;

import android.app.Activity;
import android.text.TextUtils;

import com.jaltatra.ccy.business.events.request.ActRequest;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.shop.request.ShopRequest;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.pay.alipay.AlipayHelper;
import com.jaltatra.ccy.core.pay.alipay.PayResult;
import com.jaltatra.ccy.core.util.ToastUtil;
import com.jaltatra.ccy.core.util.UtilMethod;

import org.json.JSONObject;

/**
 * Description: 支付宝支付业务类<br>
 */
public class DoAlipay {
       
       /**
        * Description: 获取报名支付配置项,进入支付<br>
        * @param Orid
        * @param uid
        * @param act  
        */
       public void doAlipay(final String Orid, final String uid, final Activity act,final OnPayCompleteResyltListener listener) {
              // 获取支付信息

              UtilMethod.showProgressDialog(act, "获取支付宝信息...");
              // Only this request takes uid besides the order id. All four requests pass
              // HttpSetting(false).
              MatchRequest.doPay(Orid, uid,new ResponseHandler() {
                     @Override
                     public void handleResponse(Object obj) {
                            // The cast assumes the handler receives a JSONObject. If "data" is
                            // absent, optString returns an empty string, and that string is still
                            // passed to payAlipay.
                            JSONObject result = (JSONObject) obj;

                            UtilMethod.dismissProgressDialog(act);
                            String alipayjson = result.optString("data");
                            payAlipay(alipayjson, act,listener);
                     }
                     
                     @Override
                     public void handleException(Object obj) {
                            // On a failed request the listener is not called, so the caller learns
                            // of it only through this toast.
                            UtilMethod.dismissProgressDialog(act);
                            ToastUtil.showMessage(act, "获取支付宝信息失败");
                     }
              }, act, new HttpSetting(false));
       }

    /**
     * Description: 获取Act配置项,进入支付<br>
     * @param Orid
     * @param uid
     * @param act
     */
    public void doAlipayAct(final String Orid, String uid, final Activity act,final OnPayCompleteResyltListener listener) {
        // 获取支付信息

        UtilMethod.showProgressDialog(act, "获取支付宝信息...");

        // This follows the same flow as doAlipay, but ActRequest fetches the parameters by order
        // id alone.
        ActRequest.doPayAct(Orid,
                new ResponseHandler() {
                    @Override
                    public void handleResponse(Object obj) {
                        JSONObject result = (JSONObject) obj;

                        UtilMethod.dismissProgressDialog(act);
                        String alipayjson = result.optString("data");
                        payAlipay(alipayjson, act,listener);
                    }

                    @Override
                    public void handleException(Object obj) {
                        UtilMethod.dismissProgressDialog(act);
                        ToastUtil.showMessage(act, "获取支付宝信息失败");
                    }
                }, act, new HttpSetting(false));
    }

   /**
    * Shop orders use the same two-stage flow, with parameters from ShopRequest.doPay fetched by
    * order id only.
    */
   public void doAlipayShop(final String Orid, final Activity act,final OnPayCompleteResyltListener listener) {
        // 获取支付信息

        UtilMethod.showProgressDialog(act, "获取支付宝信息...");
        ShopRequest.doPay(Orid, new ResponseHandler() {
            @Override
            public void handleResponse(Object obj) {
                JSONObject result = (JSONObject) obj;

                UtilMethod.dismissProgressDialog(act);
                String alipayjson = result.optString("data");
                payAlipay(alipayjson, act,listener);
            }

            @Override
            public void handleException(Object obj) {
                UtilMethod.dismissProgressDialog(act);
                ToastUtil.showMessage(act, "获取支付宝信息失败");
            }
        }, act, new HttpSetting(false));
    }

    /**
     * A sign-up id uses the same flow, with parameters from ShopRequest.doPayPage.
     */
    public void doAlipayPaper(final String signupid, final Activity act,final OnPayCompleteResyltListener listener){
           // 获取支付信息

           UtilMethod.showProgressDialog(act, "获取支付宝信息...");
           ShopRequest.doPayPage(signupid, new ResponseHandler() {
               @Override
               public void handleResponse(Object obj) {
                   JSONObject result = (JSONObject) obj;

                   UtilMethod.dismissProgressDialog(act);
                   String alipayjson = result.optString("data");
                   payAlipay(alipayjson, act,listener);
               }

               @Override
               public void handleException(Object obj) {
                   UtilMethod.dismissProgressDialog(act);
                   ToastUtil.showMessage(act, "获取支付宝信息失败");
               }
           }, act, new HttpSetting(false));
       }

       /**
        * Description: 进入支付宝支付<br>
        * @param orderContent
        * @param act    
        */
       private void payAlipay(final String orderContent, final Activity act,final OnPayCompleteResyltListener listener) {

              // This second progress dialog stays up until the availability check or the payment
              // result comes back; each branch below dismisses it.
              UtilMethod.showProgressDialog(act, "跳转支付宝中...");
              AlipayHelper.checkAlipay(act, new AlipayHelper.onAlipayChecklistener() {
                     @Override
                     public void checkAccount(boolean isExist) {
                            if (isExist) {
                                   // orderContent is the server's "data" string, handed to
                                   // AlipayHelper unchanged.
                                   AlipayHelper.payByAlipay(orderContent, act, new AlipayHelper.onAlipayPaylistener() {
    
                                          @Override
                                          public void payResult(String result) {
                                                 UtilMethod.dismissProgressDialog(act);
                                                 // A null result skips parsing and is reported to the
                                                 // listener with result false.
                                                 if (result == null) {
                                                        // 如果result是空
                                                        showOrderDialog(result, "支付出错,请到“个人中心”查看订单",false,act,listener);
                                                        return;
                                                 }
                                                 try {
                                                        // Parsing may throw, and any exception is reported
                                                        // with the failure text. Only status 9000 yields
                                                        // result true. 8000 and 6001 report false with their
                                                        // own texts, and every other status falls through to
                                                        // the failure text.
                                                        PayResult payResult = new PayResult(result);
                                                        String resultStatus = payResult.getResultStatus(); // 9000 支付成功  6001 支付取消 4000 支付失败 8000 支付确认中
                                                        if (TextUtils.equals(resultStatus, "9000")) {      // 支付成功
                                                            showOrderDialog(result, "支付成功",true,act,listener);
                                                        } else if (TextUtils.equals(resultStatus, "8000")) {     // 支付结果确认中
                                                            showOrderDialog(result, "支付结果确认中",false,act,listener);
                                                        }else if(TextUtils.equals(resultStatus, "6001")){    //取消支付
                                                            showOrderDialog(result,"支付取消",false,act,listener);
                                                        }else{
                                                            showOrderDialog(result, "支付失败,请到“个人中心”查看订单",false,act,listener);
                                                        }
                                                 } catch (Exception e) {
                                                        e.printStackTrace();
                                                        showOrderDialog(result, "支付失败,请到“个人中心”查看订单",false,act,listener);
                                                 } 
                                          }
                                   });
    
                            } else {
                                   // When the check reports no usable Alipay account, the listener
                                   // gets an empty result string and false.
                                   UtilMethod.dismissProgressDialog(act);
                                   showOrderDialog("", "支付宝帐号不可用",false,act,listener);
                            }
                     }
              });
       }
    
       /**
        * Forwards straight to the listener, so listener must be non-null or every payment path
        * throws here. resultStr is the raw Alipay result, or null or empty on the error paths.
        */
       private void showOrderDialog(String resultStr, String txt,boolean result,Activity act,final OnPayCompleteResyltListener listener) {
              listener.OnResult(resultStr, txt, result); 
       }
       
       /**
        * Receives the final payment outcome: resultStr is the raw result, txt is the message for
        * the user, and result is true only for status 9000.
        */
       public interface OnPayCompleteResyltListener{
       public void OnResult(String resultStr,String txt , boolean result);
       }
       
}
