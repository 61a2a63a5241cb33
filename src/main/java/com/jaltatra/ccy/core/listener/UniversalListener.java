/*
 * Callback that takes any number of string arguments, including none.
 */
package com.jaltatra.ccy.core.listener;

/**
 * 通用回调
 */
public interface UniversalListener {

	void callback(String... args);
}
