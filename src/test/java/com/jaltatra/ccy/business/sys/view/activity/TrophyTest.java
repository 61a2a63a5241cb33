/*
 * Drives the award look-up. A query typed into et_query is answered asynchronously, and
 * TrophyActivity swaps the fitting fragment into layout_content: TrophyNullFragment at the start
 * or when nothing is found, TrophyListFragment when a name matches several pupils, and
 * TrophyResultFragment for one entry. From a result, the tests follow the share, news and sponsor
 * buttons. They then check the explanation pages and the order page, whose WebView hands ccyapp:
 * links to the app for payment. Shared server settings edited by a test are restored in finally.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.CompetitionPaperTest.loggedIn;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.fetch;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.next;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.trophy.view.activity.TrophyActivity;
import com.jaltatra.ccy.business.trophy.view.activity.TrophyExplainActivity;
import com.jaltatra.ccy.business.trophy.view.activity.TrophyExplainLBTActivity;
import com.jaltatra.ccy.business.trophy.view.activity.TrophySubmitActivity;
import com.jaltatra.ccy.business.trophy.view.fragment.TrophyListFragment;
import com.jaltatra.ccy.business.trophy.view.fragment.TrophyNullFragment;
import com.jaltatra.ccy.business.trophy.view.fragment.TrophyResultFragment;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.share.ShareActivity;
import com.jaltatra.ccy.core.util.SPUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs: query scores and look up an award (found, not awarded, no result), share it, go on to news and sponsor; explanation and order pages. */
@RunWith(RobolectricTestRunner.class)
public class TrophyTest {

	/**
	 * Starts the server, then calls loggedIn with user id 1 and mobile 13800000001 before every
	 * test.
	 */
	@Before
	public void startServer() throws Exception {
		Server.start();
		loggedIn("1", "13800000001");
	}

	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	/**
	 * Sets the query text and presses the query button. Answers arrive asynchronously, so callers
	 * waitFor the resulting fragment.
	 */
	static void query(TrophyActivity trophy, String text) {
		((TextView) trophy.findViewById(R.id.et_query)).setText(text);
		trophy.findViewById(R.id.btn_query).performClick();
	}

	/**
	 * Returns whichever fragment currently fills layout_content, which is how the tests tell the
	 * result states apart.
	 */
	static Fragment shown(TrophyActivity trophy) {
		return trophy.getSupportFragmentManager().findFragmentById(R.id.layout_content);
	}

	@Test
	public void scoreFoundNotAwardedAndNoResult() throws Exception {
		// opened from the home page's banner (the score query's window) or from 我的 → 竞赛查询, it names the competition
		JSONObject cfg = (JSONObject) Server.get().state().setting("competition");
		// With signstatus 0 the home banner offers the score query. It is set back to 1 in finally
		// because the setting is shared.
		cfg.put("signstatus", 0);
		MainHostCDActivity main;
		try {
			main = next(logInAs("13800000001", "123456", false), MainHostCDActivity.class);
			waitFor(() -> main.findViewById(R.id.lyt_bannar).getVisibility() == View.VISIBLE);
			assertEquals("楚才作文竞赛成绩查询>", text(main, R.id.tv_channer));
			main.findViewById(R.id.lyt_bannar).performClick();
			assertEquals("第十届楚才作文竞赛", text(next(main, CompetitionNewActivity.class), R.id.tv_title));
		} finally {
			cfg.put("signstatus", 1);
		}
		LoginActivityTest.settle();
		SPUtil.putString(Constants.COMPOTITION_VERSION, "");
		main.findViewById(R.id.txt_mine).performClick();
		LoginActivityTest.settle();
		// tv_query on the 我的 page leads to the same look-up, which opens on TrophyNullFragment
		// until a query is made.
		main.findViewById(R.id.tv_query).performClick();
		TrophyActivity trophy = next(main, CompetitionNewActivity.class);
		assertEquals("第十届楚才作文竞赛", text(trophy, R.id.tv_title));
		assertTrue(shown(trophy) instanceof TrophyNullFragment);
		// A query of only whitespace counts as empty and is refused with a toast.
		query(trophy, " ");
		waitFor(() -> "请输入查询内容".equals(ShadowToast.getTextOfLatestToast()));

		// 3040051 is an entry card with a top prize. The result fragment fills the name and level,
		// shows layout_victory, and opens a PopupWindow held in mPw, which is read by reflection.
		query(trophy, "3040051");
		waitFor(() -> shown(trophy) instanceof TrophyResultFragment && shown(trophy).getView() != null
				&& "李小红".equals(text(shown(trophy).getView(), R.id.tv_name)));
		View won = shown(trophy).getView();
		assertEquals(View.VISIBLE, won.findViewById(R.id.layout_victory).getVisibility());
		assertEquals("特等奖", text(won, R.id.tv_level));
		assertTrue(((PopupWindow) ReflectionHelpers.getField(shown(trophy), "mPw")).isShowing());
		assertEquals(View.VISIBLE, trophy.findViewById(R.id.btn_other).getVisibility());
		// The share button starts an activity whose content extra combines the competition name
		// and the level.
		trophy.findViewById(R.id.btn_other).performClick();
		assertEquals("一不小心在第十届楚才作文竞赛中获得特等奖，速来膜拜！！！", shadowOf(trophy).getNextStartedActivity().getStringExtra("content"));

		query(trophy, "3040053"); // took part, no prize
		waitFor(() -> shown(trophy).getView().findViewById(R.id.layout_defeat).getVisibility() == View.VISIBLE);
		// Without a prize the share button becomes INVISIBLE, so it keeps its place in the layout.
		assertEquals(View.INVISIBLE, trophy.findViewById(R.id.btn_other).getVisibility());

		query(trophy, "3049999"); // nobody: the no-result screen, not "not awarded"
		waitFor(() -> shown(trophy) instanceof TrophyNullFragment);
	}

	@Test
	public void twoPupilsOfOneNamePickOneShareItReadNewsSponsor() throws Exception {
		// The name matches two pupils, so TrophyListFragment appears. The wait on the child count
		// is needed because the rows fill after the fragment's view exists.
		TrophyActivity trophy = Robolectric.buildActivity(TrophyActivity.class).setup().get();
		query(trophy, "陈小刚");
		waitFor(() -> shown(trophy) instanceof TrophyListFragment && shown(trophy).getView() != null);
		ListView rows = (ListView) shown(trophy).getView().findViewById(R.id.lv_result);
		waitFor(() -> rows.getChildCount() == 2);
		assertEquals("“陈小刚”的查询结果", text(shown(trophy).getView(), R.id.tv_result_count));
		// Picks the second row, position 1, and the result that opens is that pupil's.
		rows.performItemClick(rows.getChildAt(1), 1, 1);
		waitFor(() -> shown(trophy) instanceof TrophyResultFragment && shown(trophy).getView() != null);
		View won = shown(trophy).getView();
		assertEquals("育才小学", text(won, R.id.tv_school));

		trophy.findViewById(R.id.btn_other).performClick();
		Intent share = shadowOf(trophy).getNextStartedActivity();
		assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
		assertTrue(share.getStringExtra("content").contains("二等奖"));
		// The url extra carries the chosen entry card, 3040060, not a web address.
		assertEquals("3040060", share.getStringExtra("url"));

		// btn_bot opens NewsListActivity with cls "3", and btn_send opens CrowdFundingActivity.
		won.findViewById(R.id.btn_bot).performClick();
		Intent news = shadowOf(trophy).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("3", news.getStringExtra("cls"));
		won.findViewById(R.id.btn_send).performClick();
		assertEquals(CrowdFundingActivity.class.getName(), shadowOf(trophy).getNextStartedActivity().getComponent().getClassName());

		// turned while the list shows, the page opens again on its empty look-up
		ActivityController<TrophyActivity> turned = Robolectric.buildActivity(TrophyActivity.class).setup();
		query(turned.get(), "陈小刚");
		waitFor(() -> shown(turned.get()) instanceof TrophyListFragment && shown(turned.get()).getView() != null);
		// recreate rebuilds the activity, as on rotation. It comes back on TrophyNullFragment, so
		// the shown list is not restored.
		assertTrue(shown(turned.recreate().get()) instanceof TrophyNullFragment);
	}

	@Test
	public void explanationPagesLeadToTheLookUp() throws Exception {
		// lyt_bot starts TrophyActivity and finishes the explanation page.
		TrophyExplainActivity explain = Robolectric.buildActivity(TrophyExplainActivity.class).setup().get();
		explain.findViewById(R.id.lyt_bot).performClick();
		assertEquals(TrophyActivity.class.getName(), shadowOf(explain).getNextStartedActivity().getComponent().getClassName());
		assertTrue(explain.isFinishing());

		NewsBean bean = new NewsBean();
		// The content holds a relative upload path. The page rewrites "../..//upload/" into the
		// server's absolute ServerBase upload URL.
		bean.setInfoContent("<p>规则</p><img src=\"../..//upload/rule.png\">");
		TrophyExplainLBTActivity lbt = Robolectric.buildActivity(TrophyExplainLBTActivity.class,
				new Intent().putExtra("data", bean)).setup().get();
		// The WebView loads a bundled asset page, and getPrivate returns the rewritten HTML.
		assertEquals("file:///android_asset/www/private.html", shadowOf((WebView) lbt.findViewById(R.id.wv_content)).getLastLoadedUrl());
		assertEquals("<p>规则</p><img src=\"http://www.server.example:8082/ServerBase/upload/rule.png\">", lbt.getPrivate());
		lbt.findViewById(R.id.lyt_bot).performClick();
		assertEquals(TrophyActivity.class.getName(), shadowOf(lbt).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void awardOrderSubmittedInThePagePaidThroughTheAppThenBack() throws Exception {
		TrophySubmitActivity submit = Robolectric.buildActivity(TrophySubmitActivity.class,
				new Intent().putExtra("entryCard", "3040051")).setup().get();
		WebView page = (WebView) submit.findViewById(R.id.webview);
		String url = shadowOf(page).getLastLoadedUrl();
		// The order page's URL carries code=1 and the entry card under the entyCard parameter.
		assertEquals("http://www.server.example:8082/ccyShop//business/order/wx/order_submit3.jsp?code=1&entyCard=3040051", url);
		// the page's 提交订单 button, as the WebView would send it; the answer holds the pay link
		String html = fetch(url + "&submit=1");
		Matcher link = Pattern.compile("ccyapp:alipayForStore\\?orid=\\d+").matcher(html);
		assertTrue(html, link.find());
		// orid is the text after '=', so "ccyapp:alipayForStore?orid=17" gives "17".
		String orid = link.group().substring(link.group().indexOf('=') + 1);

		WebViewClient client = shadowOf(page).getWebViewClient();
		// A link without an orid value is refused with a toast, and no payment starts.
		client.shouldOverrideUrlLoading(page, "ccyapp:alipayForStore?orid");
		waitFor(() -> "未获取到订单号".equals(ShadowToast.getTextOfLatestToast()));
		client.shouldOverrideUrlLoading(page, link.group()); // Alipay's stand-in answers unpaid
		// An unpaid answer gives a toast beginning with 支付.
		waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付"));
		// From here payments answer as paid. The next link call then loads
		// javascript:payReturnAction with the orid, and the server marks the order paid.
		PayTask.answerPaidForTest();
		client.shouldOverrideUrlLoading(page, link.group());
		waitFor(() -> ("javascript:payReturnAction(\"" + orid + "\")").equals(shadowOf(page).getLastLoadedUrl()));
		assertEquals("1", Server.get().state().find("shopOrders", "orid", orid).getString("paid"));

		// ccyapp:backAppFrom closes the order page.
		client.shouldOverrideUrlLoading(page, "ccyapp:backAppFrom");
		assertTrue(submit.isFinishing());
	}
}
