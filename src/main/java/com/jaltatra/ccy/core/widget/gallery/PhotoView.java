/*
 * Declares only a Context constructor, so it cannot be inflated from XML.
 */
package com.jaltatra.ccy.core.widget.gallery;

import android.content.Context;

/**
 * 可缩放图片
 */
public class PhotoView extends uk.co.senab.photoview.PhotoView {

    public PhotoView(Context context) {
        super(context);
    }
}
