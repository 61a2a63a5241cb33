/*
 * Holds one image's address and pixel size as plain public fields.
 */
package com.jaltatra.ccy.core.widget.pinchimageview.images;

public class ImageObject {
    public String url;
    public int width;
    public int height;
}
