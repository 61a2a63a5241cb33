/*
 * Request callback: subclasses must handle success, while a failure by default shows a toast.
 */
package com.jaltatra.ccy.core.listener;

import com.jaltatra.ccy.core.exception.CustomHttpException;
import com.jaltatra.ccy.core.util.StringUtil;
import com.jaltatra.ccy.core.util.ToastUtils;

/**
 * 请求结果回调
 */
public abstract class ResponseHandler {

	public abstract void handleResponse(Object obj);

	/**
	 * 默认提示错误信息
	 */
	public void handleException(Object obj) {
		String msg = null;
		if (obj instanceof CustomHttpException) {
			CustomHttpException e = (CustomHttpException) obj;
			// Example: CustomHttpException(10002) with no message toasts "服务器无响应，请稍后再试". Other
			// exceptions toast their own message, and an empty message shows nothing.
			msg = StringUtil.isNotEmpty(e.getMessage()) ? e.getMessage() : CustomHttpException.getCodeMessage(e.getCode());
		} else if (obj instanceof Exception) {
			msg = ((Exception) obj).getMessage();
		}
		if (StringUtil.isNotEmpty(msg)) {
			ToastUtils.show(msg);
		}
	}
}
