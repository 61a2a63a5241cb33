/*
 * Robolectric tests of the 我的 screens against a Server started before each test. They cover the
 * mine page for parent, teacher and logged-out users, profile edits saved on the server, the
 * timetable and transcript pages, comments, settings with cache clearing and quit, saved news,
 * children with their families, password change, the version check and feedback. Tests that change
 * Server rows restore them in finally blocks, so later tests see the seeded data. The local
 * helpers wrap LoginActivityTest's: logInAs ends on the 我的 tab, open taps a view and runs the
 * activity it started, list forces a layout so rows exist as children, and answer returns
 * RESULT_OK to the screen that started an activity.
 */
package com.jaltatra.ccy.business.mine.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.fetch;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logIn;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.next;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.pick;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.setText;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.business.information.view.activity.InformationDetailActivity;
import com.jaltatra.ccy.business.news.dao.NewsCollectDao;
import com.jaltatra.ccy.business.news.dao.NewsDao;
import com.jaltatra.ccy.business.news.domain.NewsBean;
import com.jaltatra.ccy.business.news.view.activity.NewsDetailActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest;
import com.jaltatra.ccy.business.sys.view.activity.MainHostCDActivity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditActvity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalWebActivity;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.Md5Util;
import com.jaltatra.ccy.core.util.SPUtil;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** The mine part's jobs, each through its screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class MineActivityTest {

	/**
	 * Runs before every test, so log-in and every request have a Server to answer them.
	 */
	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	/** Lets what the screens still have running (requests, toasts) finish while this test's app is up. */
	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	/** Logs in through the log-in screen as 家长, or 教师 with teacher; the main screen it opens, on 我的. */
	static MainHostCDActivity logInAs(String account, String password, boolean teacher) throws Exception {
		// next builds the activity the log-in screen started, typed as MainHostCDActivity; tapping
		// txt_mine and idling switches to the mine tab, so its views can then be found.
		MainHostCDActivity main = next(LoginActivityTest.logInAs(account, password, teacher), MainHostCDActivity.class);
		main.findViewById(R.id.txt_mine).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return main;
	}

	/** Taps an entry of the mine page (or any view) and runs the activity of cls that it starts. */
	static <T extends Activity> T open(Activity from, int id, Class<T> cls) {
		from.findViewById(id).performClick();
		return next(from, cls);
	}

	/**
	 * Reads a text view of a laid-out child, so the list must first be laid out by list(); pos
	 * counts from the first child.
	 */
	static String rowText(ListView list, int pos, int id) {
		return ((TextView) list.getChildAt(pos).findViewById(id)).getText().toString();
	}

	/**
	 * Measuring and laying out at 480 by 2000 pixels turns the adapter's rows into real child
	 * views, so getChildAt works; rows that fall below that height do not become children.
	 */
	static ListView list(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	/** Returns the result that the started activity (run by the test) gives back to host. */
	static void answer(Activity host, Intent started, Intent data) {
		shadowOf(host).receiveResult(started, Activity.RESULT_OK, data);
	}

	@Test
	public void minePageShowsTheUserAndItsEntriesLoggedOutLeadsToLogIn() throws Exception {
		MainHostCDActivity main = logInAs("13800000001", "123456", false);
		assertEquals("张小明爸爸", text(main, R.id.tv_nickname));
		assertEquals("13800000001", text(main, R.id.tv_mobile));
		assertEquals("我的", text(main, R.id.title_txt));
		// A parent sees the children entry but not the collect entry.
		assertEquals(View.VISIBLE, main.findViewById(R.id.lyt_mychit).getVisibility());
		assertEquals(View.GONE, main.findViewById(R.id.lyt_mycollect).getVisibility());
		// Only checks that the children entry starts MineChildActivity.
		open(main, R.id.tv_mychit, MineChildActivity.class);

		// a teacher has no children entry
		main = logInAs("13800000002", "123456", true);
		assertEquals("王芳", text(main, R.id.tv_nickname));
		assertEquals(View.GONE, main.findViewById(R.id.lyt_mychit).getVisibility());
		// the page alone, as leaving a class opens it
		Activity alone = Robolectric.buildActivity(com.jaltatra.ccy.business.sys.view.activity.HostMineActivity.class).setup().get();
		assertEquals("王芳", text(alone, R.id.tv_nickname));
		open(alone, R.id.tv_setting, MineSettingActivity.class);

		// logged out (as the settings' quit leaves it): the header and the gated entries lead to log-in
		open(main, R.id.tv_setting, MineSettingActivity.class).findViewById(R.id.lyt_quit).performClick();
		main.findViewById(R.id.txt_news).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		main.findViewById(R.id.txt_mine).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("无", text(main, R.id.tv_nickname));
		// While logged out, each of these three entries must start LoginActivity, and the class
		// entry after the loop still opens MineClassActivity.
		for (int entry : new int[] { R.id.lyt_top, R.id.tv_mycomment, R.id.tv_order }) {
			open(main, entry, LoginActivity.class);
		}
		open(main, R.id.tv_myclass, MineClassActivity.class);
	}

	@Test
	public void profileNicknameSexSecrecyAndHeadPhotoSavedOnServerLogoutClears() throws Exception {
		MainHostCDActivity main = logInAs("13800000001", "123456", false);
		// find returns the Server's live users row, so server-side changes are read straight from
		// it; the original name is kept for the finally block.
		JSONObject user = Server.get().state().find("users", "userId", "1");
		String name = user.getString("userName");
		try {
			MineInformationActivity info = open(main, R.id.lyt_top, MineInformationActivity.class);
			assertEquals("张小明爸爸", text(info, R.id.tv_nickname));
			assertEquals("男", text(info, R.id.tv_sex));

			info.findViewById(R.id.lyt_nickname).performClick();
			UniversalEditActvity edit = next(info, UniversalEditActvity.class);
			// An empty nickname is refused with a toast and no result, and only the second,
			// non-empty save is answered back to info.
			setText(edit, R.id.edit_content, "");
			edit.findViewById(R.id.btn_other).performClick();
			waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
			setText(edit, R.id.edit_content, "小明爸爸");
			edit.findViewById(R.id.btn_other).performClick();
			// The edit activity's own intent is passed as the started intent, so info receives the
			// result as the reply to the request it made.
			answer(info, edit.getIntent(), shadowOf(edit).getResultIntent());
			waitFor(() -> "小明爸爸".equals(text(info, R.id.tv_nickname)));
			assertEquals("小明爸爸", user.getString("userName"));

			info.findViewById(R.id.lyt_sex).performClick();
			// pick chooses option 2 of the dialog that is showing; for sex, it is stored as "2"
			// and shown as 女.
			pick(info, 2);
			waitFor(() -> "女".equals(text(info, R.id.tv_sex)));
			assertEquals("2", user.getString("sex"));

			info.findViewById(R.id.lyt_mobile).performClick();
			pick(info, 2); // 不公开
			// Mobile secrecy has no on-screen text to check, so the wait reads the text2 field of
			// the users row.
			waitFor(() -> "2".equals(user.optString("text2")));

			// head photo: from the gallery, cropped, uploaded, then saved as the user's head
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			info.findViewById(R.id.lyt_head).performClick();
			info.mPopupWindow.getContentView().findViewById(R.id.tv_gallery).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
			Intent gallery = shadowOf(info).getNextStartedActivity();
			assertEquals(Intent.ACTION_PICK, gallery.getAction());
			File picked = new File(Environment.getExternalStorageDirectory(), "picked.jpg");
			// Real JPEGs are written with ImageIO so the app works on actual image bytes: 300x200
			// as the picked picture, and 200x200 at the path the crop intent names in
			// EXTRA_OUTPUT.
			ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", picked);
			answer(info, gallery, new Intent().setData(Uri.fromFile(picked)));
			Intent crop = shadowOf(info).getNextStartedActivity();
			assertEquals("com.android.camera.action.CROP", crop.getAction());
			File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
			ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
			answer(info, crop, new Intent());
			// text3 becomes non-empty once the upload and the save reach the server, and the local
			// user row must then hold the same head value.
			waitFor(() -> !user.optString("text3").isEmpty());
			String head = user.getString("text3");
			waitFor(() -> head.equals(new UserDao().getUserInformation("1").getHead()));
			// The mid-size head path, resolved against the app host, must decode as an image.
			assertNotNull(ImageIO.read(new URL("http://www.app-host.example:8082/ccy/" + new UserDao().getUserInformation("1").getMidHead())));

			info.findViewById(R.id.btn_loginout).performClick();
			assertEquals(LoginActivity.class.getName(), shadowOf(info).getNextStartedActivity().getComponent().getClassName());
			assertTrue(info.isFinishing());
			// Logging out clears the stored employee id and deletes the local user row.
			assertEquals("", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
			assertNull(new UserDao().getUserInformation("1"));
		} finally {
			// Restores the changed fields; text2 is removed rather than reset.
			user.put("userName", name).put("sex", "1").put("text3", "").remove("text2");
		}
	}

	@Test
	public void timetableAndTranscriptPagesOfMyClassesAndChildren() throws Exception {
		MineClassActivity cls = open(logInAs("13800000001", "123456", false), R.id.tv_myclass, MineClassActivity.class);
		cls.findViewById(R.id.lyt_curriculum).performClick();
		UniversalWebActivity web = next(cls, UniversalWebActivity.class);
		assertEquals("课程表", text(web, R.id.title_txt));
		// The WebView shadow records the last URL it loaded, and fetch then gets that page from
		// the Server so its content can be checked.
		String url = shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl();
		// The URL carries appUserId=1, the id of the logged-in parent.
		assertTrue(url, url.endsWith("course.table.jsp?appUserId=1"));
		String page = fetch(url);
		assertTrue(page, page.contains("三年级(1)班") && page.contains("星期一 第2节 数学") && !page.contains("三年级(2)班"));

		cls.findViewById(R.id.lyt_transcripts).performClick();
		web = next(cls, UniversalWebActivity.class);
		assertEquals("成绩单", text(web, R.id.title_txt));
		page = fetch(shadowOf((android.webkit.WebView) web.findViewById(R.id.wv_content)).getLastLoadedUrl());
		assertTrue(page, page.contains("张小明") && page.contains("语文 92") && !page.contains("李小红"));
		// a teacher sees the transcripts of the pupils of both her classes
		page = fetch(url.replace("course.table.jsp?appUserId=1", "course.result.jsp?appUserId=2"));
		assertTrue(page, page.contains("陈小刚") && page.contains("赵小丽"));
	}

	@Test
	public void myCommentsAndCommentsToMeEachOpensItsNotice() throws Exception {
		MineCommentActivity comments = open(logInAs("13800000001", "123456", false), R.id.tv_mycomment, MineCommentActivity.class);
		// list() is called again inside the wait, so each poll lays the rows out afresh after the
		// asynchronous load.
		waitFor(() -> list(comments).getCount() == 1);
		assertEquals("收到，谢谢老师", rowText(list(comments), 0, R.id.tv_content));
		assertEquals("张小明爸爸", rowText(list(comments), 0, R.id.tv_name));
		assertTrue(rowText(list(comments), 0, R.id.tv_name1).endsWith("今天的数学作业：练习册第12页。"));

		comments.findViewById(R.id.tv_comment_tome).performClick();
		assertEquals(1, list(comments).getCount());
		assertEquals("不客气", rowText(list(comments), 0, R.id.tv_content));
		assertEquals("王芳", rowText(list(comments), 0, R.id.tv_name));
		// The datetime column shows month and day, three spaces, then the time.
		assertEquals("09月02日   18:30", rowText(list(comments), 0, R.id.tv_datetime));

		// Tapping the comment opens the detail screen of the notice it belongs to.
		list(comments).performItemClick(list(comments).getChildAt(0), 0, 0);
		InformationDetailActivity notice = next(comments, InformationDetailActivity.class);
		// the notice and its two comments come from the server
		waitFor(() -> text(notice, R.id.tv_content).contains("练习册第12页") && list(notice).getCount() == 2);
	}

	@Test
	public void settingsClearCacheAndQuitLikeLogOut() throws Exception {
		MainHostCDActivity main = logInAs("13800000002", "123456", true);
		// A news row inserted locally stands for cached data that clearing must remove.
		NewsBean cached = new NewsBean();
		cached.setInfoId("1");
		cached.setInfoTitle("缓存的资讯");
		new NewsDao().insert(cached);
		MineSettingActivity settings = open(main, R.id.tv_setting, MineSettingActivity.class);
		settings.findViewById(R.id.lyt_clear).performClick();
		// Clearing asks for confirmation in a dialog, and its ok button runs the clear.
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确定清除缓存？", ((TextView) confirm.findViewById(R.id.tv_content)).getText().toString());
		confirm.findViewById(R.id.ll_button_ok).performClick();
		waitFor(() -> "成功清除缓存。".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(new NewsDao().querybyId("1"));

		settings.findViewById(R.id.lyt_quit).performClick();
		// Quitting starts LoginActivity and finishes settings, just as log-out does.
		assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
		assertTrue(settings.isFinishing());
		assertEquals("", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
		// the local contacts of the account go as they do on log-out
		assertNull(new UserDao().getUserInformation("2"));
	}

	@Test
	public void savedNewsListedEachOpensItsArticle() throws Exception {
		NewsCollectDao saved = new NewsCollectDao();
		// two of the server's articles, as they were saved
		for (String[] n : new String[][] { { "1", "秋季运动会圆满落幕", "2" }, { "1002", "怎样写好开头", "101" } }) {
			// Each array holds id, title and class in that order.
			NewsBean bean = new NewsBean();
			bean.setInfoId(n[0]);
			bean.setInfoTitle(n[1]);
			bean.setInfoCls(n[2]);
			bean.setUpdateTime("2024-10-15 09:30:00");
			saved.insert(bean);
		}
		// Built directly with no log-in: the list comes from the local saved-news table filled
		// just above.
		MineCollectActivity collect = Robolectric.buildActivity(MineCollectActivity.class).setup().get();
		ListView list = list(collect);
		assertEquals(2, list.getCount());
		for (int i = 0; i < 2; i++) {
			String title = rowText(list, i, R.id.txt_title);
			// Each row must open NewsDetailActivity with the same title the row shows.
			list.performItemClick(list.getChildAt(i), i, i);
			NewsDetailActivity article = next(collect, NewsDetailActivity.class);
			assertEquals(title, text(article, R.id.tv_title));
		}
	}

	@Test
	public void childrenAndEachChildsFamily() throws Exception {
		// 张小明爸爸 is also the father of 赵小丽 in 三年级(2)班, whose mother is 李小红妈妈
		List<JSONObject> relations = Server.get().state().rows("relations");
		JSONObject father = new JSONObject().put("ucId", "99").put("userId", "1").put("classId", "2").put("childId", "4")
				.put("bak3", "赵小丽爸爸").put("isDelete", "1").put("updateTime", "2024-09-01 08:00:00");
		// mother is copied from father's JSON text and then given its own id, user and label, so
		// both rows share the class and the child.
		JSONObject mother = new JSONObject(father.toString()).put("ucId", "98").put("userId", "3").put("bak3", "赵小丽妈妈");
		// Both rows go into the Server's live relations list and are removed in finally.
		relations.addAll(Arrays.asList(father, mother));
		try {
			MineChildActivity kids = open(logInAs("13800000001", "123456", false), R.id.tv_mychit, MineChildActivity.class);
			ListView list = list(kids);
			// The list holds the added child at row 0 and the seeded child at row 1.
			assertEquals(2, list.getCount());
			assertEquals("赵小丽", rowText(list, 0, R.id.tv_title));
			assertEquals("张小明", rowText(list, 1, R.id.tv_title));
			assertEquals("楚才小学", rowText(list, 1, R.id.tv_desc));
			// a child's picture is the code's literal drawable id, pinned to the child placeholder
			assertEquals("drawable://" + R.drawable.ccy_mine_kid_head,
					((com.jaltatra.ccy.business.mine.domain.MineKidInfo) list.getChildAt(0).getTag(R.id._dataholder)).getHead());

			list.performItemClick(list.getChildAt(0), 0, 0);
			ListView members = list(next(kids, MineChildDetailActivity.class));
			// The added child's family is the two added relations, each shown with its mobile
			// number.
			assertEquals(2, members.getCount());
			assertEquals("李小红妈妈", rowText(members, 0, R.id.tv_title));
			assertEquals("13800000003", rowText(members, 0, R.id.tv_desc));
			assertEquals("张小明爸爸", rowText(members, 1, R.id.tv_title));

			list.performItemClick(list.getChildAt(1), 1, 1);
			members = list(next(kids, MineChildDetailActivity.class));
			// For the seeded child, only the father's presence is checked, using "name mobile"
			// strings, so other members may be listed as well.
			List<String> shown = new ArrayList<String>();
			for (int i = 0; i < members.getCount(); i++) {
				shown.add(rowText(members, i, R.id.tv_title) + " " + rowText(members, i, R.id.tv_desc));
			}
			assertTrue(shown.toString(), shown.contains("张小明爸爸 13800000001"));
		} finally {
			relations.removeAll(Arrays.asList(father, mother));
		}
	}

	@Test
	public void changedPasswordLogsInMismatchOrWrongOldRefused() throws Exception {
		// The row is found by mobile number, and its stored password is kept for restoring in
		// finally.
		JSONObject user = Server.get().state().find("users", "mobile", "13800000003");
		String stored = user.getString("password");
		try {
			MineSettingActivity settings = open(logInAs("13800000003", "abc123", false), R.id.tv_setting, MineSettingActivity.class);
			MineUpdatePwdActivity pwd = open(settings, R.id.lyt_updatepwd, MineUpdatePwdActivity.class);
			// Each case is old password, new, confirm and the expected toast: a mismatch, a wrong
			// old password and a new one that is too short. None of them may change the stored
			// password.
			String[][] refused = { { "abc123", "newpw1", "newpw2", "两次输入的新密码不同" }, { "abc124", "newpw1", "newpw1", "用户原密码错误" },
					{ "abc123", "new", "new", "密码为6~12位字符。" } };
			for (String[] c : refused) {
				// Resetting toasts before each case keeps the wait from matching the previous
				// case's toast.
				ShadowToast.reset();
				setText(pwd, R.id.old_pwd, c[0]);
				setText(pwd, R.id.new_pwd, c[1]);
				setText(pwd, R.id.new_confirm_pwd, c[2]);
				pwd.findViewById(R.id.btn_other).performClick();
				waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(pwd.isFinishing());
			}
			assertEquals(stored, user.getString("password"));

			// Only the new fields are set, because the old-password field still holds abc123 from
			// the last refused case.
			setText(pwd, R.id.new_pwd, "newpw1");
			setText(pwd, R.id.new_confirm_pwd, "newpw1");
			pwd.findViewById(R.id.btn_other).performClick();
			waitFor(() -> pwd.isFinishing() && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
			// The server stores the MD5 of the new password.
			assertEquals(Md5Util.md5("newpw1"), user.getString("password"));

			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			// The old password is now refused and the new one logs in; isFinishing on the log-in
			// screen marks a successful log-in.
			logIn(login, "13800000003", "abc123");
			waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
			logIn(login, "13800000003", "newpw1");
			waitFor(login::isFinishing);
		} finally {
			user.put("password", stored);
		}
	}

	@Test
	public void aboutFindsNewerVersionDownloadsItAndRefusesAFileThatFailsTheCheck() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// An installed versionCode of 0 makes the server's version count as newer, so the has-new
		// row shows and the is-new row stays hidden.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		MineSettingActivity settings = open(logInAs("13800000004", "123456", true), R.id.tv_setting, MineSettingActivity.class);
		MineSettingAboutActivity about = open(settings, R.id.lyt_about, MineSettingAboutActivity.class);
		waitFor(() -> about.findViewById(R.id.lyt_has_new).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, about.findViewById(R.id.lyt_is_new).getVisibility());

		about.findViewById(R.id.rl_update_version).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		// The offer names the apk file that will be downloaded.
		assertEquals("ccy_1.0.apk", ((TextView) offer.findViewById(R.id.top_content)).getText().toString());
		offer.findViewById(R.id.ll_button_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		// Once the download starts, a different dialog holding a progress bar replaces the offer.
		assertTrue(progress != offer && progress.findViewById(R.id.progressbar) != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "ccy_1.0.apk");
		JSONObject version = Server.get().state().rows("versions").get(0);
		// The expected total is the byte length of the text served at verUrl, in kilobytes with at
		// most two decimals; for example, 2048 bytes give "2K" and 1536 give "1.5K".
		int size = fetch(version.getString("verUrl")).getBytes("UTF-8").length;
		String total = new java.text.DecimalFormat("###.##").format(size / 1024.0) + "K";
		// downloaded (the progress shows the file's size), then refused by the package check and removed
		TextView shown = (TextView) progress.findViewById(R.id.top_content);
		waitFor(() -> shown.getText().toString().endsWith("/" + total) && !apk.exists()
				&& "下载新版本失败".equals(ShadowToast.getTextOfLatestToast()));
		// No activity was started after the package check failed.
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void feedbackIsStoredEmptyOneRefused() throws Exception {
		MineSettingActivity settings = open(logInAs("13800000001", "123456", false), R.id.tv_setting, MineSettingActivity.class);
		MineFeedbackActivity feedback = open(open(settings, R.id.lyt_about, MineSettingAboutActivity.class), R.id.lyt_assess, MineFeedbackActivity.class);
		// With nothing filled in, the type choice is refused first; once there is content, the
		// missing contact is refused.
		feedback.findViewById(R.id.fd_commit).performClick();
		waitFor(() -> "请选择反馈内容".equals(ShadowToast.getTextOfLatestToast()));
		setText(feedback, R.id.et_content, "希望增加作业提醒");
		feedback.findViewById(R.id.fd_commit).performClick();
		waitFor(() -> "请输入任意联系方式".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> rows = Server.get().state().rows("feedbacks");
		int before = rows.size();
		// The feedbacks table starts empty, and the refused submissions added nothing to it.
		assertEquals(0, before);

		((Spinner) feedback.findViewById(R.id.spinner)).setSelection(1);
		setText(feedback, R.id.et_link, "13800000001");
		feedback.findViewById(R.id.fd_commit).performClick();
		waitFor(() -> feedback.isFinishing() && "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, rows.size());
		JSONObject row = rows.get(before);
		assertEquals("2", row.getString("fdbClz"));
		assertEquals("希望增加作业提醒", row.getString("fdbContent"));
		// The stored name is the logged-in user's nickname, not anything typed into the form.
		assertEquals("张小明爸爸", row.getString("fdbName"));
		assertEquals("13800000001", row.getString("fdbPhone"));
	}
}
