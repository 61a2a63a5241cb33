/*
 * Robolectric tests that drive the class-notice screens end to end against a Server started before
 * each test. They cover the received and sent lists with their type and child filters, a notice's
 * detail with tags, photos and comments, a notice opened by id, and publishing with receivers,
 * tags and photos. Each test logs in through the LoginActivityTest helpers and builds each screen
 * from the intent the previous screen started. Results go back with receiveResult, because
 * Robolectric does not run started activities itself. The static helpers chain these hand-offs,
 * and Gallery.paths is static state that gallery fills and the registered provider answers from,
 * so gallery must run before pickPhotos.
 */
package com.jaltatra.ccy.business.information.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.view.activity.ContactSelListActivity;
import com.jaltatra.ccy.business.information.dao.InformationCommentDao;
import com.jaltatra.ccy.business.information.dao.InformationDao;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditPopupActvity;
import com.jaltatra.ccy.core.BaseDBHelper;
import com.jaltatra.ccy.core.widget.gallery.PicSelPagerActivity;
import com.jaltatra.ccy.core.widget.gallery.PickPhotoActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs: class notices received and sent, a notice with its photos, its comments and replies, a notice opened by id. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	/**
	 * Runs before every test, so the log-in helpers and the screens always have a Server to talk
	 * to.
	 */
	@Before
	public void startServer() throws Exception {
		Server.start();
		// the database outlives a test in this process: each test starts on a device with no notices stored
		BaseDBHelper.getDatabase().delete(InformationDao.TABLENAME, null, null);
		BaseDBHelper.getDatabase().delete(InformationCommentDao.TABLENAME, null, null);
	}

	/**
	 * Shared teardown from LoginActivityTest; this class adds nothing of its own after a test.
	 */
	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	/**
	 * A parent account sees four received notices, then narrows them first by type and then by
	 * child; the list is refiltered after each popup choice.
	 */
	@Test
	public void parentReadsReceivedNoticesFilteredByTypeAndByChild() throws Exception {
		logInAs("13800000001", "123456", false);
		InformationListActivity list = Robolectric.buildActivity(InformationListActivity.class).setup().get();
		// Loading is asynchronous, so waitFor polls until exactly four ids are present before
		// their order is checked.
		waitFor(() -> ids(list).size() == 4);
		assertEquals("[5, 3, 2, 1]", ids(list).toString()); // newest first; notice 4 went to another class

		// Tapping the type option opens a popup, and choose taps one of its rows and idles the
		// main looper so the list is refiltered before the asserts.
		list.findViewById(R.id.tv_option_type).performClick();
		choose(2); // 学校通知
		assertEquals("[5, 2]", ids(list).toString());
		assertEquals("学校通知", ((TextView) list.findViewById(R.id.tv_option_type)).getText().toString());

		list.findViewById(R.id.tv_option_type).performClick();
		// The reset to row 0 is needed because the child filter combines with the type filter, and
		// the expected [5, 3, 1] holds ids 3 and 1 that the type filter removed.
		choose(0); // all types again
		list.findViewById(R.id.tv_option_person).performClick();
		// The child's row is found by name rather than by a fixed index, so the test does not
		// depend on the order of listOptionPerson.
		for (int i = 0; i < list.listOptionPerson.size(); i++) {
			if ("张小明".equals(list.listOptionPerson.get(i).getName())) {
				choose(i); // the child
			}
		}
		assertEquals("张小明", ((TextView) list.findViewById(R.id.tv_option_person)).getText().toString());
		assertEquals("[5, 3, 1]", ids(list).toString()); // not the notice to the whole class
	}

	/**
	 * A teacher account with flag "1" gets the sent list, which holds one notice; the second list
	 * is built with no flag and shows none of them.
	 */
	@Test
	public void teacherReviewsTheNoticesSent() throws Exception {
		logInAs("13800000004", "123456", true);
		InformationListActivity sent = Robolectric.buildActivity(InformationListActivity.class,
				new Intent().putExtra("flag", "1")).setup().get();
		waitFor(() -> ids(sent).size() == 1);
		assertEquals("明天春游，请带好水壶。", sent.listNews.get(0).getInfo_content());
		// the notices 刘强 received are not among those he sent
		InformationListActivity received = Robolectric.buildActivity(InformationListActivity.class).setup().get();
		waitFor(() -> !received.isFinishing());
		assertEquals(0, ids(received).size());
	}

	@Test
	public void readNoticeWithTagsAndOpenItsPhotoFullScreen() throws Exception {
		logInAs("13800000001", "123456", false);
		// openFromList with flag "2" taps notice 3 in the received list and returns the detail
		// screen built from the intent that the tap started.
		InformationDetailActivity detail = openFromList("2", 3);
		assertEquals("在校表现", text(detail, R.id.txt_title));
		assertEquals("乐于助人,友爱同学", text(detail, R.id.tv_tag));
		assertEquals("发送人：王芳", text(detail, R.id.txt_sender));
		assertEquals("张小明本周表现很好。", text(detail, R.id.tv_content));

		GridView photos = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(1, photos.getAdapter().getCount());
		// Tapping the only photo starts the full-screen pager with the photo URLs as a
		// string-array extra; the test checks that array and then builds the pager from the same
		// intent.
		photos.performItemClick(null, 0, 0);
		Intent started = shadowOf(detail).getNextStartedActivity();
		String url = "http://ccy-files.example:8082/ccy/msg/notice/seed1.png";
		assertArrayEquals(new String[] { url }, started.getStringArrayExtra("com.nostra13.example.universalimageloader.IMAGES"));
		ImagePagerActivity pager = Robolectric.buildActivity(ImagePagerActivity.class, started).setup().get();
		assertEquals(1, ((ViewPager) pager.findViewById(R.id.view_pager)).getAdapter().getCount());
		// the stand-in server serves the photo at that path
		try (InputStream in = new URL(url.replace("ccy-files.example", "127.0.0.1")).openStream()) {
			assertEquals(0x89, in.read());
		}
	}

	/**
	 * A teacher comments on and replies under notice 1, opened from the sent list; an empty text
	 * keeps the edit box open and shows a prompt toast.
	 */
	@Test
	public void commentThenReplyAppearUnderTheNoticeAndAnEmptyOneIsRefused() throws Exception {
		logInAs("13800000002", "123456", true);
		InformationDetailActivity detail = openFromList("1", 1);
		ListView comments = (ListView) detail.findViewById(R.id.listview);
		// The seeded comment row must be loaded before its reply button is used further down.
		waitFor(() -> row(comments, "收到，谢谢老师") != null);

		// Tapping the comment area starts UniversalEditPopupActvity, and the intent box is reused
		// for the empty attempt and the real one because write builds a fresh edit activity from
		// it each time.
		detail.findViewById(R.id.layout_comment_content).performClick();
		Intent box = shadowOf(detail).getNextStartedActivity();
		// write hands a result back only when the edit box finishes, so an empty text produces no
		// result and leaves the detail untouched.
		assertFalse(write(detail, box, "").isFinishing());
		waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		write(detail, box, "请带好作业本");
		waitFor(() -> row(comments, "请带好作业本") != null && "评论成功".equals(ShadowToast.getTextOfLatestToast()));
		// The new comment row carries the logged-in teacher's name in tv_name.
		assertEquals("王芳", name(row(comments, "请带好作业本")));

		// A reply starts from the reply button of an existing row, and its row name then reads the
		// replier, 回复 and the original author.
		row(comments, "收到，谢谢老师").findViewById(R.id.tv_reply).performClick();
		write(detail, shadowOf(detail).getNextStartedActivity(), "不用谢");
		waitFor(() -> row(comments, "不用谢") != null && "回复成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("王芳 回复 张小明爸爸", name(row(comments, "不用谢")));
	}

	@Test
	public void noticeOpenedByIdIsFetchedWhenNotStoredAndAnUnknownIdStaysPending() throws Exception {
		// The detail is opened directly from an intent with newsid, not from a list, and
		// startServer emptied the local notices table, so the content can only come from the
		// server.
		logInAs("13800000003", "abc123", false);
		InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class,
				new Intent().putExtra("newsid", "4")).setup().get();
		waitFor(() -> "英语作业：背诵第三课。".equals(text(detail, R.id.tv_content)));
		// The receiver text keeps the leading and trailing commas of the stored receiver list, the
		// same shape as infoSource in the publish tests.
		assertEquals("接收人：,李小红,", text(detail, R.id.txt_receive));

		InformationDetailActivity unknown = Robolectric.buildActivity(InformationDetailActivity.class,
				new Intent().putExtra("newsid", "999")).setup().get();
		waitFor(() -> "通知不存在".equals(ShadowToast.getTextOfLatestToast()));
		// For an unknown id, only a toast reports it, and the content view keeps its placeholder
		// text.
		assertEquals("请稍后...", text(unknown, R.id.tv_content));
	}

	@Test
	public void teacherPublishesToAPickedPupilWithTagsAndReviewedPhotosWhichReachHerFamily() throws Exception {
		// Two pictures go into the gallery provider before log-in, so PickPhotoActivity lists them
		// later.
		gallery("a.png", "b.png");
		// 李小红妈妈 is also 赵小丽's mother: 三年级(2)班 has two pupils with a family
		JSONObject mother = new JSONObject().put("ucId", "98").put("userId", "3").put("classId", "2").put("childId", "4")
				.put("bak3", "赵小丽妈妈").put("isDelete", "1").put("updateTime", "2024-09-01 08:00:00");
		// The extra relation goes into the Server's live rows and is removed in finally, so later
		// tests see the seeded relations unchanged even if an assert fails.
		Server.get().state().rows("relations").add(mother);
		try {
			publishAndRead();
		} finally {
			Server.get().state().rows("relations").remove(mother);
		}
	}

	/**
	 * Runs inside the try above and relies on the extra relation row being present while the
	 * notice is sent.
	 */
	void publishAndRead() throws Exception {
		logInAs("13800000002", "123456", true);
		// The type extra "3" selects the kind whose title the next assert checks.
		InformationPublicActivity publish = Robolectric.buildActivity(InformationPublicActivity.class,
				new Intent().putExtra("type", "3")).setup().get();
		assertEquals("在校表现", text(publish, R.id.title_txt));

		// no text, then no receiver: refused
		publish.findViewById(R.id.btn_other).performClick();
		waitFor(() -> "请输入发布内容".equals(ShadowToast.getTextOfLatestToast()));
		((EditText) publish.findViewById(R.id.edit_content)).setText("李小红今天帮同学打扫了教室");
		publish.findViewById(R.id.btn_other).performClick();
		waitFor(() -> "请选择接收人。".equals(ShadowToast.getTextOfLatestToast()));

		// Picks a single pupil, so the receiver label names only that pupil.
		pickReceivers(publish, "三年级(2)班", "李小红");
		assertEquals("接收人：李小红", text(publish, R.id.tv_receiver));

		GridView tags = (GridView) publish.findViewById(R.id.gridview);
		// Tags are clicked by grid position: positions 0 and 3 give the two tag names that the
		// detail later shows joined by a comma.
		tags.performItemClick(tags.getChildAt(0), 0, 0); // 乐于助人
		tags.performItemClick(tags.getChildAt(3), 3, 0); // 热爱班级

		// the add tile opens the photo menu; the gallery picker returns both photos; the second is reviewed and deleted
		pickPhotos(publish, 2);
		// outfiles holds one local file path for each picked picture.
		assertEquals(2, publish.outfiles.size());
		// Position 2 of the strip is the second photo, because pickPhotos taps position 0 to reach
		// the add tile, so photos sit at positions 1 and 2.
		deletePhoto(publish, 2);
		assertEquals(1, publish.outfiles.size());

		publish.findViewById(R.id.btn_other).performClick();
		waitFor(() -> publish.isFinishing() && "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		// rows returns the Server's live list, so its last element is the notice just published.
		JSONObject sent = Server.get().state().rows("notices").get(Server.get().state().rows("notices").size() - 1);
		assertEquals("0,3", sent.getString("infoType"));
		assertEquals(",3,", sent.getString("infoAbstract")); // 李小红's mother
		assertEquals(",李小红,", sent.getString("infoSource"));

		logInAs("13800000003", "abc123", false);
		// The family member opens the notice from her received list, using the id the server
		// assigned.
		InformationDetailActivity detail = openFromList("2", sent.getInt("infoId"));
		assertEquals("乐于助人,热爱班级", text(detail, R.id.tv_tag));
		// getItem(0) of the detail's photo grid gives the remote URL of the one remaining photo.
		String url = ((GridView) detail.findViewById(R.id.gridview)).getAdapter().getItem(0).toString();
		try (InputStream in = new URL(url.replace("ccy-files.example", "127.0.0.1")).openStream()) {
			long length = 0;
			// The served bytes are counted one at a time, and equality with the local file's
			// length shows the server stored a file of the same size as the one uploaded.
			while (in.read() >= 0) {
				length++;
			}
			assertEquals(new File(publish.outfiles.get(0)).length(), length);
		}
	}

	@Test
	public void aFailedUploadSendsNothingAndAWholeClassReachesItsFamilies() throws Exception {
		gallery("c.png");
		logInAs("13800000004", "123456", true);
		InformationPublicActivity publish = Robolectric.buildActivity(InformationPublicActivity.class,
				new Intent().putExtra("type", "1")).setup().get();
		((EditText) publish.findViewById(R.id.edit_content)).setText("明天带尺子");
		// With pupil null, pickReceivers clicks row 0 of the pupil list, which the label shows as
		// the whole class.
		pickReceivers(publish, "三年级(1)班", null);
		assertEquals("接收人：三年级(1)班全部", text(publish, R.id.tv_receiver));
		pickPhotos(publish, 1);
		List<JSONObject> notices = Server.get().state().rows("notices");
		int before = notices.size();
		new File(publish.outfiles.get(0)).delete(); // the photo is gone when it is sent: the upload fails
		publish.findViewById(R.id.btn_other).performClick();
		// showedToast matches any toast shown so far, not only the latest one.
		waitFor(() -> ShadowToast.showedToast("图片上传失败"));
		assertFalse(publish.isFinishing());
		// The notice count is unchanged, so a failed upload stops the send before any notice is
		// posted.
		assertEquals(before, notices.size());

		// Position 1 is the only photo, after the add tile; removing it lets the next send go
		// through with no attachment, hence the empty infoFile below.
		deletePhoto(publish, 1);
		publish.findViewById(R.id.btn_other).performClick();
		waitFor(() -> publish.isFinishing() && "发布成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject sent = notices.remove(notices.size() - 1); // the other tests count the notices to 张小明's father
		assertTrue(sent.getString("infoAbstract").startsWith(",1,")); // 张小明's father, and families that joined since
		assertEquals(",三年级(1)班全部,", sent.getString("infoSource"));
		assertEquals("", sent.getString("infoFile"));
	}

	/** Pictures of these names in the device's gallery. */
	static void gallery(String... names) throws Exception {
		Gallery.paths.clear();
		for (String name : names) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
			try (FileOutputStream out = new FileOutputStream(f)) {
				Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
			}
			Gallery.paths.add(f.getAbsolutePath());
		}
		Robolectric.setupContentProvider(Gallery.class, "media");
	}

	/** Picks a pupil of the class in ContactSelListActivity, or with pupil null the whole class. */
	static void pickReceivers(Activity publish, String className, String pupil) {
		publish.findViewById(R.id.tv_receiver).performClick();
		Intent started = shadowOf(publish).getNextStartedActivity();
		ContactSelListActivity receivers = Robolectric.buildActivity(ContactSelListActivity.class, started).setup().get();
		ListView classes = (ListView) receivers.findViewById(R.id.lv_left);
		for (int i = 0; i < classes.getChildCount(); i++) {
			if (((TextView) classes.getChildAt(i).findViewById(R.id.tv_title)).getText().toString().endsWith(className)) {
				classes.performItemClick(classes.getChildAt(i), i, 0);
			}
		}
		// Idling the main looper lets the class click refill the right-hand list before it is
		// read.
		shadowOf(Looper.getMainLooper()).idle();
		ListView pupils = (ListView) receivers.findViewById(R.id.lv_right);
		for (int i = 0; i < pupils.getChildCount(); i++) {
			String name = ((TextView) pupils.getChildAt(i).findViewById(R.id.tv_title)).getText().toString();
			if (pupil == null ? i == 0 : pupil.equals(name)) {
				pupils.performItemClick(pupils.getChildAt(i), i, 0);
			}
		}
		receivers.findViewById(R.id.btn_other).performClick();
		// Without this receiveResult, publish would never learn which receivers were chosen.
		shadowOf(publish).receiveResult(started, shadowOf(receivers).getResultCode(), shadowOf(receivers).getResultIntent());
	}

	/** Through the add tile's menu and the gallery picker, picks the first count pictures. */
	static void pickPhotos(Activity publish, int count) {
		((AdapterView<?>) publish.findViewById(R.id.listview)).performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.tv_gallery).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(publish).getNextStartedActivity();
		PickPhotoActivity picker = Robolectric.buildActivity(PickPhotoActivity.class, started).setup().get();
		GridView photos = (GridView) picker.findViewById(R.id.gridview);
		assertEquals(Gallery.paths.size(), photos.getAdapter().getCount());
		for (int i = 0; i < count; i++) {
			photos.performItemClick(null, i, 0);
		}
		picker.findViewById(R.id.btn_other).performClick();
		// Only the picker's result code is passed back, with no data intent, and the tests then
		// read the selection from publish.outfiles.
		shadowOf(publish).receiveResult(started, shadowOf(picker).getResultCode(), null);
	}

	/** Opens the photo at that place of the strip for review and deletes it. */
	static void deletePhoto(Activity publish, int pos) {
		((AdapterView<?>) publish.findViewById(R.id.listview)).performItemClick(null, pos, 0);
		Intent started = shadowOf(publish).getNextStartedActivity();
		PicSelPagerActivity review = Robolectric.buildActivity(PicSelPagerActivity.class, started).setup().get();
		review.findViewById(R.id.ibtn_top_del).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		// If deleting did not already close the review, the back button closes it before its
		// result is handed over.
		if (!review.isFinishing()) {
			review.findViewById(R.id.ibtn_top_back).performClick();
		}
		shadowOf(publish).receiveResult(started, shadowOf(review).getResultCode(), shadowOf(review).getResultIntent());
	}

	/** The device's media store, holding the pictures of paths. */
	public static class Gallery extends ContentProvider {
		/**
		 * Static so that the test code and the provider instance Robolectric creates share the
		 * same list.
		 */
		public static List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Each row has an _id counting from 1 and a _data column holding the file path. The
			// uri, projection, selection and order are ignored, so every query returns all paths;
			// for example, two paths give the rows (1, first path) and (2, second path).
			MatrixCursor cursor = new MatrixCursor(new String[] { "_id", "_data" });
			for (int i = 0; i < paths.size(); i++) {
				cursor.addRow(new Object[] { i + 1, paths.get(i) });
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	/** Taps row pos of the option popup that is showing. */
	static void choose(int pos) {
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		options.performItemClick(null, pos, 0);
		// Idling applies the choice, so the caller reads the refiltered list.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Collects info_id in listNews order, so toString gives a string such as "[5, 3, 2, 1]" that
	 * the tests compare as is.
	 */
	static List<String> ids(InformationListActivity list) {
		List<String> ids = new ArrayList<String>();
		for (InformationBean bean : list.listNews) {
			ids.add(bean.getInfo_id());
		}
		return ids;
	}

	/** Opens the received list (flag "2") or the sent one ("1") and taps the notice with that id. */
	static InformationDetailActivity openFromList(String flag, int id) throws Exception {
		InformationListActivity list = Robolectric.buildActivity(InformationListActivity.class,
				new Intent().putExtra("flag", flag)).setup().get();
		waitFor(() -> ids(list).contains(String.valueOf(id)));
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		// Header views come before the data rows, so the data index is shifted by
		// getHeaderViewsCount; for example, one header and the id at index 2 give position 3.
		int pos = lv.getHeaderViewsCount() + ids(list).indexOf(String.valueOf(id));
		// The row view is built from the adapter instead of being read from the laid-out children,
		// so the tap works even if that row has no child view.
		View row = lv.getAdapter().getView(pos, null, lv);
		lv.performItemClick(row, pos, 0);
		Intent started = shadowOf(list).getNextStartedActivity();
		return Robolectric.buildActivity(InformationDetailActivity.class, started).setup().get();
	}

	/** Writes text into the comment box that host started and sends it; a sent one answers host. */
	static UniversalEditPopupActvity write(Activity host, Intent box, String text) {
		UniversalEditPopupActvity edit = Robolectric.buildActivity(UniversalEditPopupActvity.class, box).setup().get();
		((EditText) edit.findViewById(R.id.edit_comment)).setText(text);
		edit.findViewById(R.id.txt_comment).performClick();
		// Only a finished box has a result to pass back; callers check isFinishing on the returned
		// activity to see whether the text was refused.
		if (edit.isFinishing()) {
			shadowOf(host).receiveResult(box, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		}
		return edit;
	}

	/** The comment row showing that text, or null. */
	static View row(ListView comments, String content) {
		for (int i = 0; i < comments.getAdapter().getCount(); i++) {
			View row = comments.getAdapter().getView(i, null, comments);
			if (content.equals(((TextView) row.findViewById(R.id.tv_content)).getText().toString())) {
				return row;
			}
		}
		return null;
	}

	/**
	 * Reads tv_name of a row found by row(); for a reply it holds both the replier's and the
	 * author's names.
	 */
	static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}
}
