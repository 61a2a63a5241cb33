/*
 * Each test logs in, builds one screen, and follows the app from page to page with tap and run. It
 * asserts on page HTML, toasts, dialogs and rows in the server's state. Links, forms and scripts
 * are found by regular expressions on fetched HTML, so the tests rely on the exact markup the
 * server emits: one-line <a href="…">text</a> anchors, input tags and send('id') functions.
 * Results and payment hand-offs between screens are relayed by hand with receiveResult.
 */
package com.jaltatra.ccy.business.events;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.fetch;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.next;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.view.activity.ActiveDetailActivity;
import com.jaltatra.ccy.business.events.view.activity.ActiveInfoActivity;
import com.jaltatra.ccy.business.events.view.activity.ActiveListActivity;
import com.jaltatra.ccy.business.events.view.activity.ActiveOrderActivity;
import com.jaltatra.ccy.business.events.view.activity.ActiveSignActivity;
import com.handmark.pulltorefresh.library.PullToRefreshWebView;
import com.jaltatra.ccy.business.sys.view.activity.BookShopActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest;
import com.jaltatra.ccy.core.share.ShareActivity;

import java.net.URL;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/**
 * The H5 activity screens against the stand-in server's pages. The test
 * plays the WebView: it reads the page the screen loaded, and a tapped link or a script's next
 * address goes to the screen's WebViewClient, as a WebView hands it on.
 */
@RunWith(RobolectricTestRunner.class)
public class ActiveWebTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	@Test
	public void browseActivitiesInTheListAndTheBookShopsEventsPageOpenOneShareIt() throws Exception {
		ActiveListActivity list = loggedIn("13800000001", "123456", ActiveListActivity.class, null);
		String page = read(web(list));
		// The list page also shows activities that have ended.
		assertTrue(page.contains("亲子运动会") && page.contains("科技馆研学") && page.contains("活动已结束"));

		tap(web(list), "科技馆研学");
		ActiveInfoActivity info = next(list, ActiveInfoActivity.class);
		assertTrue(read(web(info)).contains("费用：30.00元/人"));
		// The list's WebView still reports the list as its last loaded page, so the second link is
		// found there too.
		tap(web(list), "亲子运动会");
		info = next(list, ActiveInfoActivity.class);
		assertTrue(read(web(info)).contains("楚才小学操场"));

		info.findViewById(R.id.base_next_tv_120).performClick(); // 分享
		Intent share = shadowOf(info).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		// The shared URL is fetched to prove it serves this activity's page.
		assertTrue(fetch(share.getStringExtra("url")).contains("家长和孩子一起参加接力"));

		// the events page of the book-shop screen (type 2) lists them too
		BookShopActivity shop = Robolectric.buildActivity(BookShopActivity.class, new Intent().putExtra("type", 2)).setup().get();
		assertEquals("活动", ((TextView) shop.findViewById(R.id.title_txt)).getText().toString());
		WebView events = ((PullToRefreshWebView) shop.findViewById(R.id.webview)).getRefreshableView();
		tap(events, "读书分享会");
		assertTrue(read(web(next(shop, ActiveInfoActivity.class))).contains("学校图书馆"));

		// opened without an activity, the page says so
		ActiveInfoActivity none = Robolectric.buildActivity(ActiveInfoActivity.class).setup().get();
		assertEquals("活动不存在", read(web(none)));
	}

	@Test
	public void signUpAndPayTheFeeUnpaidAnswerThenPaid() throws Exception {
		ActiveInfoActivity info = loggedIn("13800000001", "123456", ActiveInfoActivity.class, "actId=2&userId=1");
		tap(web(info), "我要报名");
		ActiveSignActivity sign = next(info, ActiveSignActivity.class);
		// The form's address is saved now, because later steps must read the page by this address.
		String form = shadowOf(web(sign)).getLastLoadedUrl();

		// an empty contact is refused by the page and the submit button works again
		sign.findViewById(R.id.base_next_tv_120).performClick(); // 提交
		// Submitting only evaluates signUp(); the test runs that function itself and feeds its
		// return value to the callback.
		assertEquals("signUp()", shadowOf(web(sign)).getLastEvaluatedJavascript());
		// With an empty name the server answers with an alert, so run returns "0" to the screen.
		shadowOf(web(sign)).getLastEvaluatedJavascriptCallback().onReceiveValue(run(web(sign), form, "signUp", "name", ""));
		assertEquals("请填写联系人", ShadowToast.getTextOfLatestToast());
		sign.findViewById(R.id.base_next_tv_120).performClick();
		// This time the default fields go through, and the answer starts the order screen for a
		// result.
		run(web(sign), form, "signUp");
		Intent toPay = shadowOf(sign).getNextStartedActivityForResult().intent;
		// The order id is the text after orid= in the param extra; the signup row with that id is
		// still unpaid.
		JSONObject signup = Server.get().state().find("activitySignups", "orid", toPay.getStringExtra("param").split("orid=")[1]);
		assertEquals("0", signup.getString("paid"));

		ActiveOrderActivity order = Robolectric.buildActivity(ActiveOrderActivity.class, toPay).setup().get();
		assertTrue(read(web(order)).contains("应付：30.00元"));
		tap(web(order), "支付宝支付"); // the Alipay stand-in answers unpaid
		waitFor(() -> "支付失败,请到“个人中心”查看订单".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(order.isFinishing());
		// signup is the row object itself, so later reads see the server's updates to it.
		assertEquals("0", signup.getString("paid"));

		// From here on the pay task answers paid.
		PayTask.answerPaidForTest();
		tap(web(order), "支付宝支付");
		waitFor(order::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(order).getResultCode());
		assertEquals("1", signup.getString("paid"));
		// Relayed by hand: the sign screen toasts, reloads the info page once and finishes.
		shadowOf(sign).receiveResult(toPay, Activity.RESULT_OK, null);
		waitFor(() -> "报名成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, shadowOf(web(info)).getReloadInvocations());
		assertTrue(sign.isFinishing());
		assertTrue(read(web(info)).contains("我的报名"));
	}

	@Test
	public void seeMySignUpThenQuitAndSignUpAgain() throws Exception {
		ActiveInfoActivity info = loggedIn("13800000003", "abc123", ActiveInfoActivity.class, "actId=1&userId=3");
		JSONObject mine = Server.get().state().find("activitySignups", "userId", "3");
		try {
			tap(web(info), "我的报名");
			// The dialog joins its lines with CRLF.
			assertEquals("姓名：李小红妈妈\r\n电话：13800000003\r\n人数：2", dialogText(R.id.tv_content));

			String page = shadowOf(web(info)).getLastLoadedUrl();
			tap(web(info), "退出活动");
			assertEquals("确定退出该活动吗？", dialogText(R.id.tv_content));
			ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_cancel).performClick();
			// Cancel loads nothing new.
			assertEquals(page, shadowOf(web(info)).getLastLoadedUrl()); // cancelled: still signed up
			tap(web(info), "退出活动");
			ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
			// OK runs the page's outActive through a javascript: URL; the test then performs that
			// function with run.
			assertEquals("javascript:outActive()", shadowOf(web(info)).getLastLoadedUrl());
			run(web(info), page, "outActive");
			assertEquals("已退出活动", ShadowToast.getTextOfLatestToast());
			assertNull(Server.get().state().find("activitySignups", "userId", "3"));
			// The last loaded URL is now the javascript: one, so the page address saved earlier is
			// used for fetching and for the next tap.
			assertTrue(fetch(page).contains("我要报名"));

			// signing up again for this free activity needs no payment
			tap(web(info), page, "我要报名");
			ActiveSignActivity sign = next(info, ActiveSignActivity.class);
			sign.findViewById(R.id.base_next_tv_120).performClick();
			run(web(sign), shadowOf(web(sign)).getLastLoadedUrl(), "signUp");
			// With no order to pay, the answer is an alert dialog saying the signup worked.
			assertEquals("报名成功", dialogText(R.id.tv_content));
			ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
			assertTrue(sign.isFinishing());
			assertEquals(1, shadowOf(web(info)).getReloadInvocations());
			assertTrue(fetch(page).contains("我的报名"));
		} finally {
			// Drops the signup this test made and restores the seeded row, so user 3 is signed up
			// again for other tests.
			Server.get().state().rows("activitySignups").remove(Server.get().state().find("activitySignups", "userId", "3"));
			Server.get().state().rows("activitySignups").add(mine);
		}
	}

	@Test
	public void detailPageAndAnActivityWithoutSignUp() throws Exception {
		ActiveInfoActivity info = loggedIn("13800000001", "123456", ActiveInfoActivity.class, "actId=1&userId=1");
		tap(web(info), "活动详情");
		ActiveDetailActivity detail = next(info, ActiveDetailActivity.class);
		assertEquals("活动详情", ((TextView) detail.findViewById(R.id.base_title_tv_120)).getText().toString());
		assertTrue(read(web(detail)).contains("主办：楚才小学家委会"));

		info = Robolectric.buildActivity(ActiveInfoActivity.class, new Intent().putExtra("param", "actId=3&userId=1")).setup().get();
		assertTrue(read(web(info)).contains("活动不需要报名"));
	}

	/** Logs in through the log-in screen, then starts the screen as Android would. */
	static <T extends Activity> T loggedIn(String account, String password, Class<T> screen, String param) throws Exception {
		logInAs(account, password, false);
		Intent intent = new Intent();
		// param becomes the screen's extra, as in "actId=2&userId=1"; null leaves the intent
		// without it.
		if (param != null) {
			intent.putExtra("param", param);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	public static WebView web(Activity a) {
		return (WebView) a.findViewById(R.id.webview);
	}

	static String dialogText(int id) {
		return ((TextView) ShadowDialog.getLatestDialog().findViewById(id)).getText().toString();
	}

	static String read(WebView w) throws Exception {
		// Fetches over HTTP the address the WebView last loaded.
		return fetch(shadowOf(w).getLastLoadedUrl());
	}

	/** Taps the link with this text on the page that w shows. */
	static void tap(WebView w, String text) throws Exception {
		tap(w, shadowOf(w).getLastLoadedUrl(), text);
	}

	/** Taps the link on the page at this address, which w shows (its script calls change no page). */
	static void tap(WebView w, String page, String text) throws Exception {
		// The link text is quoted, so characters such as ( match literally; the first matching
		// anchor is used.
		Matcher m = Pattern.compile("<a href=\"([^\"]*)\">" + Pattern.quote(text) + "</a>").matcher(fetch(page));
		assertTrue(text, m.find());
		// Escaped ampersands in the href are restored before it is resolved.
		go(w, page, m.group(1).replace("&amp;", "&"));
	}

	/** The page's script function fn (send(form)): asks the form's action and goes where it answers; returns what fn returns. */
	static String run(WebView w, String page, String fn, String... changed) throws Exception {
		String html = fetch(page);
		// Expects exactly the one-line form function fn(){return send('id');} and captures the
		// form id.
		Matcher call = Pattern.compile("function " + fn + "\\(\\)\\{return send\\('(\\w+)'\\);\\}").matcher(html);
		assertTrue(fn, call.find());
		// Without DOTALL, a form's inputs must sit on the same line as its tags to be found.
		Matcher form = Pattern.compile("<form id=\"" + call.group(1) + "\" action=\"([^\"]*)\">(.*?)</form>").matcher(html);
		assertTrue(form.find());
		Map<String, String> fields = new LinkedHashMap<String, String>();
		Matcher input = Pattern.compile("<input name=\"(\\w+)\" value=\"([^\"]*)\"/>").matcher(form.group(2));
		while (input.find()) {
			fields.put(input.group(1), input.group(2));
		}
		// changed holds name/value pairs that override or add fields: ("name", "") empties the
		// contact; an odd count throws.
		for (int i = 0; i < changed.length; i += 2) {
			fields.put(changed[i], changed[i + 1]);
		}
		// Fields are appended with &, so the action must already carry a query: x?a=1 plus name=B
		// gives x?a=1&name=B.
		StringBuilder action = new StringBuilder(form.group(1).replace("&amp;", "&"));
		for (Map.Entry<String, String> f : fields.entrySet()) {
			action.append('&').append(f.getKey()).append('=').append(java.net.URLEncoder.encode(f.getValue(), "UTF-8"));
		}
		// The response body is the next address; go resolves it like a link.
		String next = fetch(new URL(new URL(page), action.toString()).toString());
		go(w, page, next);
		// Returned as a quoted JSON string, the form evaluateJavascript hands to its callback: "0"
		// for an alert answer, "1" otherwise.
		return next.startsWith("activeapp:showalert") ? "\"0\"" : "\"1\"";
	}

	private static void go(WebView w, String page, String href) throws Exception {
		// activeapp: addresses pass unchanged; other addresses are resolved against the page, so
		// relative hrefs become absolute.
		String url = href.startsWith("activeapp:") ? href : new URL(new URL(page), href).toString();
		// Only the client's override hook is called; the WebView's last loaded URL changes only if
		// the client loads something.
		shadowOf(w).getWebViewClient().shouldOverrideUrlLoading(w, url);
	}
}
