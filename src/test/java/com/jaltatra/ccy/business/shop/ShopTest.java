/*
 * Robolectric tests of the shop screens, whose content is web pages served by the local Server and
 * never rendered. shown() fetches the web view's last loaded URL and strips the tags. click()
 * finds a link by its text in the fetched HTML, passes its URL to the web view client as a tap
 * would, and returns the intent that started. follow() runs that intent as a ShopActivity, so
 * navigation goes from URL to fetched link to started intent to a new screen. Payment is checked
 * through the server's shopOrders rows.
 */
package com.jaltatra.ccy.business.shop;

import static com.jaltatra.ccy.business.events.ActiveWebTest.web;
import static com.jaltatra.ccy.business.match.view.activity.MatchSignUpTest.toast;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.fetch;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.activity.BookShopActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest;

import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ShopTest {

	@Before
	public void startServer() throws Exception {
		// Each test logs in itself, because the first one needs the home activity that logInAs
		// returns.
		Server.start();
	}

	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	/** The shop page, a book, the cart and favourites, an order paid (unpaid, then paid), its parcel, back to the shop. */
	@Test
	public void shopBrowsePayOrderTrackParcelBackHome() throws Exception {
		Activity home = logInAs("13800000001", "123456", false);
		// The same type 1 comes back from the book page's 书城首页 link below.
		Intent shop = new Intent(home, BookShopActivity.class).putExtra("type", 1);
		BookShopActivity books = Robolectric.buildActivity(BookShopActivity.class, shop).setup().get();
		assertEquals("书城", text(books, R.id.title_txt));
		WebView page = ((PullToRefreshWebView) books.findViewById(R.id.webview)).getRefreshableView();
		assertEquals("http://mall.example:8082/shop//business/goods/wx/index.jsp?code=1", shadowOf(page).getLastLoadedUrl());

		ShopActivity detail = follow(page, "楚才作文丛书（三年级）");
		assertTrue(shown(detail).contains("¥36"));
		// The home link on a book page starts BookShopActivity with the shop's type 1.
		assertEquals(1, click(web(detail), "书城首页").getIntExtra("type", 0));
		click(web(detail), "返回"); // nothing to go back to in the page: the screen closes
		assertTrue(detail.isFinishing());
		assertTrue(shown(follow(page, "购物车")).contains("楚才作文丛书（三年级）"));
		assertTrue(shown(follow(page, "我的收藏")).contains("楚才作文丛书（五年级）"));

		ShopActivity orders = follow(page, "我的订单");
		WebView list = web(orders);
		// A pay link without an order number only raises a toast.
		list.getWebViewClient().shouldOverrideUrlLoading(list, "ccyapp:alipayForStore");
		toast("未获取到订单号");
		// The payment task reports failure by default, so the order stays unpaid on the server.
		click(list, "去支付");
		toast("支付失败,请到“个人中心”查看订单");
		assertEquals("0", Server.get().state().find("shopOrders", "orid", "1001").getString("paid"));
		// After payment the view loads a javascript: URL that cannot be fetched, so the orders
		// page URL is kept to reload it.
		PayTask.answerPaidForTest();
		String ordersPage = shadowOf(list).getLastLoadedUrl();
		click(list, "去支付");
		// The javascript call arrives only once the payment completes, so the test polls for it.
		waitFor(() -> "javascript:payReturnAction(1001)".equals(shadowOf(list).getLastLoadedUrl()));
		assertEquals("1", Server.get().state().find("shopOrders", "orid", "1001").getString("paid"));
		list.loadUrl(ordersPage); // what the page's payReturnAction does
		assertTrue(shown(orders).contains("楚才作文丛书（三年级） ¥36 已支付 待发货"));

		Intent parcel = click(list, "查看物流");
		ShopKuaidiActivity kuaidi = Robolectric.buildActivity(ShopKuaidiActivity.class, parcel).setup().get();
		assertEquals("快递查询", text(kuaidi, R.id.title_txt));
		assertEquals("http://m.kuaidi100.com/result.jsp?nu=YT2026120001",
				shadowOf((WebView) kuaidi.findViewById(R.id.wv_content)).getLastLoadedUrl());
	}

	/** The cart, favourites, goods and order screens of their own, as Android starts them. */
	@Test
	public void cartFavouritesGoodsAndOrderScreens() throws Exception {
		logInAs("13800000001", "123456", false);
		ShopCartActivity cart = Robolectric.buildActivity(ShopCartActivity.class).setup().get();
		assertTrue(shown(cart).contains("楚才作文丛书（三年级）"));
		assertEquals(BookShopActivity.class.getName(), click(web(cart), "书城首页").getComponent().getClassName());
		assertTrue(shown(Robolectric.buildActivity(ShopCollectActivity.class).setup().get()).contains("楚才作文丛书（五年级）"));
		// The goods screen takes its query string in the param extra.
		Intent one = new Intent().putExtra("param", "goodsId=2");
		assertTrue(shown(Robolectric.buildActivity(ShopInfoActivity.class, one).setup().get()).contains("¥38"));
		ShopOrderActivity orders = Robolectric.buildActivity(ShopOrderActivity.class).setup().get();
		assertTrue(shown(orders).contains("楚才作文丛书（五年级） ¥38 已支付"));
		click(web(orders), "返回");
		assertTrue(orders.isFinishing());
	}

	/** The page that the web view shows, as the server serves it. */
	static String shown(Activity a) throws Exception {
		// Stripping the tags lets contains() match visible text alone.
		return fetch(shadowOf(web(a)).getLastLoadedUrl()).replaceAll("<[^>]*>", "");
	}

	/** Taps the link with this text on the page the web view shows; gives the screen it starts (or null). */
	static Intent click(WebView view, String linkText) throws Exception {
		String base = shadowOf(view).getLastLoadedUrl();
		String html = fetch(base);
		// Matches only anchors whose href is the first attribute and whose text has no nested
		// tags.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">([^<]*)</a>").matcher(html);
		while (m.find()) {
			if (m.group(2).contains(linkText)) {
				// Unescapes &amp; so the query parameters come apart.
				String href = m.group(1).replace("&amp;", "&");
				// An href with a colon already has a scheme, such as ccyapp: or http:, and is used
				// as is; any other href is resolved against the current page.
				String url = href.contains(":") ? href : new URL(new URL(base), href).toString();
				view.getWebViewClient().shouldOverrideUrlLoading(view, url);
				// Gives null when the link started nothing, as 返回 does when it closes the screen;
				// reading the intent also removes it from the queue.
				return shadowOf((Activity) view.getContext()).getNextStartedActivity();
			}
		}
		// The fetched HTML is included so a missing link can be seen.
		throw new AssertionError("no link " + linkText + " in " + html);
	}

	/** Taps a link that opens a shop screen, and runs that screen. */
	static ShopActivity follow(WebView view, String linkText) throws Exception {
		return Robolectric.buildActivity(ShopActivity.class, click(view, linkText)).setup().get();
	}
}
