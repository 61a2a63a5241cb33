/*
 * Sends shop-order and competition-pager payment calls to the backend and maps order JSON into
 * OrderInfo. Each send method builds a biz JSONObject whose optCode picks the server operation,
 * wraps it with RequestUtil.RequestProtocol under a service name, and posts it through
 * BruceHttpRequest.execute to a servlet URL. The anonymous listener passes successful responses to
 * the caller's ResponseHandler and turns a failed status into a CustomHttpException, while
 * transport errors go to handler.handleException. Order calls carry orid to the shop context;
 * pager calls carry pagerid plus the logged-in uid to another context.
 */
package com.jaltatra.ccy.business.shop.request;

import android.content.Context;

import com.jaltatra.ccy.business.match.domain.OrderInfo;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.listener.BruceRequestListener;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.BruceHttpRequest;
import com.jaltatra.ccy.core.network.HttpSetting;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.network.ResponseUtil;
import com.jaltatra.ccy.core.util.JsonHelper;
import com.jaltatra.ccy.core.util.SPUtil;

import org.json.JSONObject;

public class ShopRequest {
    /**
     * Service name used by the two order calls; the pager calls pass "competition.app" instead.
     */
    public static String DO_ORDER_PAY = "order.app";

    /**
     * Returns null for a null object, otherwise JsonHelper's mapping of the object's text onto
     * OrderInfo.
     */
    public static OrderInfo parseJson2Order(JSONObject list) {

        OrderInfo goodsbean = null;
        if (list != null) {
            goodsbean = JsonHelper.parseJson(list.toString(), OrderInfo.class);
        }

        return goodsbean;
    }

    /**
     * Submits order orid with optCode submitOrder; the reply reaches handler only when
     * ResponseUtil.isSucc accepts it.
     */
    public static void doPay(String orid, final ResponseHandler handler, Context ctx, HttpSetting setting) {

        try {
            JSONObject biz = new JSONObject();
            biz.put("orid", orid);
            biz.put("optCode", "submitOrder");
            JSONObject reqJson = RequestUtil.RequestProtocol(DO_ORDER_PAY, biz);
            BruceHttpRequest.execute(reqJson, "http://www.app-server.example:8082/ccyShop//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject response) throws Exception {

                    // A failed status becomes CustomHttpException code 10004 carrying the server's
                    // rmk text, or an empty string when rmk is missing, as optString does; it is
                    // thrown out of onComplete rather than passed to handler here.
                    if (ResponseUtil.isSucc(response)) {
                        handler.handleResponse(response);
                    } else {
                        CustomHttpException exception = new CustomHttpException(10004,
                                response.optString("rmk"));
                        throw exception;
                    }

                }

                @Override
                public void handleException(Exception e) {
                    // Errors reported by BruceHttpRequest are handed to the caller unchanged.
                    handler.handleException(e);

                }
            }, ctx, setting);
        } catch (Exception e) {
            // Errors while building or dispatching the request, such as a JSONException from put,
            // are only printed, so handler gets no callback in that case.
            e.printStackTrace();
        }
    }
    
    /**
     * Prepares payment for a competition pager; the signupid argument is sent under the key
     * pagerid, together with the uid taken from stored login data.
     */
    public static void doPayPage(String signupid, final ResponseHandler handler, Context ctx, HttpSetting setting) {

      try {
          JSONObject biz = new JSONObject();
          biz.put("pagerid", signupid);
          // uid is read from SPUtil on every call, so it reflects whichever employee id is stored
          // at that moment.
          biz.put("uid", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
          biz.put("optCode", "competition.signup.pagerpreparepay");
          JSONObject reqJson = RequestUtil.RequestProtocol("competition.app", biz);
          // Unlike the order calls, the pager calls go to a different context path on the same
          // host and port.
          BruceHttpRequest.execute(reqJson, "http://www.app-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
              @Override
              public void onComplete(JSONObject response) throws Exception {

                  if (ResponseUtil.isSucc(response)) {
                      handler.handleResponse(response);
                  } else {
                      CustomHttpException exception = new CustomHttpException(10004,
                              response.optString("rmk"));
                      throw exception;
                  }

              }

              @Override
              public void handleException(Exception e) {
                  handler.handleException(e);

              }
          }, ctx, setting);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }

    /**
     * Reports a payment notification for order orid by sending notifymsg with optCode succesOrder
     * to the same endpoint and service as doPay.
     */
    public static void doPayCallBack(String orid, String notifymsg, final ResponseHandler handler, Context ctx,
            HttpSetting setting) {

        try {
            JSONObject biz = new JSONObject();
            biz.put("orid", orid);
            biz.put("notifymsg", notifymsg);
            biz.put("optCode", "succesOrder");
            JSONObject reqJson = RequestUtil.RequestProtocol(DO_ORDER_PAY, biz);
            BruceHttpRequest.execute(reqJson, "http://www.app-server.example:8082/ccyShop//control/BusinessServlet", new BruceRequestListener() {
                @Override
                public void onComplete(JSONObject response) throws Exception {

                    if (ResponseUtil.isSucc(response)) {
                        handler.handleResponse(response);
                    } else {
                        CustomHttpException exception = new CustomHttpException(10004,
                                response.optString("rmk"));
                        throw exception;
                    }

                }

                @Override
                public void handleException(Exception e) {
                    handler.handleException(e);

                }
            }, ctx, setting);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

  /**
   * Pager counterpart of doPayCallBack: sends signupid as pagerid, the notify text and the stored
   * uid with optCode competition.signup.pagernotifypay.
   */
  public static void doPayPagerCallBack(String signupid, String notifymsg, final ResponseHandler handler, Context ctx,
      HttpSetting setting) {

      try {
          JSONObject biz = new JSONObject();
          biz.put("pagerid", signupid);
          biz.put("notifymsg", notifymsg);
          biz.put("uid", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
          biz.put("optCode", "competition.signup.pagernotifypay");
          JSONObject reqJson = RequestUtil.RequestProtocol("competition.app", biz);
          BruceHttpRequest.execute(reqJson, "http://www.app-server.example:8082/ServerBase//control/BusinessServlet", new BruceRequestListener() {
              @Override
              public void onComplete(JSONObject response) throws Exception {

                  if (ResponseUtil.isSucc(response)) {
                      handler.handleResponse(response);
                  } else {
                      CustomHttpException exception = new CustomHttpException(10004,
                              response.optString("rmk"));
                      throw exception;
                  }

              }

              @Override
              public void handleException(Exception e) {
                  handler.handleException(e);

              }
          }, ctx, setting);
      } catch (Exception e) {
          e.printStackTrace();
      }
  }
}
