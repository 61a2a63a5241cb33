/*
 * Drives the registration, invitation, settings, about, password-change and broadcast screens
 * under Robolectric against the Server running in the same process. The tests check toasts,
 * started intents, whether the activity is finishing, and the server's rows. The server state is
 * shared between tests, so a test that edits a user or version row puts the old value back in a
 * finally block. Values the UI does not show, such as the drawn picture code, are read by
 * reflection.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logIn;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.setText;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ToggleButton;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.fragment.RegistApplyFragment;
import com.jaltatra.ccy.business.sys.view.fragment.RegistVerifyFragment;
import com.jaltatra.ccy.business.sys.view.version.dialog.MyVersionDialog;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.util.SPUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs of the older screens: registration with a picture code, invitation, broadcasts, settings, about, password change. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	/**
	 * Runs before every test so that each screen below has a server to call.
	 */
	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	/**
	 * Runs after every test and hands over to the same settle step that TrophyTest uses.
	 */
	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	@Test
	public void registerWithPictureCodeThenSmsPasswordThenLogIn() throws Exception {
		// The activity first shows RegistApplyFragment in R.id.content. That fragment is kept in
		// apply so its private picture code can be read later.
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		Fragment apply = regist.getSupportFragmentManager().findFragmentById(R.id.content);
		String mobile = "13900000031";
		setText(regist, R.id.et_mobile, mobile);
		setText(regist, R.id.et_code, "0000"); // 0 is never drawn
		regist.findViewById(R.id.btn_next).performClick();
		// The wrong picture code is refused and the toast is checked at once, with no waitFor.
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		// valiCode copies the code the fragment drew, so this click passes the picture check and
		// the server's registApply sends an SMS password.
		setText(regist, R.id.et_code, valiCode(apply));
		regist.findViewById(R.id.btn_next).performClick();
		waitFor(() -> regist.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RegistVerifyFragment);
		// The server records the SMS code per mobile. regist later checks that same code and
		// stores it as the account password.
		String sms = Server.get().state().lastSmsCode(mobile);
		assertNotNull(sms);

		// The "x" prefix makes the password differ from the SMS code. regist then answers
		// returnCode 101, so the screen stays open.
		setText(regist, R.id.et_psw, "x" + sms);
		regist.findViewById(R.id.btn_complete).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(regist.isFinishing());

		setText(regist, R.id.et_psw, sms);
		regist.findViewById(R.id.btn_complete).performClick();
		// On success the activity finishes and starts LoginActivity. That intent is reused to
		// build the login screen.
		waitFor(regist::isFinishing);
		Intent next = shadowOf(regist).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		// The SMS code is now the password, because regist stored its MD5 hash for this user.
		logIn(login, mobile, sms);
		waitFor(login::isFinishing);

		// the number is taken now: a second apply says so
		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		setText(again, R.id.et_mobile, mobile);
		// A fresh RegistActivity draws its own code, so the code is read from the new fragment.
		setText(again, R.id.et_code, valiCode(again.getSupportFragmentManager().findFragmentById(R.id.content)));
		again.findViewById(R.id.btn_next).performClick();
		// registApply now finds the user and answers returnCode 101 with this message instead of
		// sending an SMS.
		waitFor(() -> "手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void inviteByPhoneNumber() throws Exception {
		InviteAcitivty invite = Robolectric.buildActivity(InviteAcitivty.class).setup().get();
		// Each row pairs an input with its expected toast. The last number belongs to a registered
		// user, so the server's invite refuses it.
		String[][] refused = { { "", "请输入手机号码" }, { "1380000", "请输入正确的手机号码" }, { "13800000001", "该手机号已注册" } };
		for (String[] c : refused) {
			setText(invite, R.id.edit_content, c[0]);
			invite.findViewById(R.id.btn_other).performClick();
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			// A refused number leaves the screen open for another try.
			assertFalse(invite.isFinishing());
		}
		// The row count is taken first, so the check is relative to whatever the shared list
		// already holds.
		int before = Server.get().state().rows("invitations").size();
		setText(invite, R.id.edit_content, "13900000032");
		invite.findViewById(R.id.btn_other).performClick();
		// The server's invite adds one invitations row. The screen then finishes and shows its
		// toast.
		waitFor(() -> invite.isFinishing() && "邀请已发出。".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(before + 1, Server.get().state().rows("invitations").size());
		// Finishing after an invitation starts no other screen.
		assertNull(shadowOf(invite).getNextStartedActivity());
	}

	@Test
	public void settingsKeepPushImagesAndFontSize() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		((ToggleButton) setting.findViewById(R.id.tb_push)).setChecked(true);
		((ToggleButton) setting.findViewById(R.id.tb_imgshow)).setChecked(true);
		// Opens the font list. Picking item position 2 stores font size 2.
		setting.findViewById(R.id.fontset).performClick();
		AlertDialog fonts = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		fonts.getListView().performItemClick(null, 2, 2); // 大
		// Clearing the cache needs confirming in a dialog, through its R.id.ll_button_ok.
		setting.findViewById(R.id.cacheclean).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		waitFor(() -> "成功清除缓存。".equals(ShadowToast.getTextOfLatestToast()));

		// A second activity reads the settings back, which proves they were persisted and not just
		// held by the first screen.
		SettingActivity again = Robolectric.buildActivity(SettingActivity.class).setup().get();
		assertTrue(((ToggleButton) again.findViewById(R.id.tb_push)).isChecked());
		assertTrue(((ToggleButton) again.findViewById(R.id.tb_imgshow)).isChecked());
		// The fallback of 1 in getInt means a value that was never written fails this check.
		assertEquals(2, SPUtil.getInt(Constants.SP_BASE_SYS_SETTING_FONT_SIZE, 1));
	}

	@Test
	public void aboutChecksForUpdatesAndOpensTheGuide() throws Exception {
		SettingAboutActivity about = Robolectric.buildActivity(SettingAboutActivity.class).setup().get();
		about.findViewById(R.id.rl_update_version).performClick();
		// The version check is asynchronous, so the test waits for a shown MyVersionDialog.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyVersionDialog && ShadowDialog.getLatestDialog().isShowing());
		Dialog current = ShadowDialog.getLatestDialog(); // the app is current: only 确定
		// When ll_button_middle is visible, the dialog has its single-button layout.
		assertEquals(View.VISIBLE, current.findViewById(R.id.ll_button_middle).getVisibility());
		current.dismiss();
		// Edits the live version row in server state. The finally block restores verCode "1" so
		// later tests see the app as current.
		JSONObject version = Server.get().state().rows("versions").get(0);
		version.put("verCode", "2");
		try { // a newer version now: the same screen's next check offers the update
			about.findViewById(R.id.rl_update_version).performClick();
			// Comparing against current makes sure the new dialog is inspected, not the dismissed
			// one.
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyVersionDialog && ShadowDialog.getLatestDialog() != current);
			assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).getVisibility());
		} finally {
			version.put("verCode", "1");
		}
		// tv_welcome opens GuideActivity from the same about screen.
		about.findViewById(R.id.tv_welcome).performClick();
		assertEquals(GuideActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void changePasswordThenTheNewOneLogsIn() throws Exception {
		// Keeps the stored hash so the finally block can restore it, leaving the shared user
		// usable by later tests.
		logInAs("13800000003", "abc123", false);
		JSONObject user = Server.get().state().find("users", "mobile", "13800000003");
		String stored = user.getString("password");
		try {
			UpdatePwdActivity pwd = Robolectric.buildActivity(UpdatePwdActivity.class).setup().get();
			// Each row holds the old password, the new one, its confirmation and the expected
			// toast. The first row has a mismatched confirmation; the second has a wrong old
			// password.
			String[][] refused = { { "abc123", "654321", "654322", "两次输入的新密码不同" }, { "wrong1", "654321", "654321", "用户原密码错误" } };
			for (String[] c : refused) {
				fill(pwd, c);
				waitFor(() -> c[3].equals(ShadowToast.getTextOfLatestToast()));
				assertFalse(pwd.isFinishing());
			}
			fill(pwd, new String[] { "abc123", "654321", "654321" });
			waitFor(() -> pwd.isFinishing() && "修改成功".equals(ShadowToast.getTextOfLatestToast()));
			// Logging in with the new password proves the server stored it.
			logInAs("13800000003", "654321", false);
		} finally {
			user.put("password", stored);
		}
	}

	@Test
	public void publishTextAndPhotoBroadcasts() throws Exception {
		logInAs("13800000001", "123456", false);
		// news is the server's live list, so published rows appear in it, and index before is the
		// first new row.
		List<JSONObject> news = Server.get().state().rows("news");
		int before = news.size();

		InfoPubActivity text = Robolectric.buildActivity(InfoPubActivity.class, new Intent().putExtra("stype", "text")).setup().get();
		// Publishing goes through a confirm dialog. With empty content the screen refuses with a
		// toast that is checked at once.
		text.findViewById(R.id.ibtn_top_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		assertEquals("还是说点什么吧！", ShadowToast.getTextOfLatestToast());
		setText(text, R.id.et_content, "明天升旗仪式改到八点");
		text.findViewById(R.id.ibtn_top_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		waitFor(() -> text.isFinishing() && "发表成功".equals(ShadowToast.getTextOfLatestToast()));
		JSONObject row = news.get(before);
		assertEquals("明天升旗仪式改到八点", row.getString("infoContent"));
		// The server copies infoCls from the request, where 41 is the text kind. infoCreator is
		// the publishing user's userId.
		assertEquals("41", row.getString("infoCls"));
		assertEquals("1", row.getString("infoCreator"));

		// A 40x30 PNG written to the cache directory serves as the picked photo, passed by its
		// path in imgPaths.
		File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "flag.png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		InfoPubActivity image = Robolectric.buildActivity(InfoPubActivity.class,
				new Intent().putExtra("stype", "image").putExtra("imgPaths", photo.getAbsolutePath())).setup().get();
		setText(image, R.id.et_content, "升旗仪式照片");
		image.findViewById(R.id.ibtn_top_add).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		// Waits for the second new row, because the upload and post complete asynchronously.
		waitFor(() -> image.isFinishing() && news.size() == before + 2);
		assertEquals("44", news.get(before + 1).getString("infoCls"));
		// infoSource holds the server path the server took from infoFile. Fetching that path under
		// /ccy/ and decoding it proves a readable image was stored.
		String path = news.get(before + 1).getString("infoSource");
		try (InputStream in = new URL("http://www.app-host.example:8082/ccy/" + path).openStream()) {
			assertNotNull(BitmapFactory.decodeStream(in));
		}
	}

	/**
	 * Fills the old, new and confirm fields in that order, then submits. A fourth element, the
	 * expected toast, is ignored here.
	 */
	private static void fill(UpdatePwdActivity pwd, String[] c) {
		setText(pwd, R.id.old_pwd, c[0]);
		setText(pwd, R.id.new_pwd, c[1]);
		setText(pwd, R.id.new_confirm_pwd, c[2]);
		pwd.findViewById(R.id.btn_confirm).performClick();
	}

	/**
	 * Reads RegistApplyFragment's private valiCode field, because the drawn code is not reachable
	 * otherwise. This throws NoSuchFieldException if the field is renamed.
	 */
	private static String valiCode(Fragment apply) throws Exception {
		Field f = RegistApplyFragment.class.getDeclaredField("valiCode");
		f.setAccessible(true);
		return (String) f.get(apply);
	}
}
