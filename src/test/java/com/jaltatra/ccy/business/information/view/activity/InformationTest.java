package com.jaltatra.ccy.business.information.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logIn;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.pick;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.information.domain.InformationBean;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditPopupActvity;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs: class notices received and sent, a notice with its photos, its comments and replies, a notice opened by id. */
@RunWith(RobolectricTestRunner.class)
public class InformationTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@Test
	public void parentReadsReceivedNoticesFilteredByTypeAndByChild() throws Exception {
		logInAs("13800000001", "123456", 0);
		InformationListActivity list = Robolectric.buildActivity(InformationListActivity.class).setup().get();
		waitFor(() -> ids(list).size() == 4);
		assertEquals("[5, 3, 2, 1]", ids(list).toString()); // newest first; notice 4 went to another class

		list.findViewById(R.id.tv_option_type).performClick();
		choose(2); // 学校通知
		assertEquals("[5, 2]", ids(list).toString());
		assertEquals("学校通知", ((TextView) list.findViewById(R.id.tv_option_type)).getText().toString());

		list.findViewById(R.id.tv_option_type).performClick();
		choose(0); // all types again
		list.findViewById(R.id.tv_option_person).performClick();
		choose(1); // one of the two children
		assertEquals("陈小刚", ((TextView) list.findViewById(R.id.tv_option_person)).getText().toString());
		assertEquals("[3]", ids(list).toString());
	}

	@Test
	public void teacherReviewsTheNoticesSent() throws Exception {
		logInAs("13800000004", "123456", 1);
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
		logInAs("13800000001", "123456", 0);
		InformationDetailActivity detail = openFromList("2", 3);
		assertEquals("在校表现", text(detail, R.id.txt_title));
		assertEquals("乐于助人,友爱同学", text(detail, R.id.tv_tag));
		assertEquals("发送人：王芳", text(detail, R.id.txt_sender));
		assertEquals("陈小刚本周表现很好。", text(detail, R.id.tv_content));

		GridView photos = (GridView) detail.findViewById(R.id.gridview);
		assertEquals(1, photos.getAdapter().getCount());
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

	@Test
	public void commentThenReplyAppearUnderTheNoticeAndAnEmptyOneIsRefused() throws Exception {
		logInAs("13800000002", "123456", 1);
		InformationDetailActivity detail = openFromList("1", 1);
		ListView comments = (ListView) detail.findViewById(R.id.listview);
		waitFor(() -> row(comments, "收到，谢谢老师") != null);

		detail.findViewById(R.id.layout_comment_content).performClick();
		Intent box = shadowOf(detail).getNextStartedActivity();
		assertFalse(write(detail, box, "").isFinishing());
		waitFor(() -> "请输入内容".equals(ShadowToast.getTextOfLatestToast()));
		write(detail, box, "请带好作业本");
		waitFor(() -> row(comments, "请带好作业本") != null);
		assertEquals("王芳", name(row(comments, "请带好作业本")));

		row(comments, "收到，谢谢老师").findViewById(R.id.tv_reply).performClick();
		write(detail, shadowOf(detail).getNextStartedActivity(), "不用谢");
		waitFor(() -> row(comments, "不用谢") != null);
		assertEquals("王芳 回复 张小明爸爸", name(row(comments, "不用谢")));
	}

	@Test
	public void noticeOpenedByIdIsFetchedWhenNotStoredAndAnUnknownIdStaysPending() throws Exception {
		logInAs("13800000003", "abc123", 0);
		InformationDetailActivity detail = Robolectric.buildActivity(InformationDetailActivity.class,
				new Intent().putExtra("newsid", "4")).setup().get();
		waitFor(() -> "英语作业：背诵第三课。".equals(text(detail, R.id.tv_content)));
		assertEquals("接收人：,李小红,", text(detail, R.id.txt_receive));

		InformationDetailActivity unknown = Robolectric.buildActivity(InformationDetailActivity.class,
				new Intent().putExtra("newsid", "999")).setup().get();
		waitFor(() -> "通知不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("请稍后...", text(unknown, R.id.tv_content));
	}

	/** Logs in through the log-in screen as a parent (role row 0) or a teacher (row 1). */
	static void logInAs(String account, String password, int role) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (role == 1) {
			login.findViewById(R.id.tv_role).performClick();
			pick(login, 1);
		}
		logIn(login, account, password);
		waitFor(login::isFinishing);
	}

	/** Taps row pos of the option popup that is showing. */
	static void choose(int pos) {
		ListView options = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.listview);
		options.performItemClick(null, pos, 0);
		shadowOf(Looper.getMainLooper()).idle();
	}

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
		int pos = lv.getHeaderViewsCount() + ids(list).indexOf(String.valueOf(id));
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

	static String name(View row) {
		return ((TextView) row.findViewById(R.id.tv_name)).getText().toString();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
