/*
 * ProgressBar subclass whose three constructors pass straight to the superclass, so it behaves
 * like ProgressBar; the two-argument form lets layouts inflate it from XML.
 */
package com.jaltatra.ccy.business.sys.view.version.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 版本下载进度条（布局 widget_version_update_install_dialog 中的 progressbar）
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context) {
		super(context);
	}

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyProgressBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
