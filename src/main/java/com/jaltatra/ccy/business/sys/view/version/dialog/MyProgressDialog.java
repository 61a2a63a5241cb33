/*
 * Shows update download progress as a bar, an amount line and a percentage, and forwards cancel
 * clicks to a caller callback. setDMax picks a K or M unit, and setDProgress scales each byte
 * count by that unit. setDProgress then posts to a Handler built in onCreate, which redraws only
 * when the whole-number percent changes.
 */
package com.jaltatra.ccy.business.sys.view.version.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jaltatra.ccy.R;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Dialog showing the download progress of an update.
 */
public class MyProgressDialog extends Dialog implements View.OnClickListener {

	public static final int K = 1024;
	public static final int M = K * K;
	private TextView mProgressNumber, mProgressPercent;
	private MyProgressBar mProgress;
	private Handler mViewUpdateHandler;
	private LinearLayout ll_button_cancel;
	private double dMax;
	private double dProgress;
	/**
	 * Divisor picked by setDMax and reused by setDProgress; it stays K until setDMax runs.
	 */
	private int middle = K;
	private int prev = 0;

	Context context;
	private static final NumberFormat nf = NumberFormat.getPercentInstance();
	private static  final DecimalFormat df = new DecimalFormat("###.##");
	
	View view;
	
	public interface IDialogOnclickInterface{
		void leftOnclick(View view);
	}
	private IDialogOnclickInterface dialogOnclickInterface;

	public MyProgressDialog(Context context,int theme,IDialogOnclickInterface dialogOnclickInterface) {
		super(context,theme);
		this.context = context;
		this.dialogOnclickInterface = dialogOnclickInterface;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		mViewUpdateHandler = new Handler() {
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// For example, a total of 5242880 bytes and progress of 2621440 scale to 5.0 and
				// 2.5, so the bar gets 50 and the texts read 2.5M/5M and 50%.
				double precent = dProgress / dMax;
				// With both values still zero the quotient is NaN, which casts to 0 and matches
				// prev, so nothing is drawn.
				if (prev != (int) (precent * 100)) {
					mProgress.setProgress((int) (precent * 100));
					mProgressNumber.setText(df.format(dProgress) + (middle == K ? "K" : "M") + "/"
							+ df.format(dMax)
							+ (middle == K ? "K" : "M"));
					mProgressPercent.setText(nf.format(precent));
					prev = (int) (precent * 100);
				}
			}
		};
		view =inflater.inflate(R.layout.widget_version_update_install_dialog, null);
		mProgress = (MyProgressBar)view.findViewById(R.id.progressbar);
		mProgressNumber = (TextView)view. findViewById(R.id.top_content);
		mProgressPercent = (TextView)view.findViewById(R.id.middle_content);
		ll_button_cancel = (LinearLayout)view.findViewById(R.id.ll_button_cancel);
		ll_button_cancel.setOnClickListener(this);
		setContentView(view);
		
		// setDProgress posts through this same handler, so it must not be called before onCreate
		// has created it.
		onProgressChanged();
		super.onCreate(savedInstanceState);
	}

	private void onProgressChanged() {
		mViewUpdateHandler.sendEmptyMessage(0);
	}

	public double getDMax() {
		return dMax;
	}

	public void setDMax(double dMax) {
		// Call this before setDProgress, since progress is divided by the unit chosen here.
		if (dMax > M) {
			middle = M;
		} else {
			middle = K;
		}
		this.dMax = dMax / middle;
	}

	public double getDProgress() {
		return dProgress;
	}

	public void setDProgress(double dProgress) {
		this.dProgress = dProgress / middle;
		onProgressChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_button_cancel:
			// The dialog does not dismiss itself here; the callback decides what happens.
			dialogOnclickInterface.leftOnclick(view);
			break;
		default:
			break;
		}
	}

}
