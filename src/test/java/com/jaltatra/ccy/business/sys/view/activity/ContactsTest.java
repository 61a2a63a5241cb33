package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logIn;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.pick;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static com.jaltatra.ccy.business.sys.view.activity.RegisterFindPwdTest.setText;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.dao.ContactDao;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.view.activity.ContactJoinActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs of the classes and contacts: joining a class, the address book, a class, a person. Against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	private List<JSONObject> seedRelations;

	@Before
	public void startServer() throws Exception {
		Server.start();
		seedRelations = new ArrayList<JSONObject>();
		for (JSONObject r : Server.get().state().rows("relations")) {
			seedRelations.add(new JSONObject(r.toString()));
		}
	}

	@After
	public void restoreRelations() {
		List<JSONObject> rows = Server.get().state().rows("relations");
		rows.clear();
		rows.addAll(seedRelations);
	}

	@Test
	public void parentWithoutTheClassJoinsItByInviteCode() throws Exception {
		logInAs("13800000003", "abc123", 0); // 李小红妈妈, in class 2 only
		HostContactJoinActivity prompt = Robolectric.buildActivity(HostContactJoinActivity.class).setup().get();
		prompt.findViewById(R.id.btn_add).performClick();
		ContactJoinActivity join = Robolectric.buildActivity(ContactJoinActivity.class, shadowOf(prompt).getNextStartedActivity()).setup().get();
		setText(join, R.id.et_yqm, "ZZZZZZ");
		join.findViewById(R.id.btn_reg).performClick();
		waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast())); // a wrong code is refused
		join.onBackPressed();
		waitFor(() -> join.findViewById(R.id.tv_name) == null);
		setText(join, R.id.et_yqm, "A1B2C3");
		join.findViewById(R.id.btn_reg).performClick();
		waitFor(() -> join.findViewById(R.id.tv_name) != null && join.findViewById(R.id.tv_name).isEnabled());
		join.findViewById(R.id.tv_name).performClick();
		pick(join, 1); // 陈小刚
		join.findViewById(R.id.tv_parent).performClick();
		pick(join, 0); // 妈妈
		join.findViewById(R.id.btn_complete).performClick();
		waitFor(join::isFinishing);
		Intent main = shadowOf(join).getNextStartedActivity();
		assertEquals(MainHostCDActivity.class.getName(), main.getComponent().getClassName());
		assertEquals(2, main.getIntExtra("flag", 0));
		List<String> classes = new ArrayList<String>();
		for (ContactInfo c : new ContactDao().getContactsWithClass()) {
			classes.add(c.getName());
		}
		assertEquals("[null, 三年级(2)班, 三年级(1)班]", classes.toString());
	}

	static void logInAs(String mobile, String password, int role) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.tv_role).performClick();
		pick(login, role);
		logIn(login, mobile, password);
		waitFor(login::isFinishing);
	}
}
