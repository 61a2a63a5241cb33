/*
 * Builds a full-width, content-height popup with one comment entry and reports a tap on it to the
 * caller's Handler as an empty message with what 1. The popup never dismisses itself, so whoever
 * handles the message and showed the window decides when to close it.
 */
package com.jaltatra.ccy.business.information.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.jaltatra.ccy.R;

public class InformationCommentPopup {
    public static PopupWindow makePopupInformationComment(Context context, final Handler popupHandler) {
        final View vPopupWindow = LayoutInflater.from(context).inflate(R.layout.popup_information_comment_layout, null);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A null handler leaves the listener attached but turns every click into a no-op.
                if ( popupHandler != null )
                    switch ( v.getId() ) {
                        // 文本评论
                        case R.id.txt_comment:
                            popupHandler.sendEmptyMessage(1);
                            break;
                        default:
                            break;
                    }
            }

        };
        vPopupWindow.findViewById(R.id.txt_comment).setOnClickListener(listener);

        PopupWindow pw = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pw.setContentView(vPopupWindow);
        pw.setFocusable(true);
        // A transparent background drawable together with focus lets taps outside the window and
        // the back key dismiss it without drawing a visible frame.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.update();
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);

        return pw;
    }
}
