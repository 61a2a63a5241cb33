package com.jaltatra.ccy.business.sys.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ClassDao;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.dao.RelationDao;
import com.jaltatra.ccy.business.contacts.dao.StudentDao;
import com.jaltatra.ccy.business.contacts.dao.UserDao;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.network.RequestUtil;
import com.jaltatra.ccy.core.service.SyncService;
import com.jaltatra.ccy.core.util.SPUtil;

import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Job: log in with account, password and role; the contacts are synced. Against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@After
	public void settleRequests() throws Exception {
		settle();
	}

	@Test
	public void teacherLogsInClassesPupilsAndContactsSyncedMainOpens() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_role).performClick();
		// Row 1 of the role picker; row 0 is the default role.
		pick(login, 1); // 教师
		assertEquals("教师", text(login, R.id.tv_role));

		logIn(login, "13800000002", "123456");
		waitFor(login::isFinishing);
		assertEquals(MainHostCDActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertEquals(SyncService.class.getName(), shadowOf(login).getNextStartedService().getComponent().getClassName());
		// The teacher role is stored as "2", and the employee id is this account's id on the
		// server.
		assertEquals("2", SPUtil.getString(Constants.SP_LOGIN_ROLE));
		assertEquals("2", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
		// the envelope of later requests names the logged-in user
		assertEquals("13800000002", RequestUtil.RequestProtocol("x", new JSONObject()).getJSONObject("d").getString("uid"));

		// 王芳 teaches both classes: both, their pupils, members and parents are now local
		assertEquals(3, new ContactDao().getContactsWithClass().size()); // "班级" header + 2 classes
		// Ids are passed as one comma-separated string.
		assertEquals("三年级(2)班", new ClassDao().queryToList("1,2").get(0).getClass_name());
		assertEquals(2, new RelationDao().queryToListWithClass("2").size());
		assertEquals(4, new StudentDao().queryToListStudent("1,2,3,4").size());
		assertEquals(2, new UserDao().queryToListParent("1,3").size());
		assertEquals("1", new ClassDao().queryFirstByEMID("class1").getId());
	}

	@Test
	public void emptyFieldWrongPasswordUnknownAccountStayOnScreen() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		String[][] cases = { { "", "123456", "账号不能为空" }, { "13800000001", "", "密码不能为空" },
				{ "13800000001", "654321", "密码错误" }, { "13899999999", "123456", "用户不存在" } };
		for (String[] c : cases) {
			// Cleared per case so a toast from the previous case cannot satisfy the wait.
			ShadowToast.reset();
			logIn(login, c[0], c[1]);
			// The toast comes after the request answers, so wait for it rather than read it at
			// once.
			waitFor(() -> c[2].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(login.isFinishing());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		// No failed attempt stores an id; an unset value reads as "".
		assertEquals("", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
	}

	@Test
	public void syncServiceBringsWhatChangedAfterLogIn() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get(); // role 家长 by default
		logIn(login, "13800000001", "123456");
		waitFor(login::isFinishing);
		assertEquals(2, new StudentDao().queryToListStudent("1,2").size());
		// This edits the server's live data in place, so the finally block must put it back for
		// later tests.
		JSONObject pupil = Server.get().state().find("pupils", "addressId", "2");
		String name = pupil.getString("name");
		try {
			// A far-future updateTime makes the record newer than anything stored locally, so the
			// sync fetches it.
			pupil.put("name", "陈小钢").put("updateTime", "2099-01-01 00:00:00");
			Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
			// The sync works in the background; poll until the new name is in the local store.
			waitFor(() -> "陈小钢".equals(new StudentDao().queryFirst("address_id = ?", new String[] { "2" }).getName()));
			assertEquals("2099-01-01 00:00:00", new StudentDao().getUpdateTime().getUpdateTime());
		} finally {
			// The time is reset to a fixed value, not the one read, so it must match the server's
			// starting data.
			pupil.put("name", name).put("updateTime", "2024-09-01 08:00:00");
		}
	}

	/** Runs the list picker that host has just started, taps row pos and hands the answer back. */
	public static void pick(Activity host, int pos) {
		// Must follow the tap that opened the picker; getNextStartedActivity consumes that intent.
		Intent started = shadowOf(host).getNextStartedActivity();
		UniversalListActvity list = Robolectric.buildActivity(UniversalListActvity.class, started).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// getChildAt counts laid-out rows only, so pos must be a row that is on screen.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		// Passes the picker's code and intent back to host as the system would, then idles so host
		// applies it.
		shadowOf(host).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void logIn(LoginActivity login, String account, String password) {
		((TextView) login.findViewById(R.id.tv_account)).setText(account);
		((TextView) login.findViewById(R.id.tv_password)).setText(password);
		login.findViewById(R.id.btn_login).performClick();
	}

	/** Logs in through the log-in screen as 家长, or as 教师 with teacher; the screen, left for the main one. */
	public static LoginActivity logInAs(String account, String password, boolean teacher) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_role).performClick();
		// The screen keeps the last role, so it is always picked explicitly.
		pick(login, teacher ? 1 : 0); // the screen keeps the last role chosen
		logIn(login, account, password);
		waitFor(login::isFinishing);
		return login;
	}

	/** The activity that from has just started, asserted to be of cls, created and shown. */
	public static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Throws a NullPointerException instead of failing the assert if nothing was started.
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(cls, started).setup().get();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	public static void setText(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	/** The text of a page or file that the stand-in server serves at url. */
	public static String fetch(String url) throws Exception {
		try (InputStream in = new URL(url).openStream()) {
			// Read as UTF-8 so the Chinese text on the pages compares as written.
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/**
	 * Lets what a test left under way (requests, image loads, posted toasts) finish and answer now,
	 * while its app is alive, instead of into the next test's start.
	 */
	public static void settle() throws Exception {
		// An empty task on the serial executor runs only after every task queued before it, so its
		// result means those requests are done; a TimeoutException after 10 s fails the test.
		FutureTask<Object> requests = new FutureTask<Object>(() -> null);
		AsyncTask.SERIAL_EXECUTOR.execute(requests);
		requests.get(10, TimeUnit.SECONDS);
		// Stops after 10 idle checks in a row, about 200 ms of quiet, or after 150 rounds, about 3
		// s.
		for (int quiet = 0, i = 0; quiet < 10 && i < 150; i++) {
			quiet = shadowOf(Looper.getMainLooper()).isIdle() ? quiet + 1 : 0;
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// At most 300 rounds of 20 ms, about 6 s; the final assert reports a condition that never
		// came true.
		for (int i = 0; i < 300 && !condition.call(); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(condition.call());
	}
}
