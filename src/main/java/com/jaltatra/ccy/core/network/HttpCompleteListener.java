/*
 * Callback that receives an HTTP response code and an untyped response object.
 */
package com.jaltatra.ccy.core.network;

public interface HttpCompleteListener {
	public void onHttpComplete(int responseCode, Object response);

}
