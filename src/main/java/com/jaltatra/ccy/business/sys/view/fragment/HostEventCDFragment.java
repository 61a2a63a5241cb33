/*
 * Hosts the event list page in a pull-to-refresh WebView. findviews must run first, since it takes
 * webview out of the PullToRefreshWebView and wires the refresh action that stamps a last-updated
 * label and reloads the page. onCreateView then enables JavaScript, sends downloads to an external
 * app, intercepts link navigation so only event-detail links open a native screen, and loads the
 * list page for the employee ID stored by SPUtil.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.view.activity.ActiveInfoActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;

public class HostEventCDFragment extends Fragment {
	private PullToRefreshWebView wv;
    private WebView webview;
	public static HostEventCDFragment newInstance() {
		HostEventCDFragment fragment = new HostEventCDFragment();
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_host_event_list_cd, container, false);		
		findviews(view);
		webview.getSettings().setJavaScriptEnabled(true);  
		webview.setDownloadListener(new DownloadListener(){
			@Override
			public void onDownloadStart(String url, String userAgent,
					String contentDisposition, String mimetype, long contentLength) {
				System.out.println(url);
				if(null == url || !url.startsWith("http://"))
		    		return;
		    	startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse(url)));
			}
		});
		 webview.setWebViewClient(new WebViewClient() {			
			 @Override
			 public boolean shouldOverrideUrlLoading(WebView view, String url) {
				 // Splits at each "?" and keeps the second piece as the query, e.g.
				 // "active_info.jsp?id=5" gives param "id=5"; without "?" param stays empty.
				 String [] urlparam=url.split("\\?");
				 String param="";
				 if(urlparam.length>1)
				    param=urlparam[1];
				 if(url.contains("active_info.jsp")){
					 // 活动详情页交给原生界面打开，传入查询参数
					 Intent intent = new Intent(HostEventCDFragment.this.getActivity(),ActiveInfoActivity.class);
					 intent.putExtra("param", param);
					 startActivity(intent);
				 }
				 // Returning true for every URL stops the WebView from following any clicked link
				 // itself; only active_info.jsp links lead anywhere, by opening
				 // ActiveInfoActivity.
				 return true;
			 }
		 });
		// The logged-in employee ID from SPUtil is appended as the userId query value.
		webview.loadUrl("http://app-server.example:8082/ServerBase//base/active/active_list.jsp?userId="+SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
		return view;
	}
	void findviews(View v) {
		wv = (PullToRefreshWebView)v.findViewById(R.id.webview);
		webview=wv.getRefreshableView();
		wv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<WebView>() {

			@Override
			public void onRefresh(PullToRefreshBase<WebView> refreshView) {
				// Builds an abbreviated date-and-time label for the current moment to show as the
				// last-updated text.
				String label = DateUtils.formatDateTime(getActivity().getApplicationContext(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				webview.reload();
				// Called right after reload is started rather than when the page finishes, so the
				// refresh indicator closes at once.
				wv.onRefreshComplete();
			}
		});
		
		
	}
}
