package com.jaltatra.ccy.core.widget.gallery;

import java.io.Serializable;

/**
 * 图片信息详情
 */
public class ImageItem implements Serializable{

    /**图片ID**/
    public String imageId;
    /**缩略图路径**/
    public String thumbnailPath;
    /**完整路径**/
    public String imagePath;
    /**选择标记**/
    public boolean isSelected = false;

 
}
