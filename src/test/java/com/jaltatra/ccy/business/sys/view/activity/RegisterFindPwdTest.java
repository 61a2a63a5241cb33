/*
 * Registers a parent and two teachers, and resets a forgotten password, through the registration
 * and find-password screens against the local Server. Each flow asks for an SMS code, reads back
 * the code the server recorded with lastSmsCode, fills in the form, and waits for a toast or for
 * the screen to finish. logIn then calls ServletRequest.doLogin directly to check the account. The
 * SMS countdowns are static fields on BaseApplication that read 60 when idle, so settle and
 * openWithCode cut a running one down to 1 so it ends before the next screen or test.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.pick;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.setText;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.request.ServletRequest;
import com.jaltatra.ccy.core.BaseApplication;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs: register a parent and a teacher; reset a forgotten password. Against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class RegisterFindPwdTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@After
	public void settle() throws Exception {
		// the codes' 60 s countdowns run out now: their threads would go on updating this test's screens in later tests
		BaseApplication.registerTime = BaseApplication.registerTime == 60 ? 60 : 1;
		BaseApplication.findTime = BaseApplication.findTime == 60 ? 60 : 1;
		waitFor(() -> BaseApplication.registerTime == 60 && BaseApplication.findTime == 60);
		LoginActivityTest.settle();
	}

	@Test
	public void registerParentAndTeacherThenLogIn() throws Exception {
		RegisterActivity reg = openWithCode("13900000021", 0); // parent, with the class's invite code
		fillBasic(reg, "13900000021", "A1B2C3", "mama12");
		// The pupil picker becomes usable only after the reply for the invite code's class
		// arrives.
		waitFor(() -> reg.findViewById(R.id.tv_name) != null && reg.findViewById(R.id.tv_name).isEnabled());
		reg.findViewById(R.id.tv_name).performClick();
		assertArrayEquals(new String[] { "张小明", "陈小刚" }, // the pupils of the invite code's class
				shadowOf(reg).peekNextStartedActivity().getStringArrayExtra("array"));
		// Picks the second pupil. The relation picked next is joined to the pupil's name to form
		// the user name checked after log-in.
		pick(reg, 1);
		reg.findViewById(R.id.tv_parent).performClick();
		pick(reg, 0);
		reg.findViewById(R.id.btn_complete).performClick();
		assertRegistered(reg, "13900000021");
		// In the log-in call, role "1" is the parent role and "2" the teacher role.
		assertEquals("陈小刚妈妈", logIn("13900000021", "mama12", "1").getJSONObject("data").getString("userName"));

		RegisterActivity reg2 = openWithCode("13900000022", 1); // teacher, with the invite code
		fillBasic(reg2, "13900000022", "A1B2C3", "teach1");
		// A teacher's second step has no pupil picker; the name is typed in, so the test only
		// waits for the complete button to exist.
		waitFor(() -> reg2.findViewById(R.id.btn_complete) != null);
		setText(reg2, R.id.tv_name, "周老师");
		reg2.findViewById(R.id.tv_parent).performClick();
		pick(reg2, 1);
		reg2.findViewById(R.id.btn_complete).performClick();
		assertRegistered(reg2, "13900000022");
		assertEquals("周老师", logIn("13900000022", "teach1", "2").getJSONObject("data").getString("userName"));

		RegisterActivity reg3 = openWithCode("13900000023", 1); // teacher, no invite code: no second step
		fillBasic(reg3, "13900000023", "", "teach3");
		assertRegistered(reg3, "13900000023");
		// With an empty invite code, registration ends after the first step. A returnCode of "1"
		// marks a successful log-in.
		assertEquals("1", logIn("13900000023", "teach3", "2").optString("returnCode"));
	}

	/** A new registration screen with role row (0 parent, 1 teacher) picked and an SMS code asked for. */
	static RegisterActivity openWithCode(String phone, int role) throws Exception {
		// 60 means no countdown is running, so only a running one is cut short.
		if (BaseApplication.registerTime != 60) {
			BaseApplication.registerTime = 1; // an earlier code's 60 s countdown runs out
		}
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		reg.findViewById(R.id.tv_role).performClick();
		pick(reg, role);
		// The get-code button is tapped only once it is enabled again.
		waitFor(() -> reg.findViewById(R.id.tv_code).isEnabled());
		askCode(reg, phone);
		return reg;
	}

	static void assertRegistered(Activity reg, String phone) throws Exception {
		// A finished registration returns RESULT_OK with the phone number as the account extra,
		// which the log-in screen can use to fill its field.
		waitFor(reg::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(reg).getResultCode());
		assertEquals(phone, shadowOf(reg).getResultIntent().getStringExtra("account"));
	}

	@Test
	public void resetForgottenPasswordWithSmsCode() throws Exception {
		JSONObject user = Server.get().state().find("users", "mobile", "13800000003");
		// Kept so the password can be put back in finally.
		String seedPassword = user.getString("password");
		try {
			LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
			login.findViewById(R.id.tv_role).performClick();
			pick(login, 0); // parent
			login.findViewById(R.id.tv_forgot).performClick();
			// The same intent is needed below to hand the find-password result back to the log-in
			// screen.
			Intent forgot = shadowOf(login).getNextStartedActivity();
			FindPwdActivity find = Robolectric.buildActivity(FindPwdActivity.class, forgot).setup().get();
			askCode(find, "13800000003");
			// "000" serves as a wrong code.
			setText(find, R.id.et_code, "000");
			setText(find, R.id.et_password, "newpw1");
			setText(find, R.id.et_repassword, "newpw1");
			ShadowToast.reset();
			find.findViewById(R.id.btn_submit).performClick();
			waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast())); // a wrong code is refused
			assertFalse(find.isFinishing());
			// The code the server last sent to this phone.
			setText(find, R.id.et_code, Server.get().state().lastSmsCode("13800000003"));
			find.findViewById(R.id.btn_submit).performClick();
			waitFor(find::isFinishing);
			shadowOf(login).receiveResult(forgot, shadowOf(find).getResultCode(), shadowOf(find).getResultIntent());
			// Handing the result back fills the account field on the log-in screen with the phone
			// number.
			assertEquals("13800000003", ((TextView) login.findViewById(R.id.tv_account)).getText().toString());
			assertEquals("1", logIn("13800000003", "newpw1", "1").optString("returnCode"));
			// Any other password now gets a null reply, meaning the server refused it.
			assertNull(logIn("13800000003", "abc123", "1"));
		} finally {
			user.put("password", seedPassword); // other tests log in with the seed's password
		}
	}

	/** Types the phone number and taps "get code"; waits for the server's answer. */
	static void askCode(Activity a, String phone) throws Exception {
		setText(a, R.id.et_phone, phone);
		ShadowToast.reset();
		a.findViewById(R.id.tv_code).performClick();
		// The success toast shows the server has answered and recorded the code that lastSmsCode
		// returns.
		waitFor(() -> "获取验证码成功！".equals(ShadowToast.getTextOfLatestToast()));
	}

	static void fillBasic(Activity a, String phone, String inviteCode, String password) {
		// Reads the code the server recorded for this phone, so askCode must have run first.
		setText(a, R.id.et_code, Server.get().state().lastSmsCode(phone));
		setText(a, R.id.et_yqm, inviteCode);
		setText(a, R.id.et_password, password);
		setText(a, R.id.et_repassword, password);
		// Submits the first step. Whether a second step follows depends on the role and on the
		// invite code.
		a.findViewById(R.id.btn_reg).performClick();
	}

	/** The log-in reply, or null when the server refuses it. */
	static JSONObject logIn(String account, String password, String role) throws Exception {
		// One-element arrays let the anonymous handler set values that the waiting test thread
		// then reads.
		final JSONObject[] reply = new JSONObject[1];
		final boolean[] done = new boolean[1];
		ServletRequest.doLogin(account, password, "1", null, role, new ResponseHandler() {
			@Override
			public void handleResponse(Object obj) {
				reply[0] = (JSONObject) obj;
				done[0] = true;
			}

			@Override
			public void handleException(Object obj) {
				// A failed request leaves reply null, which callers treat as a refusal.
				done[0] = true;
			}
		}, BaseApplication.getApplication(), new HttpSetting(false));
		// Blocks until either callback has run.
		waitFor(() -> done[0]);
		return reply[0];
	}
}
