/*
 * Robolectric tests that start the local Server and log in before each test, then drive the
 * followed-accounts, all-accounts, profile, latest-messages and report screens by clicks. Results
 * are checked through rows(), the intents a screen starts, toasts, local DAO queries and the
 * server's state rows. Activities are not started by Robolectric itself, so each captured intent
 * is passed to buildActivity, and results are handed back with receiveResult. Server state is
 * shared between tests, so tests that change follows or an account's status put them back in
 * finally blocks.
 */
package com.jaltatra.ccy.business.pubnum.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static com.jaltatra.ccy.business.sys.view.activity.NewsTest.titles;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.view.View;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.pubnum.dao.PublicDao;
import com.jaltatra.ccy.business.pubnum.domain.PublicBean;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest;
import com.jaltatra.ccy.business.sys.view.activity.ReportListActvity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditActvity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs of the public accounts: the followed list, all accounts and a profile, the latest messages, clearing and reporting. */
@RunWith(RobolectricTestRunner.class)
public class PublicAccountsTest {

	/**
	 * The server is started before logging in, since logInAs signs in against it.
	 */
	@Before
	public void logInAsParent() throws Exception {
		Server.start();
		logInAs("13800000001", "123456", false);
	}

	@After
	public void settle() throws Exception {
		// Shares the cleanup used by the login tests, so every test class ends in the same way.
		LoginActivityTest.settle();
	}

	@Test
	public void followedAccountsByLetterSearchedAndOpened() throws Exception {
		// setup() runs the activity through create, start and resume, which starts the list load
		// that waitFor then polls.
		PublicMyListActivity my = Robolectric.buildActivity(PublicMyListActivity.class).setup().get();
		ListView list = ((ListView) my.findViewById(R.id.seplist).findViewById(R.id.sep_listview));
		// Row 0 is the 推荐公众号 entry, which is present even when nothing else matches, as the last
		// search shows, so more than one row means the followed accounts have arrived.
		waitFor(() -> rows(list).size() > 1);
		// After the fixed entry, each initial letter gets a header row, shown by its pinyin,
		// followed by the accounts under it.
		assertEquals("[推荐公众号, a, 安全教育, c, 楚才作文, y, 阅读花园]", rows(list).toString());
		assertFalse(list.getAdapter().isEnabled(1)); // a letter header opens nothing
		LinearLayout letters = (LinearLayout) my.findViewById(R.id.sep_letters);
		// One letter button per group (a, c, y); the fixed entry gets none.
		assertEquals(3, letters.getChildCount());
		// Child 2 is y; the selection lands on 阅读花园, the account after the y header, not on the
		// header row.
		letters.getChildAt(2).performClick();
		assertEquals("阅读花园", ((PublicBean) list.getSelectedItem()).getPublic_title()); // the letter jumps to its group

		// Position 4 is 楚才作文, whose intent carries cls 101 and type 66.
		list.performItemClick(null, 4, 4);
		Intent intent = shadowOf(my).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("101", intent.getStringExtra("cls"));
		assertEquals("66", intent.getStringExtra("type"));

		// Typing filters the list in place with no submit step.
		my.findViewById(R.id.ll_show).performClick();
		((EditText) my.findViewById(R.id.tv_search)).setText("阅读");
		// Only groups that still hold a match keep their header, and the fixed entry stays.
		assertEquals("[推荐公众号, y, 阅读花园]", rows(list).toString());
		// Positions follow the filtered list, so position 2 is now 阅读花园 with cls 102.
		list.performItemClick(null, 2, 2);
		assertEquals("102", shadowOf(my).getNextStartedActivity().getStringExtra("cls"));
		((EditText) my.findViewById(R.id.tv_search)).setText("科学'");
		assertEquals("[推荐公众号]", rows(list).toString());
	}

	@Test
	public void followFromAllAccountsThenUnfollowFromTheProfile() throws Exception {
		// The controller is kept so the list can be paused and resumed later, which reloads it.
		ActivityController<PublicMyListActivity> myCtl = Robolectric.buildActivity(PublicMyListActivity.class).setup();
		PublicMyListActivity my = myCtl.get();
		ListView myList = (ListView) my.findViewById(R.id.sep_listview);
		waitFor(() -> rows(myList).size() > 1);
		myList.performItemClick(null, 0, 0); // 推荐公众号
		PublicAllListActivity all = Robolectric.buildActivity(PublicAllListActivity.class, shadowOf(my).getNextStartedActivity()).setup().get();
		ListView allList = (ListView) all.findViewById(R.id.sep_listview);
		// All accounts lists followed and unfollowed ones alike and has no fixed entry; 成长课堂 and
		// 科学探索 are the unfollowed ones.
		assertEquals("[a, 安全教育, c, 成长课堂, 楚才作文, k, 科学探索, y, 阅读花园]", rows(allList).toString());

		// Position 6 is 科学探索.
		allList.performItemClick(null, 6, 6);
		PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class, shadowOf(all).getNextStartedActivity()).setup().get();
		assertEquals("科学探索", text(detail, R.id.tv_name));
		// The number shown is the clsId that the server's follows rows use, as the lookup of 104
		// below shows.
		assertEquals("公众号：104", text(detail, R.id.tv_num));
		// The button label reflects the follow state: 关注 before following, 查看资讯 after.
		assertEquals("关注", text(detail, R.id.btn_send));
		detail.findViewById(R.id.btn_send).performClick();
		waitFor(() -> "已成功关注。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("查看资讯", text(detail, R.id.btn_send));
		// Pausing and resuming reloads the followed list, which now gains the k group.
		myCtl.pause().resume();
		assertEquals("[推荐公众号, a, 安全教育, c, 楚才作文, k, 科学探索, y, 阅读花园]", rows(myList).toString());

		detail.findViewById(R.id.btn_other).performClick(); // the more menu
		// The more menu is a popup window, read back as the application's latest popup.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		// The follow entry is hidden for an account already followed, so only unfollow is offered.
		assertEquals(View.GONE, menu.findViewById(R.id.lyt_focus).getVisibility());
		menu.findViewById(R.id.lyt_disfocus).performClick();
		waitFor(() -> "关注".equals(text(detail, R.id.btn_send)));
		// Unfollowing removes the server's follows row, not only the local record.
		assertEquals(null, Server.get().state().find("follows", "clsId", "104"));
		myCtl.pause().resume();
		assertEquals("[推荐公众号, a, 安全教育, c, 楚才作文, y, 阅读花园]", rows(myList).toString());
	}

	@Test
	public void aRefusedFollowLeavesTheAccountUnfollowed() throws Exception {
		PublicMyListActivity my = Robolectric.buildActivity(PublicMyListActivity.class).setup().get();
		waitFor(() -> rows((ListView) my.findViewById(R.id.sep_listview)).size() > 1);
		// The server row is changed in place, and the finally block sets clsStatus back to 1 so
		// later tests see the account active.
		JSONObject account = Server.get().state().find("publics", "clsId", "103");
		try {
			// Because the local data was loaded first, the profile still offers 关注 and only the
			// server refuses.
			account.put("clsStatus", "0"); // stopped on the server after the sync
			Intent open = new Intent().putExtra("pid", "103");
			PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class, open).setup().get();
			detail.findViewById(R.id.btn_send).performClick();
			waitFor(() -> "该公众号已停用".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("关注", text(detail, R.id.btn_send));
			// The local record keeps text6 at 2, the same value an unfollowed account gets after
			// the unfollow in the next test.
			assertEquals("2", new PublicDao().querybyId("103").getText6());
		} finally {
			account.put("clsStatus", "1");
		}
	}

	@Test
	public void unfollowFromTheArticlesPageClosesTheProfile() throws Exception {
		PublicMyListActivity my = Robolectric.buildActivity(PublicMyListActivity.class).setup().get();
		waitFor(() -> rows((ListView) my.findViewById(R.id.sep_listview)).size() > 1);
		// The articles page is opened directly with the extras the account list would send.
		Intent open = new Intent().putExtra("cls", "102").putExtra("type", "66");
		NewsListActivity articles = Robolectric.buildActivity(NewsListActivity.class, open).setup().get();
		assertEquals("阅读花园", text(articles, R.id.title_txt));
		ListView articleList = ((PullToRefreshListView) articles.findViewById(R.id.listview)).getRefreshableView();
		waitFor(() -> "[十月亲子共读书单]".equals(titles(articleList).toString()));
		articles.findViewById(R.id.btn_other).performClick();
		// The profile intent is kept so its result can be handed back to the articles page under
		// the same request.
		Intent profile = shadowOf(articles).getNextStartedActivity();
		PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class, profile).setup().get();
		detail.findViewById(R.id.btn_other).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lyt_disfocus).performClick();
		try {
			// Unfollowing from a profile opened this way finishes it with RESULT_OK instead of
			// only relabelling the button.
			waitFor(detail::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
			assertEquals("2", new PublicDao().querybyId("102").getText6());
			// The articles page empties its list on receiving that result.
			shadowOf(articles).receiveResult(profile, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
			assertEquals("[]", titles(articleList).toString());
		} finally {
			// Re-adds the follows row that the unfollow removed, so 102 is followed again in later
			// tests.
			Server.get().state().rows("follows").add(new JSONObject().put("userId", "1").put("clsId", "102"));
		}
	}

	@Test
	public void latestMessagesOfFollowedAccountsOpenTheirArticles() throws Exception {
		// The controller is kept so the list can be resumed after articles are read.
		ActivityController<PublicMyListNoLetterActivity> ctl = Robolectric.buildActivity(PublicMyListNoLetterActivity.class).setup();
		PublicMyListNoLetterActivity latest = ctl.get();
		ListView list = (ListView) latest.findViewById(R.id.listview);
		// Three rows, one per followed account; this list has no fixed entry and no letter
		// headers.
		waitFor(() -> list.getChildCount() == 3);
		// 安全教育 has no article yet: no message and no time
		String[][] rows = { { "安全教育", "", "" }, { "楚才作文", "怎样写好开头", "10月15日 09:30" }, { "阅读花园", "十月亲子共读书单", "10月12日 20:00" } };
		for (int i = 0; i < rows.length; i++) {
			View row = list.getChildAt(i);
			assertEquals(rows[i][0], text(row, R.id.txt_name));
			assertEquals(rows[i][1], text(row, R.id.txt_nickname));
			assertEquals(rows[i][2], text(row, R.id.txt_date));
		}
		// Only rows 1 and 2, the accounts that have articles, are clicked; the index is used as
		// both view position and id.
		for (int i = 1; i < 3; i++) {
			list.performItemClick(list.getChildAt(i), i, i);
			Intent intent = shadowOf(latest).getNextStartedActivity();
			assertEquals(NewsListActivity.class.getName(), intent.getComponent().getClassName());
			// Row 1 is 楚才作文 (101) and row 2 is 阅读花园 (102).
			assertEquals(i == 1 ? "101" : "102", intent.getStringExtra("cls"));
			assertEquals("66", intent.getStringExtra("type"));
		}
		// opening an account's articles marks it read: its badge goes
		Robolectric.buildActivity(NewsListActivity.class, new Intent().putExtra("cls", "101").putExtra("type", "66")).create();
		ctl.pause().resume();
		// Idling the main looper runs the redraw queued by resume before the badges are checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.lyt_unread).getVisibility());
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.lyt_unread).getVisibility());
	}

	@Test
	public void clearAnAccountsArticlesAndReportIt() throws Exception {
		PublicMyListActivity my = Robolectric.buildActivity(PublicMyListActivity.class).setup().get();
		waitFor(() -> rows((ListView) my.findViewById(R.id.sep_listview)).size() > 1);
		NewsDao news = new NewsDao();
		// Two articles for 101 and one for 102 are synced locally, so clearing 101 can be shown to
		// leave 102 alone.
		news.syncNewsInfo(Arrays.asList(article("1001", "101"), article("1002", "101"), article("1003", "102")));
		PublicDetailActivity detail = Robolectric.buildActivity(PublicDetailActivity.class, new Intent().putExtra("pid", "101")).setup().get();
		detail.findViewById(R.id.btn_other).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.lyt_clean).performClick();
		// Lets the clearing queued by the menu click run before the counts are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, news.queryCount("101"));
		assertEquals(1, news.queryCount("102"));
		assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());

		// Reports from earlier tests can remain on the server, so the new one is found by this
		// starting size.
		int before = Server.get().state().rows("reports").size();
		detail.findViewById(R.id.btn_report).performClick();
		ReportListActvity report = Robolectric.buildActivity(ReportListActvity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
		ListView reasons = (ListView) report.findViewById(R.id.listview);
		// Six reasons are laid out; index 5 is 其他.
		assertEquals(6, reasons.getChildCount());
		// With nothing checked, sending is refused with a toast.
		report.findViewById(R.id.btn_other).performClick(); // nothing picked
		waitFor(() -> "请选择举报原因。".equals(ShadowToast.getTextOfLatestToast()));

		// Checking 其他 starts the editor for its text; the editor's result is handed back by hand
		// below.
		check(reasons, 5); // 其他: its text is written in the editor
		Intent edit = shadowOf(report).getNextStartedActivity();
		UniversalEditActvity editor = Robolectric.buildActivity(UniversalEditActvity.class, edit).setup().get();
		// An empty text is refused, and the editor stays open.
		editor.findViewById(R.id.btn_other).performClick(); // empty: refused
		waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(false, editor.isFinishing());
		((EditText) editor.findViewById(R.id.edit_content)).setText("冒用学校名义");
		editor.findViewById(R.id.btn_other).performClick();
		shadowOf(report).receiveResult(edit, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
		assertEquals("冒用学校名义", text(report, R.id.txt_remark));

		// Reason 1 is checked as well, so both are sent.
		check(reasons, 1);
		report.findViewById(R.id.btn_other).performClick();
		waitFor(() -> "举报已成功发送。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(true, report.isFinishing());
		List<JSONObject> reports = Server.get().state().rows("reports");
		assertEquals(before + 1, reports.size());
		JSONObject sent = reports.get(before);
		// The content puts the 其他 text first, then the checked reason's label, joined by a
		// vertical bar.
		assertEquals("冒用学校名义|发布广告营销信息", sent.getString("content"));
		// jbr carries 1, and bjbr carries the reported account's id, 101.
		assertEquals("1", sent.getString("jbr"));
		assertEquals("101", sent.getString("bjbr"));
		assertEquals("4", sent.getString("bak1"));
	}

	/**
	 * getChildAt counts only the rows the list has laid out, so the row must be on screen.
	 */
	static void check(ListView list, int row) {
		((CheckBox) list.getChildAt(row).findViewById(R.id.cb_temp_anonymous)).performClick();
	}

	/**
	 * Builds a local article for an account; its title is 文章 followed by the id, e.g. 文章1001.
	 */
	static NewsBean article(String id, String cls) {
		NewsBean bean = new NewsBean();
		bean.setInfoId(id);
		bean.setInfoCls(cls);
		bean.setInfoTitle("文章" + id);
		bean.setInfoStatus("1");
		return bean;
	}

	/**
	 * Reads the adapter rather than the views, so rows not laid out are included too; header rows
	 * give their pinyin and accounts give their titles.
	 */
	static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			PublicBean b = (PublicBean) list.getAdapter().getItem(i);
			out.add(b.isSep() ? b.getPinyin() : b.getPublic_title());
		}
		return out;
	}
}
