/*
 * Slides a view down into place by stepping its top margin from minus its height to 0. The
 * constructor schedules a LOAD message 300 ms ahead; on it the handler starts ShowThread, which
 * sends 31 SHOW margins about 5 ms apart back to the handler, and the handler applies each on the
 * thread that built this object.
 */
package com.jaltatra.ccy.core.widget.search;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

public class ViewCome
{
	
	private View view;
	
	private final int LOAD = 100;
	
	private final int SHOW = 101;
	
	@SuppressLint("HandlerLeak")
	public ViewCome(View view) {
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
				Thread t = new Thread(new ShowThread());
				t.start();
				break;
			case SHOW:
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
		// The cast needs the parent to give MarginLayoutParams; the negated value pulls the view
		// up by that many pixels.
		ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
		lp.topMargin = -margin;
		view.setLayoutParams(lp);
	}
	private class ShowThread implements Runnable {
		private final int COUNT = 30;
		
		/**
		 * Read when the runnable is built in handleMessage, so the height at that moment is used;
		 * e.g. height 100 gives deltaMargin 3 by integer division and margins 100, 97 … 13, then
		 * 0.
		 */
		private int margin = view.getHeight();
		
		private final int deltaMargin = margin / COUNT;

		public ShowThread() {}

		@Override
		public void run() {
			for (int i = 0; i <= COUNT; i++) {
				int temp;
				// The last step is forced to 0 so the remainder from integer division cannot leave
				// the view offset.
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
				msg.what = SHOW;
				msg.arg1 = temp;
				handler.sendMessage(msg);
			}
		}

	}
}
