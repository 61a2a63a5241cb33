/*
 * Builds the publish-options popup and turns each of its four tappable areas into a distinct empty
 * Handler message: 1, 2 and 3 for the three choices and 0 for cancel. The caller's Handler
 * switches on the what value, so these numbers and the layout ids form the contract between this
 * popup and its owner. The popup neither dismisses itself nor acts on a choice; it only reports
 * which area was tapped.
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

/**
 * 发布首页显示的三个发布选项以及取消按钮
 */
public class InformationPublicPopup {
    public static PopupWindow makePopupInformationPublic(Context context, final Handler popupHandler) {
        final View vPopupWindow = LayoutInflater.from(context).inflate(R.layout.popup_information_public_layout, null);
        View.OnClickListener listener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // With a null handler every click, including cancel, is ignored, so the window can
                // then be closed only by touching outside it or pressing back.
                if ( popupHandler != null )
                    switch ( v.getId() ) {
                        // 首页
                        case R.id.lyt_home:
                            popupHandler.sendEmptyMessage(1);
                            break;
                        // 我就读的学校
                        case R.id.lyt_school:
                            popupHandler.sendEmptyMessage(2);
                            break;
                        case R.id.lyt_tag:
                            popupHandler.sendEmptyMessage(3);
                            break;
                        case R.id.lyt_cancel:
                            popupHandler.sendEmptyMessage(0);
                            break;
                        default:
                            break;
                    }
            }
        };
        vPopupWindow.findViewById(R.id.lyt_home).setOnClickListener(listener);
        vPopupWindow.findViewById(R.id.lyt_school).setOnClickListener(listener);
        vPopupWindow.findViewById(R.id.lyt_tag).setOnClickListener(listener);
        // Only areas registered here reach the switch above; a layout id left out of this list
        // never produces a message.
        vPopupWindow.findViewById(R.id.lyt_cancel).setOnClickListener(listener);

        PopupWindow pw = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pw.setContentView(vPopupWindow);
        pw.setFocusable(true);
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.update();
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);

        return pw;
    }
}
