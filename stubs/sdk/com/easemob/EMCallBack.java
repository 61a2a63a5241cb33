// Stand-in for the easemob chat SDK (messaging service, not available here): result callback.
package com.easemob;

public interface EMCallBack {
	void onSuccess();

	void onError(int code, String message);

	void onProgress(int progress, String status);
}
