/*
 * Robolectric tests that drive the competition screens end to end against the local server that
 * `Server.start()` brings up before each test. They cover the hub's three entries, which the
 * server's status fields open or close; finding papers by card number; paying for a paper and
 * opening it; listing the user's paid papers; and the paper carousel. Each test first writes a
 * session with `loggedIn`, then builds activities and follows the intents they start, using `next`
 * and `waitFor` from `LoginActivityTest`. Any test that edits live server rows puts them back in a
 * finally block, so later tests see the seed data again.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.next;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.imageView.PhotoViewPagerActivity;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.widget.pinchimageview.PinchImageView;
import com.jaltatra.ccy.core.widget.pinchimageview.withviewpager.PagerActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs: the competition hub and its windows; find papers by card number, list them, pay for one, open a paid one or see it is not on sale; the paper carousel. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionPaperTest {

	@Before
	public void startServer() throws Exception {
		// The server must be up before any activity is built, because the screens' requests start
		// during setup.
		Server.start();
	}

	@After
	public void settle() throws Exception {
		// The same cleanup that `ContactsTest` runs after each of its tests.
		LoginActivityTest.settle();
	}

	/** The session of a logged-in user, as LoginActivity leaves it. */
	static void loggedIn(String userId, String mobile) {
		// The user id is what later URLs carry: `loggedIn("3", …)` leads to `uid=3` in the
		// crowdfunding URL checked below.
		SPUtil.putString(Constants.SP_LOGIN_EMPLOYEEID, userId);
		SPUtil.putString(Constants.SP_LOGIN_ACCOUNT, mobile);
	}

	static PagerSearchActivity search(String card) {
		// The query runs on the tap, and its answer may come later, so callers `waitFor` the
		// result or read a toast that is shown at once.
		PagerSearchActivity search = Robolectric.buildActivity(PagerSearchActivity.class).setup().get();
		((TextView) search.findViewById(R.id.et_query)).setText(card);
		search.findViewById(R.id.btn_query).performClick();
		return search;
	}

	/** Two fingers at (x0, 200) and (x1, 200). */
	static MotionEvent fingers(long t, int action, float x0, float x1) {
		// Pointer ids 0 and 1 stay the same on every call, so the pointer-down and move events
		// built here name the same two fingers.
		MotionEvent.PointerProperties[] props = { new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties() };
		MotionEvent.PointerCoords[] coords = { new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords() };
		for (int i = 0; i < 2; i++) {
			props[i].id = i;
			coords[i].x = i == 0 ? x0 : x1;
			coords[i].y = 200;
			coords[i].pressure = 1;
			coords[i].size = 1;
		}
		// Every event shares down time `t`, so the view reads the calls as one gesture; pointer
		// count 2, x and y precision 1, all other fields 0.
		return MotionEvent.obtain(t, t + 10, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * The seed config has every window open. The second half rewrites the live competition setting
	 * so that each entry refuses.
	 */
	@Test
	public void hubOpensEachWindowOnlyWhileTheServerSaysSo() throws Exception {
		loggedIn("1", "13800000001");
		CompetitionActivity hub = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
		// The hub stores the fetched competition name under this key. Waiting for it means the
		// config has arrived before the entries are tapped.
		waitFor(() -> "第十届楚才作文竞赛".equals(SPUtil.getString("compotition_version")));
		hub.findViewById(R.id.tv_signup).performClick();
		SignUpActivity signUp = next(hub, SignUpActivity.class);
		assertEquals("http://www.server.example:8082/ServerBase//business/competition/signup.jsp",
				shadowOf((android.webkit.WebView) signUp.findViewById(R.id.webview)).getLastLoadedUrl());
		hub.findViewById(R.id.tv_checkscore).performClick();
		CompetitionNewActivity scores = next(hub, CompetitionNewActivity.class);
		assertEquals("第十届楚才作文竞赛", ((TextView) scores.findViewById(R.id.tv_title)).getText().toString());
		hub.findViewById(R.id.tv_checkpaper).performClick();
		// The search screen is only checked by its intent; it is not built here.
		assertEquals(PagerSearchActivity.class.getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());

		// `cfg` is the server's live object, so editing it changes what the next fetch returns;
		// its text is kept so the fields can be put back.
		JSONObject cfg = (JSONObject) Server.get().state().setting("competition");
		String saved = cfg.toString();
		try {
			// With these values each entry shows a toast instead of a screen: `signstatus` 0 gives
			// the not-yet-open message, and `querystatus` 2 and `pagerstatus` 2 give the ended
			// ones.
			cfg.put("name", "第十一届楚才作文竞赛").put("signstatus", 0).put("querystatus", 2).put("pagerstatus", 2);
			CompetitionActivity later = Robolectric.buildActivity(CompetitionActivity.class).setup().get();
			waitFor(() -> "第十一届楚才作文竞赛".equals(SPUtil.getString("compotition_version")));
			// The view ids are kept as strings so that one `String[][]` can pair each id with its
			// expected toast; they are parsed back before the click.
			String[][] closed = { { "" + R.id.tv_signup, "未到竞赛成绩报名时间" }, { "" + R.id.tv_checkscore, "竞赛成绩查询已结束" },
					{ "" + R.id.tv_checkpaper, "试卷查询时间已结束" } };
			for (String[] c : closed) {
				later.findViewById(Integer.parseInt(c[0])).performClick();
				assertEquals(c[1], ShadowToast.getTextOfLatestToast());
			}
			// None of the three taps started a screen.
			assertNull(shadowOf(later).getNextStartedActivity());
		} finally {
			// Only the four edited keys are copied back, into the same object, so anything that
			// holds `cfg` sees the seed values again.
			JSONObject seed = new JSONObject(saved);
			for (String key : new String[] { "name", "signstatus", "querystatus", "pagerstatus" }) {
				cfg.put(key, seed.get(key));
			}
		}
	}

	/**
	 * User 3's card 3040051 has one paper, already paid.
	 */
	@Test
	public void paidPaperFoundByCardOpensPagesAndSavesOne() throws Exception {
		loggedIn("3", "13800000003");
		PagerSearchActivity search = search("3040051");
		// The lookup is asynchronous, so the test waits until the search screen has started the
		// result screen.
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		CompetitionResultActivity result = next(search, CompetitionResultActivity.class);
		LinearLayout rows = (LinearLayout) result.findViewById(R.id.ll_container);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("李小红", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.tv_tip)).getText().toString().contains("需付5元"));

		rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
		PagerActivity pager = next(result, PagerActivity.class);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		waitFor(() -> vp.getAdapter() != null && vp.getChildCount() > 0);
		// The paper has two pages.
		assertEquals(2, vp.getAdapter().getCount());

		PinchImageView page = (PinchImageView) vp.getChildAt(0);
		waitFor(() -> page.getDrawable() != null); // the page's picture, from the paper host
		long t = android.os.SystemClock.uptimeMillis();
		page.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 200, 0));
		// The second finger's index, 1, is shifted into the action bits. The fingers then spread
		// from 200 apart (100 and 300) to 400 and then 800 apart, four times the first span, which
		// must raise the scale above 1.5.
		page.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 300));
		page.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, 0, 400));
		page.dispatchTouchEvent(fingers(t, MotionEvent.ACTION_MOVE, -200, 600));
		assertTrue(page.getScale() > 1.5f);
		page.reset();
		assertEquals(1f, page.getScale(), 0.001f);

		// One save must leave exactly one file here, so the count relies on this directory
		// starting empty in each test.
		File dir = new File(Environment.getExternalStorageDirectory(), "ccy");
		vp.getChildAt(0).performLongClick();
		// A long press opens a dialog, and its OK button confirms the save.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		assertEquals(1, dir.listFiles().length);

		pager.findViewById(R.id.layout_other).performClick();
		CrowdFundingActivity crowd = next(pager, CrowdFundingActivity.class);
		assertEquals("http://www.server.example:8082/ServerBase//business/crowdfunding.jsp?uid=3",
				shadowOf((android.webkit.WebView) crowd.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void unpaidPapersPayOrNotOnSaleAndBadCardRefused() throws Exception {
		loggedIn("1", "13800000001");
		// The malformed card is refused at once, with a toast and no request, so no wait is
		// needed.
		PagerSearchActivity search = search("30400a");
		assertEquals("参赛证号格式错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		((TextView) search.findViewById(R.id.et_query)).setText("3049999");
		search.findViewById(R.id.btn_query).performClick();
		waitFor(() -> search.findViewById(R.id.ll_noresult).getVisibility() == View.VISIBLE);

		// The result screen is built directly from the card extra, without the search screen.
		Intent card = new Intent().putExtra("compotitionCard", "3040050");
		CompetitionResultActivity result = Robolectric.buildActivity(CompetitionResultActivity.class, card).setup().get();
		LinearLayout rows = (LinearLayout) result.findViewById(R.id.ll_container);
		waitFor(() -> rows.getChildCount() == 2);
		// the second paper is not on sale
		rows.getChildAt(1).findViewById(R.id.tv_check).performClick();
		assertEquals(CompetitionNoPaperActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// Alipay's stand-in answers unpaid: the order waits, the paper stays closed
		rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付"));
		// The order row exists, with status "0", even though the payment answered unpaid.
		JSONObject order = Server.get().state().find("paperOrders", "pagerid", "1");
		assertEquals("0", order.getString("status"));

		// From here the payment answers paid. The same tap then sets the order's status to "1",
		// and the reloaded list shows the paid icon.
		PayTask.answerPaidForTest();
		rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
		waitFor(() -> "1".equals(Server.get().state().find("paperOrders", "pagerid", "1").optString("status")));
		waitFor(() -> rows.getChildCount() == 2 && shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_ispay))
				.getDrawable()).getCreatedFromResId() == R.drawable.icon_paid);
		rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
		assertEquals(PagerActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * User 2 has no paid paper and sees the empty message. User 3 has one, and with `from` set to
	 * 1 the price tip is hidden.
	 */
	@Test
	public void myPapersListOnlyThePaidOnes() throws Exception {
		loggedIn("2", "13800000002");
		PagerSearchActivity search = Robolectric.buildActivity(PagerSearchActivity.class).setup().get();
		search.findViewById(R.id.layout_other).performClick();
		CompetitionResultActivity mine = next(search, CompetitionResultActivity.class);
		waitFor(() -> mine.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals("很遗憾，您暂时没有已查阅的试卷记录", ((TextView) mine.findViewById(R.id.tv_warn)).getText().toString());

		// Only the session changes; the next screen is built after it, so it reads user 3.
		loggedIn("3", "13800000003");
		CompetitionResultActivity hers = Robolectric.buildActivity(CompetitionResultActivity.class, new Intent().putExtra("from", 1)).setup().get();
		LinearLayout rows = (LinearLayout) hers.findViewById(R.id.ll_container);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals(View.GONE, hers.findViewById(R.id.ll_tip).getVisibility());
	}

	@Test
	public void carouselSwitchesByItselfAndOpensTheGallery() throws Exception {
		loggedIn("3", "13800000003");
		ActivityController<CompetitionPaperActivity> screen = Robolectric.buildActivity(CompetitionPaperActivity.class,
				new Intent().putExtra("signupid", "3")).setup();
		CompetitionPaperActivity paper = screen.get();
		ViewPager vp = (ViewPager) paper.findViewById(R.id.image_vp);
		waitFor(() -> vp.getAdapter() != null);
		// One dot per page, so the two dots match the two pages.
		assertEquals(2, ((LinearLayout) paper.findViewById(R.id.dot_layout)).getChildCount());
		// Nothing touches the pager, so reaching item 1 shows that the carousel advances on its
		// own.
		waitFor(() -> vp.getCurrentItem() == 1);

		vp.getChildAt(0).performClick();
		PhotoViewPagerActivity gallery = next(paper, PhotoViewPagerActivity.class);
		ViewPager photos = (ViewPager) gallery.findViewById(R.id.vp_photo);
		assertEquals(2, photos.getAdapter().getCount());
		// The gallery gets the page addresses as the `piclist` extra, with the first page first.
		assertEquals("http://www.paper-host.example:8082/pagerpath/2024/3040051/1.png",
				gallery.getIntent().getStringArrayListExtra("piclist").get(0));
		screen.pause().stop(); // the carousel's timer stops with the screen
	}
}
