/*
 * Serializable contract that returns an image's original entry and a thumbnail for a given size.
 */
package com.jaltatra.ccy.core.widget.pinchimageview.images;

import java.io.Serializable;

/**
 * 图片源信息接口
 * 
 */
public interface ImageSource extends Serializable {

    public ImageObject getOrigin();

    public ImageObject getThumb(int width, int height);
}
