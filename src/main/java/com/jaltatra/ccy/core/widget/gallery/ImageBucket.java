package com.jaltatra.ccy.core.widget.gallery;

import java.util.List;

/**
 * 图片集信息
 */
public class ImageBucket {
    /**数量**/
    public int count = 0;
    /**名字**/
    public String bucketName;
    /**图片集**/
    public List<ImageItem> imageList;
}
