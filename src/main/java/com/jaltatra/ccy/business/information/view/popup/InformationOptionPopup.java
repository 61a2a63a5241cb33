/*
 * Builds a full-width popup around a ListView fed by the caller's adapter and forwards each row
 * tap to the Handler as an empty message whose what equals the tapped row's position. The receiver
 * maps that number back to the adapter's item and must also close the window, since nothing here
 * dismisses it.
 */
package com.jaltatra.ccy.business.information.view.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.view.adapter.ListDropPopupAdapter;

public class InformationOptionPopup {
    public static PopupWindow makePopupNewsOption(Context context, ListDropPopupAdapter adapter, final Handler popupHandler) {
        final View vPopupWindow = LayoutInflater.from(context).inflate(R.layout.popup_information_option_layout, null, false);
        
        ListView listview = (ListView)vPopupWindow.findViewById(R.id.listview);
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position is zero-based, so tapping the first row sends what 0 and the third row
                // sends what 2.
                popupHandler.sendEmptyMessage(position);
            }
        });

        PopupWindow pw = new PopupWindow(vPopupWindow, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        pw.setContentView(vPopupWindow);
        pw.setFocusable(true);
        // The transparent background plus outside-touchable setting lets a tap outside the list
        // close the popup while showing only the inflated layout.
        ColorDrawable dw = new ColorDrawable(Color.TRANSPARENT);
        pw.setBackgroundDrawable(dw);
        pw.update();
        pw.setOutsideTouchable(true);
        pw.setTouchable(true);

        return pw;
    }
}
