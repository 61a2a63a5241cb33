/*
 * Drives the native activity screens through Robolectric against the local Server, after logging
 * in through helpers shared with other tests. Each test reads list contents through the wrapped
 * adapter, so pull-to-refresh header rows are skipped. It polls for asynchronous loads with
 * waitFor. Activity results are relayed by hand with receiveResult, because Robolectric does not
 * start the requested activities itself. Tests that add or change server rows remove them again,
 * so the seeded data other tests expect stays the same.
 */
package com.jaltatra.ccy.business.events;

import static com.jaltatra.ccy.business.events.ActiveWebTest.dialogText;
import static com.jaltatra.ccy.business.events.ActiveWebTest.loggedIn;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.fetch;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.next;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.events.domain.ActBean;
import com.jaltatra.ccy.business.events.view.activity.ActApplyActivity;
import com.jaltatra.ccy.business.events.view.activity.ActContentActivity;
import com.jaltatra.ccy.business.events.view.activity.ActMainActivity;
import com.jaltatra.ccy.business.events.view.activity.ActRemarkEditActivity;
import com.jaltatra.ccy.business.events.view.activity.ActRemarkListActivity;
import com.jaltatra.ccy.business.events.view.activity.ActSearchActivity;
import com.jaltatra.ccy.business.information.view.activity.ImagePagerActivity;
import com.jaltatra.ccy.business.information.view.activity.InformationTest;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest;
import com.jaltatra.ccy.core.widget.gallery.PickPhotoActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.List;

import javax.imageio.ImageIO;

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

/** The native activity screens (list, search, detail, join, quit, like, comments) against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ActNativeTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	@Test
	public void latestAndMyActivitiesPagedThenSearch() throws Exception {
		ActMainActivity main = loggedIn("13800000003", "abc123", ActMainActivity.class, null);
		// The first page holds four activities; waitFor polls because the list loads
		// asynchronously.
		waitFor(() -> titles(main).size() == 4);
		assertEquals("亲子运动会", titles(main).get(0));
		ListView rows = ((PullToRefreshListView) main.findViewById(R.id.ua_refresh_lv)).getRefreshableView();
		// The time cell shows month-day and weekday on one line and the time span on the next.
		assertEquals("5-1 周三\n9:00 ~ 12:00", text(row(rows, 0), R.id.act_time)); // 2030-05-01 is a Wednesday
		waitFor(() -> loaded("http://www.app-server.example:8082/media//activity/sports1.png")); // the row's picture
		assertEquals("7-10 周三\n14:05 ~ 16:00", text(row(rows, titles(main).indexOf("读书分享会")), R.id.act_time));
		pullUp(main); // the empty second page keeps the first
		waitFor(() -> !refreshing(main));
		// Still four: an empty next page must not clear what is already shown.
		assertEquals(4, titles(main).size());

		// The act_my tab reloads with only the activities this user joined and swaps which
		// underline view is visible.
		main.findViewById(R.id.act_my).performClick();
		waitFor(() -> titles(main).size() == 1);
		assertEquals("亲子运动会", titles(main).get(0)); // 李小红妈妈 joined only this one
		assertEquals(View.VISIBLE, main.findViewById(R.id.act_my_view).getVisibility());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.act_newly_view).getVisibility());
		main.findViewById(R.id.act_newly).performClick();
		waitFor(() -> titles(main).size() == 4);

		// The search screen is built directly; search() submits through the editor action, as the
		// keyboard's search key would.
		ActSearchActivity search = Robolectric.buildActivity(ActSearchActivity.class).setup().get();
		ListView results = (ListView) search.findViewById(R.id.base_serach_result_lv);
		search(search, "没有这个");
		waitFor(() -> search.findViewById(R.id.base_search_null_tv).getVisibility() == View.VISIBLE);
		search(search, "研学");
		waitFor(() -> results.getAdapter().getCount() == 1);
		assertEquals(View.GONE, search.findViewById(R.id.base_search_null_tv).getVisibility());
		// Tapping the single result opens its detail, which shows join because this user has not
		// joined.
		results.performItemClick(results.getAdapter().getView(0, null, results), 0, 0);
		ActContentActivity content = next(search, ActContentActivity.class);
		assertEquals("科技馆研学", text(content, R.id.act_title));
		assertEquals(View.VISIBLE, content.findViewById(R.id.act_join_ll).getVisibility()); // not joined: join, not quit
		assertEquals(View.GONE, content.findViewById(R.id.act_quit_ll).getVisibility());
	}

	@Test
	public void detailWithPicturesLikeJoinRefusedThenJoinedThenQuit() throws Exception {
		ActMainActivity main = loggedIn("13800000001", "123456", ActMainActivity.class, null);
		waitFor(() -> titles(main).size() == 4);
		ActContentActivity content = openActivity(main, "亲子运动会");
		assertEquals("楚才小学操场", text(content, R.id.act_place));
		// The comment count loads after the detail itself, hence the wait; the like count is
		// already shown.
		waitFor(() -> "2".equals(text(content, R.id.act_remark_num)));
		assertEquals("1", text(content, R.id.act_zan_num));
		android.widget.LinearLayout pics = (android.widget.LinearLayout) content.findViewById(R.id.act_pic_ll);
		// Two pictures; the second one's address is passed at index 1 of the pager's image array.
		assertEquals(2, pics.getChildCount());
		waitFor(() -> loaded("http://www.app-server.example:8082/ccy//activity/sports2.png"));
		pics.getChildAt(1).performClick();
		Intent pager = next(content, ImagePagerActivity.class).getIntent();
		assertEquals("http://www.app-server.example:8082/ccy//activity/sports2.png",
				pager.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES")[1]);

		// Every step that changes server rows runs inside try, so finally can undo the signup and
		// added comment rows even when an assertion fails.
		try {
			content.findViewById(R.id.act_zan_ll).performClick();
			// The first like succeeds and raises the count from 1 to 2; a second tap is refused.
			waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
			waitFor(() -> "2".equals(text(content, R.id.act_zan_num)));
			content.findViewById(R.id.act_zan_ll).performClick();
			waitFor(() -> "亲，已经点过赞了".equals(ShadowToast.getTextOfLatestToast()));

			content.findViewById(R.id.act_join_ll).performClick();
			ActApplyActivity apply = next(content, ActApplyActivity.class);
			// The apply form comes filled in with the account's phone number.
			assertEquals("13800000001", text(apply, R.id.et_relation_type));
			apply.findViewById(R.id.act_join_commit).performClick();
			waitFor(() -> "请输入联系人".equals(ShadowToast.getTextOfLatestToast()));
			// An empty contact is refused in the app, so no signup row exists yet.
			assertNull(signup("1", "1"));
			((EditText) apply.findViewById(R.id.et_relation_obj)).setText("张小明爸爸");
			((EditText) apply.findViewById(R.id.act_join_edit)).setText("带孩子一起来");
			apply.findViewById(R.id.rb_two).performClick();
			apply.findViewById(R.id.act_join_commit).performClick();
			waitFor(apply::isFinishing);
			assertEquals(Activity.RESULT_OK, shadowOf(apply).getResultCode());
			// A count of 2 matches the rb_two choice.
			assertEquals("2", signup("1", "1").getString("count"));
			// Relayed by hand: the detail screen finishes on RESULT_OK and passes its own result
			// code up to the list, which reloads.
			shadowOf(content).receiveResult(apply.getIntent(), Activity.RESULT_OK, null);
			assertTrue(content.isFinishing()); // back on the list, which loads again
			shadowOf(main).receiveResult(content.getIntent(), shadowOf(content).getResultCode(), null);
			waitFor(() -> bean(main, "亲子运动会").getActisjoin() == 1);

			ActContentActivity joined = openActivity(main, "亲子运动会");
			assertEquals(View.VISIBLE, joined.findViewById(R.id.act_quit_ll).getVisibility());
			joined.findViewById(R.id.act_quit_ll).performClick();
			assertEquals("确定退出该活动吗？", dialogText(R.id.tv_content));
			ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
			waitFor(joined::isFinishing);
			waitFor(() -> "活动报名已取消".equals(ShadowToast.getTextOfLatestToast()));
			assertNull(signup("1", "1"));
		} finally {
			Server.get().state().rows("activitySignups").remove(signup("1", "1"));
			// Copied to an array first, so rows can be removed while looping.
			for (JSONObject c : Server.get().state().rows("activityComments").toArray(new JSONObject[0])) {
				// Rows of type 2 created by user 1 are dropped, undoing what this test's user
				// added.
				if ("2".equals(c.optString("commonType")) && "1".equals(c.optString("commonCreator"))) {
					Server.get().state().rows("activityComments").remove(c);
				}
			}
		}
	}

	@Test
	public void readCommentsAndPostOneWithAPhoto() throws Exception {
		ActMainActivity main = loggedIn("13800000001", "123456", ActMainActivity.class, null);
		waitFor(() -> titles(main).size() == 4);
		ActContentActivity content = openActivity(main, "亲子运动会");
		content.findViewById(R.id.act_remark_ll).performClick();
		// The intent is taken and the list built with a controller, so it can be paused and
		// resumed later to make it reload.
		Intent toList = shadowOf(content).getNextStartedActivity();
		ActivityController<ActRemarkListActivity> listing = Robolectric.buildActivity(ActRemarkListActivity.class, toList).setup();
		ActRemarkListActivity list = listing.get();
		ListView comments = ((PullToRefreshListView) list.findViewById(R.id.ua_remark_refresh_lv)).getRefreshableView();
		waitFor(() -> remarks(list).size() == 2);
		// Row 0 is the newest comment.
		View newest = row(comments, 0);
		assertEquals("孩子已经在练跳绳了", text(newest, R.id.act_remark_content_tv));
		assertEquals("来自楚才小学三年级(1)班", text(newest, R.id.act_remark_from));
		assertEquals(1, ((GridView) newest.findViewById(R.id.act_remark_pic)).getAdapter().getCount());

		list.findViewById(R.id.act_remark_remark).performClick();
		ActRemarkEditActivity edit = next(list, ActRemarkEditActivity.class);
		edit.findViewById(R.id.base_next_tv_123).performClick();
		assertEquals("还是说点什么吧！", ShadowToast.getTextOfLatestToast()); // empty text is not posted
		((EditText) edit.findViewById(R.id.act_remark_edit_et)).setText("报名了，期待！");

		// A real 120×90 JPEG is written, so the upload has file content.
		File photo = new File(Environment.getExternalStorageDirectory(), "sports.jpg");
		ImageIO.write(new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB), "jpg", photo);
		// The shared path list is cleared first so only this photo is offered; the provider
		// registered next answers media queries from it.
		InformationTest.Gallery.paths.clear();
		InformationTest.Gallery.paths.add(photo.getPath());
		Robolectric.setupContentProvider(InformationTest.Gallery.class, MediaStore.AUTHORITY);
		GridView grid = (GridView) edit.findViewById(R.id.act_remark_pic_gv);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0); // the "+" tile
		Intent toPicker = shadowOf(edit).getNextStartedActivityForResult().intent;
		PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, toPicker).setup().get();
		GridView photos = (GridView) picker.findViewById(R.id.gridview);
		photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
		// btn_other confirms the choice; the picker's result code is relayed to the edit screen by
		// hand.
		picker.findViewById(R.id.btn_other).performClick();
		shadowOf(edit).receiveResult(toPicker, shadowOf(picker).getResultCode(), null);
		assertEquals(2, grid.getAdapter().getCount()); // the photo and the "+" tile

		edit.findViewById(R.id.base_next_tv_123).performClick();
		waitFor(edit::isFinishing);
		JSONObject posted = Server.get().state().find("activityComments", "commonContent", "报名了，期待！");
		assertNotNull(posted);
		// ext1 holds the stored picture's server path; fetching it shows that the upload arrived.
		assertTrue(fetch("http://www.app-server.example:8082/ccy//" + posted.getString("ext1")).length() > 0);

		// Pausing and resuming makes the list load again, now with three comments.
		listing.pause().resume();
		waitFor(() -> remarks(list).size() == 3);
		View mine = row(comments, 0);
		assertEquals("报名了，期待！", text(mine, R.id.act_remark_content_tv));
		GridView minePics = (GridView) mine.findViewById(R.id.act_remark_pic);
		assertEquals(View.VISIBLE, minePics.getVisibility());
		// The listener is called directly with position 0, opening the pager on the posted
		// picture.
		minePics.getOnItemClickListener().onItemClick(minePics, null, 0, 0);
		assertTrue(next(list, ImagePagerActivity.class).getIntent()
				.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES")[0].endsWith(posted.getString("ext1")));
		// Removes the posted comment so the seeded count of two holds for other tests.
		Server.get().state().rows("activityComments").remove(posted);
	}

	/** Taps the activity's row in the list and runs the detail it opens. */
	static ActContentActivity openActivity(ActMainActivity main, String title) {
		ListView lv = ((PullToRefreshListView) main.findViewById(R.id.ua_refresh_lv)).getRefreshableView();
		// Titles come from the wrapped adapter, but performItemClick takes positions in the list's
		// own adapter, so header rows are added: index 2 with one header becomes position 3.
		int pos = titles(main).indexOf(title) + lv.getHeaderViewsCount();
		lv.performItemClick(lv.getAdapter().getView(pos, null, lv), pos, 0);
		return next(main, ActContentActivity.class);
	}

	static List<String> titles(ActMainActivity main) {
		List<String> names = new java.util.ArrayList<String>();
		Adapter a = wrapped(((PullToRefreshListView) main.findViewById(R.id.ua_refresh_lv)).getRefreshableView());
		for (int i = 0; i < a.getCount(); i++) {
			names.add(((ActBean) a.getItem(i)).getActName());
		}
		return names;
	}

	static ActBean bean(ActMainActivity main, String title) {
		return (ActBean) wrapped(((PullToRefreshListView) main.findViewById(R.id.ua_refresh_lv)).getRefreshableView())
				.getItem(titles(main).indexOf(title));
	}

	static List<Object> remarks(ActRemarkListActivity list) {
		Adapter a = wrapped(((PullToRefreshListView) list.findViewById(R.id.ua_remark_refresh_lv)).getRefreshableView());
		List<Object> items = new java.util.ArrayList<Object>();
		for (int i = 0; i < a.getCount(); i++) {
			items.add(a.getItem(i));
		}
		return items;
	}

	static Adapter wrapped(ListView lv) {
		Adapter a = lv.getAdapter();
		// When headers or footers exist, ListView wraps the screen's adapter; unwrapping gives
		// data indexes and the screen's own items.
		return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
	}

	/** Whether the image loader has fetched the picture at url from the server. */
	static boolean loaded(String url) {
		File file = ImageLoader.getInstance().getDiskCache().get(url);
		return file != null && file.exists();
	}

	static View row(ListView lv, int i) {
		// Builds the row view straight from the wrapped adapter for data index i, outside the
		// list's own layout.
		return ((android.widget.BaseAdapter) wrapped(lv)).getView(i, null, lv);
	}

	/** Pulls the list up for its next page: the list refreshes and tells the screen's listener, as on release. */
	@SuppressWarnings("unchecked")
	static void pullUp(ActMainActivity main) throws Exception {
		PullToRefreshListView lv = (PullToRefreshListView) main.findViewById(R.id.ua_refresh_lv);
		// Paging up needs mode BOTH; otherwise the screen would offer no next page.
		assertEquals(PullToRefreshBase.Mode.BOTH, lv.getMode());
		// Puts the list into its refreshing state, as a released pull does.
		lv.setRefreshing(false);
		// The listener field is private, so reflection reads it and the pull-up callback is called
		// directly.
		java.lang.reflect.Field listener = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		listener.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener2<ListView>) listener.get(lv)).onPullUpToRefresh(lv);
	}

	static boolean refreshing(ActMainActivity main) {
		return ((PullToRefreshListView) main.findViewById(R.id.ua_refresh_lv)).isRefreshing();
	}

	static void search(ActSearchActivity search, String words) {
		EditText box = (EditText) search.findViewById(R.id.base_search_edit_et);
		box.setText(words);
		box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
	}

	/**
	 * Returns the first signup row for that activity and user, or null when none exists.
	 */
	static JSONObject signup(String actId, String user) {
		for (JSONObject s : Server.get().state().rows("activitySignups")) {
			if (s.optString("activityId").equals(actId) && s.optString("userId").equals(user)) {
				return s;
			}
		}
		return null;
	}
}
