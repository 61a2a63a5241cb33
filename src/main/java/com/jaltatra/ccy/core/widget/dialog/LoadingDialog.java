/*
 * Shows a loading dialog with a message and a frame-animated spinner. It uses the dialogNeed style
 * unless the two-argument constructor is given another theme.
 */
package com.jaltatra.ccy.core.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaltatra.ccy.R;

public class LoadingDialog extends Dialog {
    String name = "正在加载,请稍后";

    private ImageView wLoading;
    private TextView text_update;
    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.widget_dialog_loading);
        wLoading = (ImageView) findViewById(R.id.welcomeLoading);
        text_update = (TextView) findViewById(R.id.text_update);

    }

    public LoadingDialog(Context context) {
        this(context, R.style.dialogNeed);
    }

    public LoadingDialog(Context context, int theme, String name) {
        this(context, R.style.dialogNeed);
        // Runs after the delegated constructor, so it replaces the default message before any
        // window focus change displays it.
        this.name = name;
    }
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
    	// Every focus change, whether gained or lost, reapplies the message and the spinner
    	// background and restarts the animation.
    	text_update.setText(name);
        wLoading.setBackgroundResource(R.drawable.base_spinner_small);
        AnimationDrawable ad = (AnimationDrawable) wLoading.getBackground();
        ad.start();

        super.onWindowFocusChanged(hasFocus);
    }
}
