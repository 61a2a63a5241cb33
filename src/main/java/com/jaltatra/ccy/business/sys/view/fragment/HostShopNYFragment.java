package com.jaltatra.ccy.business.sys.view.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.shop.ShopActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

/**
 * 店家商城
 */
public class HostShopNYFragment extends Fragment {
	/**
	 * The pull-to-refresh wrapper; webview below is its inner WebView, and both are set in
	 * findviews, which must run before the WebView is configured.
	 */
	private PullToRefreshWebView wv;
	private WebView webview;

	public static HostShopNYFragment newInstance() {
		HostShopNYFragment fragment = new HostShopNYFragment();
		return fragment;
	}

	public HostShopNYFragment() {
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public View onCreateView(LayoutInflater inflateer, ViewGroup container, Bundle savedInstanceState) {
		View view = inflateer.inflate(R.layout.fragment_host_shop, container, false);
		findviews(view);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setDownloadListener(new DownloadListener() {
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				System.out.println(url);
				if ((url != null) && (url.startsWith("http://"))) {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				}
			}
		});

		webview.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				default:
				}
				return false;
			}
		});

		webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// The return value is true on every path, so the WebView never loads a URL by
				// itself. A URL loads in place only through the explicit loadUrl in the last
				// branch.
				if (!url.contains("javscript")) {
					// Splitting on "?" gives the query string: "goods_detail.jsp?id=5&n=2" gives
					// "id=5&n=2", and a URL with no "?" gives "".
					String[] urlparam = url.split("\\?");
					String param = "";
					if (urlparam.length > 1) {
						param = urlparam[1];
					}
					// The page names are checked in this order, so a URL that contains more than
					// one of them goes to the first match.
					if (url.contains("goods_detail.jsp")) {
						Intent intent = new Intent(getActivity(), ShopActivity.class);
						intent.putExtra("param", param);
						intent.putExtra("url", "http://mall.example:8082/shop//business/goods/wx/goods_detail.jsp");
						startActivity(intent);
					} else if (url.contains("order_cart.jsp")) {
						Intent intent = new Intent(getActivity(), ShopActivity.class);
						intent.putExtra("param", param);
						intent.putExtra("url", "http://mall.example:8082/shop//business/order/wx/order_cart.jsp");
						startActivity(intent);
					} else if (url.contains("goods_connect.jsp")) {
						Intent intent = new Intent(getActivity(), ShopActivity.class);
						intent.putExtra("param", param);
						intent.putExtra("url", "http://mall.example:8082/shop//business/goods/wx/goods_connect.jsp");
						startActivity(intent);
					} else if (url.contains("order_list.jsp")) {
						Intent intent = new Intent(getActivity(), ShopActivity.class);
						intent.putExtra("param", param);
						intent.putExtra("url", "http://mall.example:8082/shop//business/order/wx/order_list.jsp");
						startActivity(intent);
					} else if (url.contains("tmall:") || url.startsWith("weixin://") || url.startsWith("aliplays://")) {
						// 天猫、微信、支付宝链接不加载
					} else {
						// 其他网址原地加载
						view.loadUrl(url);
					}
				}
				return true;
			}

		});

		// The stored employee id is appended as the code query value of the start page.
		webview.loadUrl("http://mall.example:8082/shop//business/goods/wx/index.jsp?code=" + SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));

		return view;
	}

	void findviews(View view) {
		wv = (PullToRefreshWebView) view.findViewById(R.id.webview);
		webview = wv.getRefreshableView();
		wv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {
			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_ABBREV_ALL);
				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// reload() only starts loading, so the refresh indicator closes at once rather
				// than when the page finishes.
				webview.reload();
				wv.onRefreshComplete();
			}
		});
	}

}
