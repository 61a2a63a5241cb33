/*
 * Drives the home page of MainHostCDActivity. As a guest, the message icon leads to log-in. After
 * a parent logs in, the banner pager, competition banner, tiles and latest-news list are checked
 * against the Server's data. Taps and pulls are sent as touch events, so the pager's and the
 * pull-to-refresh view's own touch handling runs. The news row added for the refresh checks is
 * removed in finally so other tests see the seeded rows.
 */
package com.jaltatra.ccy.business.sys.view.fragment;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.view.activity.MatchHostActivity;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.sys.view.activity.BookShopActivity;
import com.jaltatra.ccy.business.sys.view.activity.ChuCaiSchoolActivity;
import com.jaltatra.ccy.business.sys.view.activity.CloudClassActivity;
import com.jaltatra.ccy.business.sys.view.activity.CompetitionActivity;
import com.jaltatra.ccy.business.sys.view.activity.CompositionActivity;
import com.jaltatra.ccy.business.sys.view.activity.HostMessageActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest;
import com.jaltatra.ccy.business.sys.view.activity.MainHostCDActivity;
import com.jaltatra.ccy.business.sys.view.activity.SelectionActivity;
import com.jaltatra.ccy.business.sys.view.activity.SignUpActivity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalWebActivity;

import java.time.Duration;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** Job: the home page (the first page of the main screen): banners, competition banner, tiles, message icon, latest news. */
@RunWith(RobolectricTestRunner.class)
public class IndexFragmentTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	@Test
	public void homeBannersTilesMessagesAndLatestNews() throws Exception {
		MainHostCDActivity guest = Robolectric.buildActivity(MainHostCDActivity.class).setup().get();
		guest.findViewById(R.id.iv_news).performClick();
		// Without a log-in, the message icon goes to log-in instead of the message centre.
		assertEquals(LoginActivity.class.getName(), next(guest).getComponent().getClassName());

		LoginActivity login = logInAs("13800000001", "123456", false);
		// The main screen is built from the intent that log-in started, just as the app opens it.
		MainHostCDActivity main = Robolectric.buildActivity(MainHostCDActivity.class, shadowOf(login).getNextStartedActivity()).setup().get();

		// the banners of class 671, each page with its caption; a tap does the banner's action
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp_news);
		// The banners come from a server reply; three pages are expected.
		waitFor(() -> banners.getAdapter().getCount() == 3);
		TextView caption = (TextView) main.findViewById(R.id.tv_news_title);
		assertEquals("楚才作文竞赛开始报名", caption.getText().toString());
		String[] captions = { "楚才作文竞赛开始报名", "楚才资讯", "名师讲堂开课" };
		// Walking the pages backwards checks that the caption follows the current page, not only
		// the first one shown.
		for (int i = 2; i >= 0; i--) {
			banners.setCurrentItem(i, false);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(captions[i], caption.getText().toString());
		}
		banners.setCurrentItem(1, false);
		// Page 1 opens news class 2, page 2 a web page with the lecture url, and page 0 the
		// competition host.
		Intent news = tapBanner(main, banners);
		assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("2", news.getStringExtra("cls"));
		banners.setCurrentItem(2, false);
		Intent web = tapBanner(main, banners);
		assertEquals(UniversalWebActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").endsWith("/base/ad/lecture.html"));
		banners.setCurrentItem(0, false);
		assertEquals(MatchHostActivity.class.getName(), tapBanner(main, banners).getComponent().getClassName());

		// the competition banner follows the server's windows: sign-up is open
		waitFor(() -> main.findViewById(R.id.lyt_bannar).getVisibility() == View.VISIBLE);
		// The banner stays hidden until the server's reply puts the home page inside the sign-up
		// window.
		assertEquals("楚才作文竞赛报名>", ((TextView) main.findViewById(R.id.tv_channer)).getText().toString());
		main.findViewById(R.id.lyt_bannar).performClick();
		Intent signUp = next(main);
		assertEquals(SignUpActivity.class.getName(), signUp.getComponent().getClassName());
		assertTrue(signUp.getStringExtra("path").endsWith("/business/competition/signup.jsp"));

		// each tile opens its screen; the message icon opens the message centre
		int[] tiles = { R.id.ll_compe, R.id.ll_select, R.id.ll_good, R.id.ll_class, R.id.ll_shop, R.id.ll_active, R.id.ll_school,
				R.id.ll_chucai, R.id.iv_news };
		// Parallel to tiles: tiles[i] must open opens[i]. Shop and active both open
		// BookShopActivity, told apart by type 1 or 2, and school opens the news list for classes
		// "61,62".
		Class<?>[] opens = { CompetitionActivity.class, SelectionActivity.class, CompositionActivity.class, CloudClassActivity.class,
				BookShopActivity.class, BookShopActivity.class, NewsListActivity.class, ChuCaiSchoolActivity.class,
				HostMessageActivity.class };
		for (int i = 0; i < tiles.length; i++) {
			main.findViewById(tiles[i]).performClick();
			Intent opened = next(main);
			assertEquals(opens[i].getName(), opened.getComponent().getClassName());
			if (tiles[i] == R.id.ll_shop || tiles[i] == R.id.ll_active) {
				assertEquals(tiles[i] == R.id.ll_shop ? 1 : 2, opened.getIntExtra("type", 0));
			} else if (tiles[i] == R.id.ll_school) {
				assertEquals("61,62", opened.getStringExtra("cls"));
			}
		}

		// the latest news: five, newest first; pull down brings a new one, pull up older ones
		ListView latest = (ListView) main.findViewById(R.id.lv_bot);
		waitFor(() -> latest.getAdapter().getCount() == 5);
		List<JSONObject> rows = Server.get().state().rows("news");
		// nextId gives an id not yet used in the table, and the far-off updateTime makes the row
		// the newest, so it sorts first.
		JSONObject added = new JSONObject().put("infoId", Server.get().state().nextId("news", "infoId")).put("infoTitle", "首页新闻")
				.put("infoCls", "2").put("infoType", "1").put("infoStatus", "1").put("infoContent", "<p>首页新闻</p>")
				.put("updateTime", "2099-01-01 08:00:00").put("countDz", "0").put("countPl", "0").put("readNum", "0");
		rows.add(added);
		try {
			// A pull down refreshes, bringing the new row to the top. A pull up then loads older
			// rows, taking the count past five.
			pull(main, true);
			waitFor(() -> "首页新闻".equals(((NewsBean) latest.getAdapter().getItem(0)).getInfoTitle()));
			pull(main, false);
			waitFor(() -> latest.getAdapter().getCount() > 5);
			latest.performItemClick(latest.getAdapter().getView(0, null, latest), 0, 0);
			// Tapping the top row hands that NewsBean over in the data extra.
			assertEquals("首页新闻", ((NewsBean) next(main).getSerializableExtra("data")).getInfoTitle());
		} finally {
			// Removed so later tests see only the seeded news.
			rows.remove(added);
		}
	}

	static Intent next(android.app.Activity a) {
		// Idles first so that a start posted to the looper is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(a).getNextStartedActivity();
	}

	/** A finger's tap on the banner shown; the activity that it starts. */
	static Intent tapBanner(android.app.Activity main, ViewPager banners) throws Exception {
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at the same point form a tap, which the pager's own touch
		// handling turns into the banner's action.
		banners.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 40, 40, 0));
		banners.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 40, 40, 0));
		// Peeks rather than takes, so the intent is still there for next to return.
		waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
		return next(main);
	}

	/** Drags the home page as a finger would: down from its top, or up from its end. */
	static void pull(android.app.Activity main, boolean down) {
		PullToRefreshScrollView ptr = (PullToRefreshScrollView) main.findViewById(R.id.sv_body);
		// Half a second of looper time lets an earlier refresh finish first.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // an earlier refresh has settled
		ScrollView page = ptr.getRefreshableView();
		// Scrolls to the top for a pull down, or to the end for a pull up; a pull only starts from
		// that edge.
		page.scrollTo(0, down ? 0 : page.getChildAt(0).getHeight());
		long t = SystemClock.uptimeMillis();
		// Starts 20 px in from the edge and moves 40 px per step. Fifteen steps make 600 px, down
		// from the top or up from the bottom.
		float x = ptr.getWidth() / 2f, y = down ? 20 : ptr.getHeight() - 20, step = down ? 40 : -40;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + step * 15, 0));
		// Lets the refresh that the release set off start running.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
