/*
 * Tests the news screens against the server. Before each test it saves the server's news and
 * newsComments rows as JSON text and clears the app's local news table, and after each test it
 * writes those rows back. Articles, likes, reads and comments added by one test therefore do not
 * reach the next. The helpers open screens, read list titles, tap rows by title, drag lists to
 * load newer or older rows, and open an article through its category list so that it is synced
 * locally first.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.view.activity.NewsCommentListActivity;
import com.jaltatra.ccy.business.news.view.activity.NewsDetailActivity;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.share.ShareActivity;
import com.umeng.socialize.ShareSdk;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs of the news part, through the app's screens against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NewsTest {

	/**
	 * JSON text of the server's news and newsComments rows, taken before each test.
	 */
	private String news, comments;

	@Before
	public void startServer() throws Exception {
		Server.start();
		// A List of JSONObjects prints as a JSON array, which restore parses back.
		news = Server.get().state().rows("news").toString();
		comments = Server.get().state().rows("newsComments").toString();
		NewsDao.DELTable(BaseDBHelper.getDatabase()); // the app's local news as on a fresh install
	}

	@After
	public void restoreServer() throws Exception {
		LoginActivityTest.settle();
		// Put back after settle, so rows added during the test are dropped.
		restore("news", news);
		restore("newsComments", comments);
	}

	@Test
	public void categoryListNewestFirstPullsNewerAndOlderRowOpensArticle() throws Exception {
		Activity list = open(NewsListActivity.class, new Intent().putExtra("cls", "2"));
		ListView lv = listView(list);
		// The first page of category "2" holds 10 rows, newest first.
		waitFor(() -> titles(lv).size() == 10);
		assertEquals("元旦文艺汇演彩排", titles(lv).get(0));
		assertEquals("资讯", ((TextView) list.findViewById(R.id.title_txt)).getText().toString());

		pull(list, false); // older
		// The older pull adds 2 rows, making 12, with the oldest at the bottom.
		waitFor(() -> titles(lv).size() == 12);
		assertEquals("秋季运动会圆满落幕", titles(lv).get(11));

		// Added on the server with a later time, so only a pull toward newer rows shows it.
		added("2", "校园开放日", "2024-11-01 08:00:00");
		pull(list, true); // newer
			waitFor(() -> "校园开放日".equals(titles(lv).get(0)));

			// opening the category again fetches what is new without a pull
			added("2", "期末考试安排", "2024-11-02 08:00:00");
			Activity again = open(NewsListActivity.class, new Intent().putExtra("cls", "2"));
			waitFor(() -> "期末考试安排".equals(titles(listView(again)).get(0)));

			// a row opens its article
			Intent started = tap(lv, "新学期家长会通知");
			assertEquals(NewsDetailActivity.class.getName(), started.getComponent().getClassName());
			assertEquals("3", ((NewsBean) started.getSerializableExtra("data")).getInfoId());
	}

	@Test
	public void articleShowsItsFieldsIsMarkedReadAndCountsReads() throws Exception {
		// Each row holds infoId, title, category label, date label and title-bar text.
		for (String[] a : new String[][] { { "13", "优秀作文：我的妈妈", "分类:作文", "10月13日 08:00", "作文" },
				{ "17", "推荐书目：小王子", "分类:悦读", "10月17日 08:00", "悦读" } }) {
			Activity detail = article(a[0]);
			// The first open records one read on the server.
			waitFor(() -> Server.get().state().find("news", "infoId", a[0]).optInt("readNum") == 1);
			assertEquals(a[1], text(detail, R.id.tv_title));
			assertEquals(a[2], text(detail, R.id.tv_type));
			assertEquals(a[3], text(detail, R.id.tv_date));
			assertEquals(a[4], text(detail, R.id.title_txt));
			// The article is also marked read in the app's local table.
			assertEquals("1", new NewsDao().querybyId(a[0]).getIsRead());
			// the body page asks the bridge for the article's HTML, its images pointed at the server
			assertEquals("file:///android_asset/www/private.html", shadowOf((WebView) detail.findViewById(R.id.wv_content)).getLastLoadedUrl());
			assertTrue(((NewsDetailActivity) detail).getPrivate().contains("src=\"http://www.app-server.example:8082/ServerBase/upload/news/" + a[0] + ".png\""));
			// opened again, it shows the read recorded before and records another
			Activity again = article(a[0]);
			waitFor(() -> Server.get().state().find("news", "infoId", a[0]).optInt("readNum") == 2);
			// The second page shows " 1", the count from before its own read is recorded.
			assertEquals(" 1", text(again, R.id.txt_read_count));
		}
	}

	@Test
	public void likeNeedsLogInThenCountsOncePerUser() throws Exception {
		Activity detail = article("5");
		// A like without a login starts the login screen instead.
		detail.findViewById(R.id.layout_zan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());

		logInAs("13800000001", "123456", false);
		detail.findViewById(R.id.layout_zan).performClick();
		waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
		// Counts are shown with a leading space.
		waitFor(() -> " 1".equals(text(detail, R.id.txt_zan_count)));
		detail.findViewById(R.id.layout_zan).performClick(); // a second like is refused
		waitFor(() -> "您已经赞过了".equals(ShadowToast.getTextOfLatestToast()));
		// The refused second like leaves the server count at 1.
		assertEquals(1, Server.get().state().find("news", "infoId", "5").optInt("countDz"));
	}

	@Test
	public void commentsListPostAndReplyEmptyRefused() throws Exception {
		logInAs("13800000001", "123456", false);
		Activity detail = article("13");
		detail.findViewById(R.id.layout_comment).performClick();
		Intent toList = shadowOf(detail).getNextStartedActivity();
		Activity list = Robolectric.buildActivity(NewsCommentListActivity.class, toList).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// Article 13 starts with one comment, 王芳's.
		waitFor(() -> lv.getAdapter().getCount() == 1);
		assertEquals("王芳", rowText(lv, 0, R.id.tv_name));

		list.findViewById(R.id.layout_comment_content).performClick();
		// write asserts that the box stays open when its content is empty.
		write(list, "", false); // an empty comment is refused
		waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		list.findViewById(R.id.layout_comment_content).performClick();
		write(list, "细节写得真好", true);
		waitFor(() -> lv.getAdapter().getCount() == 2);
		waitFor(() -> "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// New comments come first, so 王芳's moves to row 1.
		assertEquals("细节写得真好", rowText(lv, 0, R.id.tv_content));
		assertEquals("张小明爸爸", rowText(lv, 0, R.id.tv_name));

		lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_reply).performClick(); // answers 王芳
		write(list, "谢谢老师", true);
		waitFor(() -> lv.getAdapter().getCount() == 3);
		waitFor(() -> "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("张小明爸爸 回复 王芳", rowText(lv, 0, R.id.tv_name));

		// back on the article the comment count has grown
		shadowOf(detail).receiveResult(toList, shadowOf(list).getResultCode(), null);
		waitFor(() -> " 3".equals(text(detail, R.id.txt_comment_count)));
	}

	@Test
	public void shareForwardAndRecommendAnArticle() throws Exception {
		// Forwarding without a login also starts the login screen.
		Activity loggedOut = article("7");
		loggedOut.findViewById(R.id.layout_zhuan).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(loggedOut).getNextStartedActivity().getComponent().getClassName());

		logInAs("13800000003", "abc123", false);
		Activity detail = article("7");
		detail.findViewById(R.id.layout_zhuan).performClick(); // forward to WeChat
		Activity share = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("转发", text(share, R.id.tv_title));
		share.findViewById(R.id.tv_wechat).performClick();
		// ShareSdk.shared() lists the shares made so far; the last one is this forward.
		ShareSdk.Shared last = ShareSdk.shared().get(ShareSdk.shared().size() - 1);
		assertEquals("微信好友", last.platform);
		assertEquals("合唱团获市级一等奖", last.title);
		assertTrue(last.url.endsWith("infoId=7"));
		waitFor(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(share.isFinishing());

		detail.findViewById(R.id.btn_other).performClick(); // recommend by SMS
		share = Robolectric.buildActivity(ShareActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		assertEquals("推荐给好友", text(share, R.id.tv_title));
		share.findViewById(R.id.tv_sms).performClick();
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		// The message body is the article title followed by its link.
		assertTrue(sms.getStringExtra("sms_body").startsWith("合唱团获市级一等奖 http"));
	}

	@Test
	public void newsPageTabsListTheirClassesAndSearchFindsByKeyWord() throws Exception {
		// No "flag" extra, so the main screen opens on tab 0 and the news tab is clicked.
		Activity main = Robolectric.buildActivity(MainHostCDActivity.class).setup().get();
		main.findViewById(R.id.txt_news).performClick();
		// The news page and its list exist only after the tab switch, so the wait checks both.
		waitFor(() -> main.findViewById(R.id.listview) != null && titles(listView(main)).size() == 10);
		assertEquals("亲子乐游记：东湖一日游", titles(listView(main)).get(0)); // 全部: every class, newest first

		main.findViewById(R.id.rl_compos).performClick();
		waitFor(() -> titles(listView(main)).equals(Arrays.asList("难忘的一天", "优秀作文：秋天的校园", "优秀作文：我的妈妈")));
		// switchFragment returns early for a page that is already shown, so the filtered list is
		// not replaced.
		main.findViewById(R.id.txt_news).performClick(); // tapped again: the page keeps its list
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("难忘的一天", "优秀作文：秋天的校园", "优秀作文：我的妈妈"), titles(listView(main)));

		main.findViewById(R.id.iv_search).performClick();
		Activity search = Robolectric.buildActivity(MessageSearchActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		search.findViewById(R.id.btn_search).performClick(); // no key word
		waitFor(() -> "请输入关键字".equals(ShadowToast.getTextOfLatestToast()));
		// An empty key word starts no result screen.
		assertNull(shadowOf(search).getNextStartedActivity());
		Activity found = searchFor(search, "秋");
		waitFor(() -> titles(listView(found)).equals(Arrays.asList("优秀作文：秋天的校园", "秋季运动会圆满落幕")));
		Activity none = searchFor(search, "火星");
		waitFor(() -> none.findViewById(R.id.tv_no_result).getVisibility() == View.VISIBLE);
	}

	@Test
	public void compositionsListAndTheirSearchOpenArticles() throws Exception {
		Activity compositions = open(CompositionActivity.class, new Intent());
		waitFor(() -> titles(listView(compositions)).size() == 3);
		List<String> listed = titles(listView(compositions));
		// turned, the page keeps one list, of the compositions
		ActivityController<CompositionActivity> turned = Robolectric.buildActivity(CompositionActivity.class).setup().recreate();
		waitFor(() -> titles(listView(turned.get())).equals(listed));
		assertEquals(1, turned.get().getSupportFragmentManager().getFragments().size());
		// The tap goes to the first instance's list.
		assertEquals("13", ((NewsBean) tap(listView(compositions), "优秀作文：我的妈妈").getSerializableExtra("data")).getInfoId());

		compositions.findViewById(R.id.layout_other).performClick();
		Activity search = Robolectric.buildActivity(MessageSearchActivity.class, shadowOf(compositions).getNextStartedActivity()).setup().get();
		Activity found = searchFor(search, "作文");
		// The 作文 search matches two titles, in the order listed here.
		waitFor(() -> titles(listView(found)).equals(Arrays.asList("优秀作文：秋天的校园", "优秀作文：我的妈妈")));
		assertEquals("佳作赏析", text(found, R.id.title_txt));
		Intent opened = tap(listView(found), "优秀作文：秋天的校园");
		assertEquals(NewsDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("14", ((NewsBean) opened.getSerializableExtra("data")).getInfoId());
	}

	/** Opens an article as its list row does, after the list has synced it. */
	static Activity article(String infoId) throws Exception {
		// The article's server row gives the category to open and the title to tap.
		JSONObject n = Server.get().state().find("news", "infoId", infoId);
		Activity list = open(NewsListActivity.class, new Intent().putExtra("cls", n.getString("infoCls")));
		waitFor(() -> titles(listView(list)).contains(n.optString("infoTitle")));
		return Robolectric.buildActivity(NewsDetailActivity.class, tap(listView(list), n.getString("infoTitle"))).setup().get();
	}

	/** Types the text into the comment box that the list has just opened and sends it. */
	static void write(Activity list, String content, boolean sent) {
		// The comment box is the last activity that the list started.
		Intent started = shadowOf(list).getNextStartedActivity();
		Activity box = Robolectric.buildActivity(UniversalEditPopupActvity.class, started).setup().get();
		((TextView) box.findViewById(R.id.edit_comment)).setText(content);
		box.findViewById(R.id.txt_comment).performClick();
		// sent says whether the box should close; only a closed box's result goes back to the
		// list.
		assertEquals(sent, box.isFinishing());
		if (sent) {
			shadowOf(list).receiveResult(started, shadowOf(box).getResultCode(), shadowOf(box).getResultIntent());
		}
	}

	static Activity searchFor(Activity search, String key) {
		((TextView) search.findViewById(R.id.et_search)).setText(key);
		search.findViewById(R.id.btn_search).performClick();
		// The search screen starts the result screen, which is then built from that intent.
		return Robolectric.buildActivity(CompositionSearchResultActivity.class, shadowOf(search).getNextStartedActivity()).setup().get();
	}

	static String rowText(ListView lv, int pos, int id) {
		// Each call builds the row view anew from the adapter, so it shows the current data.
		return ((TextView) lv.getAdapter().getView(pos, null, lv).findViewById(id)).getText().toString();
	}

	static void restore(String table, String rows) throws Exception {
		// The list the server returns is cleared and refilled in place rather than replaced.
		List<JSONObject> live = Server.get().state().rows(table);
		live.clear();
		JSONArray saved = new JSONArray(rows);
		for (int i = 0; i < saved.length(); i++) {
			live.add(saved.getJSONObject(i));
		}
	}

	/** Adds an article to the server's state. */
	static JSONObject added(String cls, String title, String time) throws Exception {
		// The server's nextId gives the infoId; counts start at "0" and the body is the title in a
		// paragraph.
		JSONObject n = new JSONObject().put("infoId", Server.get().state().nextId("news", "infoId")).put("infoTitle", title)
				.put("infoCls", cls).put("infoType", "1").put("infoStatus", "1").put("infoContent", "<p>" + title + "</p>")
				.put("updateTime", time).put("countDz", "0").put("countPl", "0").put("readNum", "0");
		Server.get().state().rows("news").add(n);
		return n;
	}

	static Activity open(Class<? extends Activity> cls, Intent intent) {
		// setClass points the intent, with any extras, at cls in the test application.
		return Robolectric.buildActivity(cls, intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), cls)).setup().get();
	}

	static ListView listView(Activity a) {
		return ((PullToRefreshListView) a.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The titles of the list's rows, top first. */
	public static List<String> titles(ListView lv) {
		List<String> out = new ArrayList<String>();
		// Rows that do not hold a NewsBean are skipped.
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof NewsBean) {
				out.add(((NewsBean) item).getInfoTitle());
			}
		}
		return out;
	}

	/** Taps the row showing the title; the activity that the tap starts. */
	static Intent tap(ListView lv, String title) {
		// The list's context is the activity whose next started intent is returned.
		Activity a = (Activity) lv.getContext();
		for (int i = 0; i < lv.getAdapter().getCount(); i++) {
			Object item = lv.getAdapter().getItem(i);
			if (item instanceof NewsBean && title.equals(((NewsBean) item).getInfoTitle())) {
				// The click uses adapter position i, and the tap starts at most one activity.
				lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, 0);
				return shadowOf(a).getNextStartedActivity();
			}
		}
		// A missing title fails the test.
		throw new AssertionError("no row " + title);
	}

	/** Drags the list as a finger would: down from its top (newer rows) or up from its end (older rows). */
	static void pull(Activity a, boolean down) {
		PullToRefreshListView ptr = (PullToRefreshListView) a.findViewById(R.id.listview);
		ListView lv = ptr.getRefreshableView();
		for (int i = 0; i < 50; i++) {
			// 50 scrolls of 200 px bring the list to its top or its end before dragging.
			lv.scrollListBy(down ? -200 : 200); // scrolled to the top or the end first
		}
		long t = SystemClock.uptimeMillis();
		// The drag starts 20 px inside the top or bottom edge and moves 40 px per step away from
		// it.
		float x = ptr.getWidth() / 2f, y = down ? 20 : ptr.getHeight() - 20, step = down ? 40 : -40;
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 15; i++) {
			// 15 moves of 40 px give a 600 px drag, 10 ms apart.
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, y + step * 15, 0));
		// 500 ms of main-thread time let the refresh begin and its animation finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
