/*
 * Keeps one static list of exam page images for the pinch viewer: InitImages turns server-relative
 * paths into full addresses, and the count and position getters read that same list.
 */
package com.jaltatra.ccy.core.widget.pinchimageview;

import android.content.Context;

import com.jaltatra.ccy.core.widget.pinchimageview.images.ImageObject;
import com.jaltatra.ccy.core.widget.pinchimageview.images.ImageSource;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 试卷查看器的图片表：InitImages 收到服务器给的试卷图片相对路径，加上试卷图片的地址
 */
public class Global {
	static final String PAPER_HOST = "http://www.paper-host.example:8082/pagerpath/";
	static List<ImageSource> images = new ArrayList<ImageSource>();

	public static void InitImages(List<String> paths) {
		// A new list replaces the old one, so pages from an earlier call never remain; an empty
		// paths list leaves zero pages.
		images = new ArrayList<ImageSource>();
		for (String path : paths) {
			images.add(new PaperImage(PAPER_HOST + path));
		}
	}

	public static int getTestImagesCount() {
		return images.size();
	}

	public static ImageSource getTestImage(int position) {
		return images.get(position);
	}

	public static ImageLoader getImageLoader(Context context) {
		// The context is not used; the shared loader singleton is returned.
		return ImageLoader.getInstance();
	}

	/** 一页试卷：服务器只有原图，缩略图也取原图 */
	static class PaperImage implements ImageSource {
		private static final long serialVersionUID = 1L;
		final String url;

		PaperImage(String url) {
			this.url = url;
		}

		@Override
		public ImageObject getOrigin() {
			ImageObject image = new ImageObject();
			image.url = url;
			return image;
		}

		@Override
		public ImageObject getThumb(int width, int height) {
			// Same address as the original, with the requested size set: getThumb(200, 300) gives
			// the full image's URL with width 200 and height 300.
			ImageObject image = getOrigin();
			image.width = width;
			image.height = height;
			return image;
		}
	}
}
