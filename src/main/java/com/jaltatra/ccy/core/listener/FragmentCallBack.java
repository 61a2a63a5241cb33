/*
 * Single-method callback through which a fragment passes a Bundle to its host.
 */
package com.jaltatra.ccy.core.listener;

import android.os.Bundle;

/**
 * Fragment 回调所在的 Activity
 */
public interface FragmentCallBack {

	void callbackFun1(Bundle arg);
}
