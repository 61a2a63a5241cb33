/*
 * Slides a view up out of sight by moving its top margin from 0 to minus its height. Timing
 * matches ViewCome: 300 ms after construction DismissThread starts and posts 31 DISMISS values to
 * the handler, which applies them on the constructing thread.
 */
package com.jaltatra.ccy.core.widget.search;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class ViewGone {

	private View view;
	
	private final int LOAD = 100;
	
	private final int DISMISS = 101;
	
	@SuppressLint("HandlerLeak")
	public ViewGone(View view) {
		this.view = view;
		Message msg = Message.obtain();
		msg.what = LOAD;
		handler.sendMessageDelayed(msg, 300);
	}
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case LOAD:
				Thread t = new Thread(new DismissThread());
				t.start();
				break;
			case DISMISS:
				int margin = msg.arg1;
				setMargin(margin);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * 设置外边距使View动画渐进
	 * @param margin 边距
	 */
	protected void setMargin(int margin) {
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		// Maps the countdown to a margin: a value equal to the height gives 0 and a value of 0
		// gives minus the height; e.g. height 100 yields 0, -3 … -87, then -100.
		lp.topMargin = margin - view.getHeight();
		view.setLayoutParams(lp);
	}
	private class DismissThread implements Runnable {
		private final int COUNT = 30;
		
		private int margin = view.getHeight();
		
		private final int deltaMargin = margin / COUNT;

		public DismissThread() {}

		@Override
		public void run() {
			for (int i = 0; i <= COUNT; i++) {
				int temp;
				// The final 0 makes the view end fully hidden even when the height is not a
				// multiple of 30.
				if (i == COUNT) {
					temp = 0;
				} else {
					temp = margin - deltaMargin * i;
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
					}
				}

				Message msg = Message.obtain();
				msg.what = DISMISS;
				msg.arg1 = temp;
				handler.sendMessage(msg);
			}
		}

	}
}
