package com.jaltatra.ccy.core.widget.gallery;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库选择结果：PickPhotoActivity 选中的图片路径
 */
public class Bimp {

    /** 已选图片的本地路径 **/
    public static List<String> selectedPaths = new ArrayList<String>();
}
