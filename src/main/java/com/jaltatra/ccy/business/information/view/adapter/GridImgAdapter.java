/*
 * Image grid adapter that wraps a String array of addresses as a list, or passes null so the grid
 * is empty.
 */
package com.jaltatra.ccy.business.information.view.adapter;

import android.content.Context;

import java.util.Arrays;

/**
 * 通知详情的图片网格：与发布页的图片条相同，每格显示一张图片（地址原样交给 ImageLoader）
 */
public class GridImgAdapter extends ListInformationPublicSelAdapter {

	public GridImgAdapter(Context context, String[] urls) {
		super(context, urls == null ? null : Arrays.asList(urls));
	}
}
