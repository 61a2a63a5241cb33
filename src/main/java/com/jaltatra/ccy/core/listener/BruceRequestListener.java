/*
 * Callback pair: onComplete gets the JSON result and may throw, and handleException gets failures.
 */
package com.jaltatra.ccy.core.listener;

import org.json.JSONObject;

/**
 * BruceHttpRequest 请求回调
 */
public interface BruceRequestListener {

	void onComplete(JSONObject result) throws Exception;

	void handleException(Exception e);
}
