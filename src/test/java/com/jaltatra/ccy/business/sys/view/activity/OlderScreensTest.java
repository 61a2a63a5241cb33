package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logIn;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.sys.view.fragment.RegistApplyFragment;
import com.jaltatra.ccy.business.sys.view.fragment.RegistVerifyFragment;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs of the older screens: two-step registration with a picture code, invitation by phone number. */
@RunWith(RobolectricTestRunner.class)
public class OlderScreensTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@Test
	public void registerWithPictureCodeThenSmsPasswordThenLogIn() throws Exception {
		RegistActivity regist = Robolectric.buildActivity(RegistActivity.class).setup().get();
		Fragment apply = regist.getSupportFragmentManager().findFragmentById(R.id.content);
		String mobile = "13900000031";
		set(regist, R.id.et_mobile, mobile);
		set(regist, R.id.et_code, "0000"); // 0 is never drawn
		regist.findViewById(R.id.btn_next).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());

		set(regist, R.id.et_code, valiCode(apply));
		regist.findViewById(R.id.btn_next).performClick();
		waitFor(() -> regist.getSupportFragmentManager().findFragmentById(R.id.content) instanceof RegistVerifyFragment);
		String sms = Server.get().state().lastSmsCode(mobile);
		assertNotNull(sms);

		set(regist, R.id.et_psw, "x" + sms);
		regist.findViewById(R.id.btn_complete).performClick();
		waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(regist.isFinishing());

		set(regist, R.id.et_psw, sms);
		regist.findViewById(R.id.btn_complete).performClick();
		waitFor(regist::isFinishing);
		Intent next = shadowOf(regist).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		logIn(login, mobile, sms);
		waitFor(login::isFinishing);

		// the number is taken now: a second apply says so
		RegistActivity again = Robolectric.buildActivity(RegistActivity.class).setup().get();
		set(again, R.id.et_mobile, mobile);
		set(again, R.id.et_code, valiCode(again.getSupportFragmentManager().findFragmentById(R.id.content)));
		again.findViewById(R.id.btn_next).performClick();
		waitFor(() -> "手机号已被使用".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void inviteByPhoneNumber() throws Exception {
		InviteAcitivty invite = Robolectric.buildActivity(InviteAcitivty.class).setup().get();
		String[][] refused = { { "", "请输入手机号码" }, { "1380000", "请输入正确的手机号码" }, { "13800000001", "该手机号已注册" } };
		for (String[] c : refused) {
			set(invite, R.id.edit_content, c[0]);
			invite.findViewById(R.id.btn_other).performClick();
			waitFor(() -> c[1].equals(ShadowToast.getTextOfLatestToast()));
			assertFalse(invite.isFinishing());
		}
		int before = Server.get().state().rows("invitations").size();
		set(invite, R.id.edit_content, "13900000032");
		invite.findViewById(R.id.btn_other).performClick();
		waitFor(invite::isFinishing);
		assertEquals("邀请已发出。", ShadowToast.getTextOfLatestToast());
		assertEquals(before + 1, Server.get().state().rows("invitations").size());
		assertNull(shadowOf(invite).getNextStartedActivity());
	}

	private static void set(android.app.Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	private static String valiCode(Fragment apply) throws Exception {
		Field f = RegistApplyFragment.class.getDeclaredField("valiCode");
		f.setAccessible(true);
		return (String) f.get(apply);
	}
}
