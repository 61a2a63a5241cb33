package com.jaltatra.ccy.business.mine.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logIn;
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
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivity;
import com.jaltatra.ccy.core.util.Md5Util;

import java.io.File;
import java.util.List;

import org.json.JSONObject;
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

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	/** Logs in through the log-in screen (role 家长 by default, 教师 with teacher). */
	static void logInAs(String account, String password, boolean teacher) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		if (teacher) {
			login.findViewById(R.id.tv_role).performClick();
			com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.pick(login, 1);
		}
		logIn(login, account, password);
		waitFor(login::isFinishing);
	}

	/** The activity that from has just started, asserted to be of cls, created and shown. */
	static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	static String rowText(ListView list, int pos, int id) {
		return ((TextView) list.getChildAt(pos).findViewById(id)).getText().toString();
	}

	static ListView list(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.listview);
		list.measure(0, 0);
		list.layout(0, 0, 480, 2000);
		return list;
	}

	@Test
	public void childrenAndEachChildsFamily() throws Exception {
		// 张小明爸爸 is also the father of 赵小丽 in 三年级(2)班, whose mother is 李小红妈妈; 刘强's link to her is deleted
		List<JSONObject> relations = Server.get().state().rows("relations");
		JSONObject second = new JSONObject().put("ucId", "99").put("userId", "1").put("classId", "2").put("childId", "4")
				.put("bak3", "赵小丽爸爸").put("isDelete", "1").put("updateTime", "2024-09-01 08:00:00");
		JSONObject mother = new JSONObject(second.toString()).put("ucId", "98").put("userId", "3").put("bak3", "赵小丽妈妈");
		JSONObject left = new JSONObject(second.toString()).put("ucId", "97").put("userId", "4").put("bak3", "刘强").put("isDelete", "0");
		relations.add(second);
		relations.add(mother);
		relations.add(left);
		try {
			logInAs("13800000001", "123456", false);
			MineChildActivity kids = Robolectric.buildActivity(MineChildActivity.class).setup().get();
			ListView list = list(kids);
			assertEquals(2, list.getCount());
			assertEquals("赵小丽", rowText(list, 0, R.id.tv_title));
			assertEquals("张小明", rowText(list, 1, R.id.tv_title));
			assertEquals("楚才小学", rowText(list, 1, R.id.tv_desc));

			list.performItemClick(list.getChildAt(0), 0, 0);
			MineChildDetailActivity family = next(kids, MineChildDetailActivity.class);
			ListView members = list(family);
			assertEquals(2, members.getCount());
			assertEquals("李小红妈妈", rowText(members, 0, R.id.tv_title));
			assertEquals("13800000003", rowText(members, 0, R.id.tv_desc));
			assertEquals("张小明爸爸", rowText(members, 1, R.id.tv_title));

			list.performItemClick(list.getChildAt(1), 1, 1);
			members = list(next(kids, MineChildDetailActivity.class));
			assertEquals(1, members.getCount());
			assertEquals("13800000001", rowText(members, 0, R.id.tv_desc));
		} finally {
			relations.remove(second);
			relations.remove(mother);
			relations.remove(left);
		}
	}

	@Test
	public void changedPasswordLogsInMismatchOrWrongOldRefused() throws Exception {
		JSONObject user = Server.get().state().find("users", "mobile", "13800000003");
		String stored = user.getString("password");
		try {
			logInAs("13800000003", "abc123", false);
			MineUpdatePwdActivity pwd = Robolectric.buildActivity(MineUpdatePwdActivity.class).setup().get();
			String[][] refused = { { "abc123", "newpw1", "newpw2", "两次输入的新密码不同" }, { "abc124", "newpw1", "newpw1", "用户原密码错误" },
					{ "abc123", "new", "new", "密码为6~12位字符。" } };
			for (String[] c : refused) {
				ShadowToast.reset();
				setText(pwd, R.id.old_pwd, c[0]);
				setText(pwd, R.id.new_pwd, c[1]);
				setText(pwd, R.id.new_confirm_pwd, c[2]);
				pwd.findViewById(R.id.btn_other).performClick();
				waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(pwd.isFinishing());
			}
			assertEquals(stored, user.getString("password"));

			setText(pwd, R.id.new_pwd, "newpw1");
			setText(pwd, R.id.new_confirm_pwd, "newpw1");
			pwd.findViewById(R.id.btn_other).performClick();
			waitFor(() -> pwd.isFinishing() && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals(Md5Util.md5("newpw1"), user.getString("password"));

			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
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
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		MineSettingAboutActivity about = Robolectric.buildActivity(MineSettingAboutActivity.class).setup().get();
		waitFor(() -> about.findViewById(R.id.lyt_has_new).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, about.findViewById(R.id.lyt_is_new).getVisibility());

		about.findViewById(R.id.rl_update_version).performClick();
		Dialog offer = ShadowDialog.getLatestDialog();
		assertEquals("ccy_1.0.apk", ((TextView) offer.findViewById(R.id.top_content)).getText().toString());
		offer.findViewById(R.id.ll_button_ok).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress != offer && progress.findViewById(R.id.progressbar) != null);
		File apk = new File(Environment.getExternalStorageDirectory(), "ccy_1.0.apk");
		int size = Server.get().state().rows("versions").get(0).optString("verContent").length();
		// downloaded in full (the progress counts its bytes), then refused by the package check and removed
		waitFor(() -> ((TextView) progress.findViewById(R.id.top_content)).getText().toString().endsWith("K") && !apk.exists());
		String shown = ((TextView) progress.findViewById(R.id.top_content)).getText().toString();
		assertEquals(shown.substring(shown.indexOf('/') + 1), shown.substring(0, shown.indexOf('/')));
		assertTrue(size > 0);
		assertNull(shadowOf(about).getNextStartedActivity());
	}

	@Test
	public void feedbackIsStoredEmptyOneRefused() throws Exception {
		logInAs("13800000001", "123456", false);
		MineFeedbackActivity feedback = Robolectric.buildActivity(MineFeedbackActivity.class).setup().get();
		feedback.findViewById(R.id.fd_commit).performClick();
		waitFor(() -> "请选择反馈内容".equals(ShadowToast.getTextOfLatestToast()));
		setText(feedback, R.id.et_content, "希望增加作业提醒");
		feedback.findViewById(R.id.fd_commit).performClick();
		waitFor(() -> "请输入任意联系方式".equals(ShadowToast.getTextOfLatestToast()));
		List<JSONObject> rows = Server.get().state().rows("feedbacks");
		int before = rows.size();
		assertEquals(0, before);

		((Spinner) feedback.findViewById(R.id.spinner)).setSelection(1);
		setText(feedback, R.id.et_link, "13800000001");
		feedback.findViewById(R.id.fd_commit).performClick();
		waitFor(() -> feedback.isFinishing() && "提交成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, rows.size());
		JSONObject row = rows.get(before);
		assertEquals("2", row.getString("fdbClz"));
		assertEquals("希望增加作业提醒", row.getString("fdbContent"));
		assertEquals("张小明爸爸", row.getString("fdbName"));
		assertEquals("13800000001", row.getString("fdbPhone"));
	}
}
