/*
 * Drives the launcher screen under Robolectric against the local Server. On a first run it opens
 * the guide; once the guide is done it opens log-in, or the main screen when an employee id is
 * stored. A package version code of 0 brings up an update dialog before anything starts. The next
 * helper advances the main looper until the launcher starts an activity, so a start that waits on
 * a posted delay or a server reply is still caught.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;

import java.time.Duration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

/** The start: version check, guide on the first run, then log-in or main screen. */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

	@BeforeClass
	public static void server() throws Exception {
		// Runs once before all tests of this class, where the other test classes start the server
		// before each test.
		Server.start();
	}

	@After
	public void settle() throws Exception {
		// Waits for the serial AsyncTask executor to drain, then idles the looper until it stays
		// quiet, so nothing this test began lands in the next one.
		LoginActivityTest.settle();
	}

	/** Idles the main looper (bounded) until the activity starts another; that one's class name. */
	private static String next(Activity a) throws Exception {
		// At most 100 rounds of 100 ms looper time (10 s on the looper clock, about 2 s of real
		// sleep) before giving up.
		for (int i = 0; i < 100; i++) {
			// Advancing the looper clock runs delayed posts, and the real sleep below gives worker
			// threads time to post their replies.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Intent started = shadowOf(a).getNextStartedActivity();
			if (started != null) {
				return started.getComponent().getClassName();
			}
			Thread.sleep(20);
		}
		// Null when nothing started in time, so the callers' assertEquals fails and shows the
		// expected class.
		return null;
	}

	@Test
	public void firstRunShowsGuideThenLogInOrMainScreen() throws Exception {
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		assertEquals(GuideActivity.class.getName(), next(launcher));
		// The launcher finishes itself once it hands over.
		assertTrue(launcher.isFinishing());

		// 看完引导：未登录进入登录页，引导不再显示
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		// Tapping enter marks the guide as seen, so the next launcher skips it and, with no
		// employee id stored, goes to log-in.
		guide.findViewById(R.id.btn_enter).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
		assertEquals(LoginActivity.class.getName(), next(Robolectric.buildActivity(LauncherActivity.class).setup().get()));

		// 已登录：进入主页，首页标签选中
		SPUtil.putString(Constants.SP_LOGIN_EMPLOYEEID, "1");
		// A stored employee id is enough for the launcher to choose the main screen.
		assertEquals(MainHostCDActivity.class.getName(), next(Robolectric.buildActivity(LauncherActivity.class).setup().get()));
		MainHostCDActivity main = Robolectric.buildActivity(MainHostCDActivity.class).setup().get();
		// The home tab's label carries the app colour, which shows the home tab is the selected
		// one.
		assertEquals(main.getResources().getColor(R.color.app_color_nor), ((TextView) main.findViewById(R.id.txt_home)).getCurrentTextColor());
	}

	@Test
	public void newerVersionShowsUpdateDialogAndIgnoringGoesOn() throws Exception {
		// A version code of 0 is below the version the server reports, which is what raises the
		// update dialog.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionCode = 0;
		Activity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Dialog dialog = null;
		// Polls like next, but for the dialog, which appears only after the version reply comes
		// back.
		for (int i = 0; i < 100 && dialog == null; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			dialog = ShadowDialog.getLatestDialog();
			Thread.sleep(20);
		}
		assertEquals("ccy_1.0.apk", ((TextView) dialog.findViewById(R.id.top_content)).getText().toString());
		// While the dialog is up, the launcher starts nothing.
		assertNull(shadowOf(launcher).getNextStartedActivity());
		dialog.findViewById(R.id.ll_button_cancel).performClick();
		// Ignoring the update lets startup go on to the guide, as on a first run.
		assertEquals(GuideActivity.class.getName(), next(launcher));
	}
}
