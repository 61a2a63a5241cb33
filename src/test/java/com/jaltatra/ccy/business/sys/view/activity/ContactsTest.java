/*
 * Robolectric tests for classes, contacts and messages against the server from `server.Server`.
 * They cover joining a class by invite code, the address book and each class's members, profiles
 * with chat and report, one-to-one and class chats, the message centre and its sync, and class
 * details including leaving a class. The relations table is deep-copied before each test and
 * restored after it, so joins and leaves never reach the next test; other server rows that a test
 * edits are put back in a finally block. The helpers reach screens the way the app does, through
 * the main screen's 我的 page, and read list rows as names or titles so that whole lists can be
 * compared as strings. Logging in goes through `LoginActivityTest.logInAs`.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.next;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.pick;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.setText;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.chat.activity.ChatActivity;
import com.jaltatra.ccy.business.contacts.domain.ContactInfo;
import com.jaltatra.ccy.business.contacts.view.activity.ContactClassDetailActivity;
import com.jaltatra.ccy.business.contacts.view.activity.ContactDetailActivity;
import com.jaltatra.ccy.business.contacts.view.activity.ContactJoinActivity;
import com.jaltatra.ccy.business.contacts.view.activity.ContactListActivity;
import com.jaltatra.ccy.business.information.view.activity.InformationListActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineInformationActivity;
import com.jaltatra.ccy.business.mine.view.fragment.HostMineFragment;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.pubnum.view.activity.PublicMyListNoLetterActivity;
import com.jaltatra.ccy.business.sys.domain.HostMessageInfo;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.service.SyncService;
import com.jaltatra.ccy.core.util.SPUtil;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMMessage;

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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs of the classes and contacts: joining a class, the address book, a class, a person. Against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {
	/**
	 * Copies of the relation rows as seeded, taken before each test and written back after it.
	 */
	private List<JSONObject> seedRelations;

	@Before
	public void startServer() throws Exception {
		Server.start();
		seedRelations = new ArrayList<JSONObject>();
		for (JSONObject r : Server.get().state().rows("relations")) {
			// Each row is re-parsed from its text, so later edits to the live rows leave the copy
			// unchanged.
			seedRelations.add(new JSONObject(r.toString()));
		}
	}

	@After
	public void restoreRelations() throws Exception {
		// Shared cleanup runs first, then the relations are reset.
		LoginActivityTest.settle();
		List<JSONObject> rows = Server.get().state().rows("relations");
		// The live list is emptied and refilled in place, so the server keeps the same list object
		// with the seed rows.
		rows.clear();
		rows.addAll(seedRelations);
	}

	@Test
	public void parentAndTeacherJoinAClassByInviteCode() throws Exception {
		// User 3 joins class 1 as a parent by invite code after one wrong code. User 4, a teacher,
		// then joins class 2 by typing a name and picking a subject.
		logInAs("13800000003", "abc123", false); // 李小红妈妈, in class 2 only
		HostContactListActivity book = addressBook();
		book.findViewById(R.id.btn_other).performClick(); // +
		ContactJoinActivity join = Robolectric.buildActivity(ContactJoinActivity.class, shadowOf(book).getNextStartedActivity()).setup().get();
		setText(join, R.id.et_yqm, "ZZZZZZ");
		join.findViewById(R.id.btn_reg).performClick();
		waitFor(() -> "邀请码无效".equals(ShadowToast.getTextOfLatestToast())); // a wrong code is refused
		join.onBackPressed();
		// After going back, the second step's name field is gone, which shows the first step is on
		// screen again.
		waitFor(() -> join.findViewById(R.id.tv_name) == null);
		setText(join, R.id.et_yqm, "A1B2C3");
		join.findViewById(R.id.btn_reg).performClick();
		// The class is found and the name field is enabled before a child can be picked.
		waitFor(() -> join.findViewById(R.id.tv_name) != null && join.findViewById(R.id.tv_name).isEnabled());
		join.findViewById(R.id.tv_name).performClick();
		// `pick` chooses by position in the list that was opened: 1 is the second child, and 0 the
		// first role.
		pick(join, 1); // 陈小刚
		join.findViewById(R.id.tv_parent).performClick();
		pick(join, 0); // 妈妈
		join.findViewById(R.id.btn_complete).performClick();
		waitFor(join::isFinishing);
		Intent main = shadowOf(join).getNextStartedActivity();
		assertEquals(MainHostCDActivity.class.getName(), main.getComponent().getClassName());
		// After a join the main screen opens with flag 2.
		assertEquals(2, main.getIntExtra("flag", 0));
		// The inner `rows` finds the `ListView` and the outer one maps it to names. The joined
		// class is listed after the existing one.
		assertEquals("[班级, 三年级(2)班, 三年级(1)班]", rows(rows(addressBook())).toString()); // the new class is listed
		logInAs("13800000004", "123456", true); // 刘强, teacher in class 1 only
		// Built with no intent, the join screen still works from the session alone.
		ContactJoinActivity teacher = Robolectric.buildActivity(ContactJoinActivity.class).setup().get();
		setText(teacher, R.id.et_yqm, "D4E5F6");
		teacher.findViewById(R.id.btn_reg).performClick();
		waitFor(() -> teacher.findViewById(R.id.btn_complete) != null);
		// A teacher types a name instead of picking a child.
		setText(teacher, R.id.tv_name, "刘强");
		teacher.findViewById(R.id.tv_parent).performClick();
		pick(teacher, 1); // 语文老师
		teacher.findViewById(R.id.btn_complete).performClick();
		waitFor(teacher::isFinishing);
		// Position 1 is the first class under the header, class 2 here.
		ListView members = rows(open(rows(addressBook()), 1));
		assertEquals("[班级, 三年级(2)班, 老师, 王芳, 刘强, 家长, 李小红妈妈]", rows(members).toString());
		// The nickname joins the typed name and the picked subject.
		assertEquals("刘强语文老师", ((ContactInfo) members.getItemAtPosition(4)).getNickname());
	}

	@Test
	public void addressBookListsClassesAndEachClassItsTeachersAndParents() throws Exception {
		logInAs("13800000002", "123456", true); // 王芳, teacher of both classes
		HostContactListActivity book = addressBook();
		ListView classes = (ListView) book.findViewById(R.id.lv_contact);
		assertEquals("[班级, 三年级(2)班, 三年级(1)班]", rows(classes).toString());
		assertFalse(classes.getAdapter().isEnabled(0)); // the header row opens nothing
		// Position 0 is the header and 1 is class 2, so position 2 opens class 1.
		ContactListActivity class1 = open(classes, 2);
		ListView members = (ListView) class1.findViewById(R.id.lv_contact);
		assertEquals("[班级, 三年级(1)班, 老师, 王芳, 刘强, 家长, 张小明爸爸]", rows(members).toString());
		// Position 1 is the class row itself, which opens the class's group chat.
		Intent group = tap(class1, members, 1);
		assertEquals(ChatActivity.class.getName(), group.getComponent().getClassName());
		assertEquals("class1", group.getStringExtra("groupId"));
		assertEquals("1", group.getStringExtra("groupCode"));
		assertEquals("三年级(1)班", group.getStringExtra("groupName"));
		// Position 6 is the parent, user 1, under the parents header.
		Intent single = tap(class1, members, 6);
		assertEquals("1", single.getStringExtra("userId"));
		// Position 3 is the logged-in teacher, which opens her own information screen instead of a
		// chat.
		assertEquals(MineInformationActivity.class.getName(), tap(class1, members, 3).getComponent().getClassName()); // oneself
		ListView members2 = (ListView) open(classes, 1).findViewById(R.id.lv_contact);
		assertEquals("[班级, 三年级(2)班, 老师, 王芳, 家长, 李小红妈妈]", rows(members2).toString());
		ContactClassDetailActivity details2 = classDetails("2");
		assertEquals("D4E5F6", text(details2, R.id.tv_invit));
		assertEquals("王芳语文老师", text(details2, R.id.tv_nickname)); // her name in that class
	}

	/** The address book as the main screen's 我的 page opens it. */
	static HostContactListActivity addressBook() throws Exception {
		// The main looper is idled so the list loads posted during setup have run before callers
		// read rows.
		HostContactListActivity book = Robolectric.buildActivity(HostContactListActivity.class, myContacts()).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return book;
	}

	/** Taps 我的通讯录 on the main screen's 我的 page; the screen it starts. */
	static Intent myContacts() throws Exception {
		// The fragment behind 我的 is attached after the tab tap, so the contacts entry is waited
		// for. The intent returned is the address book, or the join prompt for a user with no
		// class, as the leave test shows.
		MainHostCDActivity main = Robolectric.buildActivity(MainHostCDActivity.class).setup().get();
		main.findViewById(R.id.txt_mine).performClick();
		waitFor(() -> main.findViewById(R.id.tv_mycontact) != null);
		main.findViewById(R.id.tv_mycontact).performClick();
		return shadowOf(main).getNextStartedActivity();
	}

	static ListView rows(Activity a) {
		return (ListView) a.findViewById(R.id.lv_contact);
	}

	/** The names of the rows, a header row by its title. */
	static List<String> rows(ListView list) {
		// A header row (`isGroup`) shows its title, any other row its name.
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < list.getCount(); i++) {
			ContactInfo c = (ContactInfo) list.getItemAtPosition(i);
			names.add(c.isGroup() ? c.getTitle() : c.getName());
		}
		return names;
	}

	static Intent tap(Activity a, ListView list, int pos) {
		// Row id and position are both `pos`. `getNextStartedActivity` returns the oldest start
		// not yet taken, so starts left over from earlier taps come out first.
		list.performItemClick(row(list, pos), pos, pos);
		return shadowOf(a).getNextStartedActivity();
	}

	/** The row at pos, bound anew when the list has not laid it out. */
	static View row(ListView list, int pos) {
		// The child index matches the adapter position only while the list is not scrolled. When
		// no child is laid out, the adapter binds a fresh view.
		View row = list.getChildAt(pos);
		return row != null ? row : list.getAdapter().getView(pos, null, list);
	}

	static ContactListActivity open(ListView classes, int pos) {
		// The list's context is the activity that shows it.
		Intent intent = tap((Activity) classes.getContext(), classes, pos);
		return Robolectric.buildActivity(ContactListActivity.class, intent).setup().get();
	}

	@Test
	public void profileOpensChatAndReport() throws Exception {
		logInAs("13800000002", "123456", true); // 王芳, teacher of both classes
		ContactDetailActivity profile = profile("1");
		assertEquals("张小明爸爸", text(profile, R.id.tv_name));
		// The mobile number is masked in the middle.
		assertEquals("138****0001", text(profile, R.id.tv_mobile));
		assertEquals("家长", text(profile, R.id.tv_remark));
		profile.findViewById(R.id.btn_send).performClick();
		Intent chat = shadowOf(profile).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals(1, chat.getIntExtra("chatType", 0));
		assertEquals("1", chat.getStringExtra("userId"));
		assertEquals("张小明爸爸", chat.getStringExtra("userName"));
		profile.findViewById(R.id.btn_report).performClick();
		ReportListActvity report = Robolectric.buildActivity(ReportListActvity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		ListView reasons = (ListView) report.findViewById(R.id.listview);
		((CheckBox) reasons.getChildAt(0).findViewById(R.id.cb_temp_anonymous)).setChecked(true);
		report.findViewById(R.id.btn_other).performClick();
		waitFor(report::isFinishing);
		// The report row is matched on `bjbr` equal to the profile's uid; `jbr` holds the
		// logged-in user, 2.
		JSONObject row = Server.get().state().find("reports", "bjbr", "1");
		assertEquals("2", row.getString("jbr"));
		assertEquals("2", row.getString("bak1")); // a person
		ContactDetailActivity own = profile("2"); // one's own profile: no chat, no report
		// Each call takes one queued start, so this empties the queue. Without it, the final null
		// check would see starts from earlier steps.
		while (shadowOf(own).getNextStartedActivity() != null) {
			// what the log-in and the taps above started is not followed here
		}
		own.findViewById(R.id.btn_send).performClick();
		own.findViewById(R.id.btn_report).performClick();
		assertNull(shadowOf(own).getNextStartedActivity());
	}

	@Test
	public void chatOneToOneAndInTheClassGroupSendsAndReceives() throws Exception {
		logInAs("13800000004", "123456", true); // 刘强, teacher in class 1
		ContactDetailActivity profile = profile("1");
		profile.findViewById(R.id.btn_send).performClick();
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, shadowOf(profile).getNextStartedActivity()).setup().get();
		assertEquals("张小明爸爸", text(chat, R.id.title_txt));
		ListView messages = (ListView) chat.findViewById(R.id.list);
		setText(chat, R.id.et_sendmessage, "  ");
		// Whitespace alone sends nothing and leaves the list empty.
		chat.findViewById(R.id.btn_send).performClick(); // nothing to send
		assertEquals(0, messages.getCount());
		setText(chat, R.id.et_sendmessage, "明天家长会");
		chat.findViewById(R.id.btn_send).performClick();
		assertEquals("", text(chat, R.id.et_sendmessage));
		// The incoming message is pushed into the chat manager; idling the looper runs the list
		// refresh it posts.
		EMChatManager.getInstance().receiveMessage(new EMMessage("1", "4", false, "好的，谢谢老师"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, messages.getCount());
		assertEquals("明天家长会", ((EMMessage) messages.getItemAtPosition(0)).getText());
		assertEquals("好的，谢谢老师", ((EMMessage) messages.getItemAtPosition(1)).getText());
		// The conversation is on screen, so the received message counts as read.
		assertEquals(0, EMChatManager.getInstance().getConversation("1", false).getUnreadMsgCount()); // read while shown
		ListView classes = rows(addressBook());
		// The class is found by name rather than by a fixed position.
		ContactListActivity class1 = open(classes, rows(classes).indexOf("三年级(1)班"));
		ChatActivity group = Robolectric.buildActivity(ChatActivity.class, tap(class1, rows(class1), 1)).setup().get();
		assertEquals("三年级(1)班", text(group, R.id.title_txt));
		setText(group, R.id.et_sendmessage, "请准时到校");
		group.findViewById(R.id.btn_send).performClick();
		EMChatManager.getInstance().receiveMessage(new EMMessage("2", "class1", true, "收到"));
		shadowOf(Looper.getMainLooper()).idle();
		ListView groupMessages = (ListView) group.findViewById(R.id.list);
		assertEquals(2, groupMessages.getCount());
		// Child 1 is the received message, labelled with the sender's nickname in that class.
		assertEquals("王芳语文老师", ((TextView) groupMessages.getChildAt(1).findViewById(R.id.tv_name)).getText().toString()); // the sender's name in the class
		ListView centre = (ListView) Robolectric.buildActivity(HostMessageActivity.class).setup().get().findViewById(R.id.listview);
		// Both chats come after the teacher's four fixed rows.
		waitFor(() -> centre.getCount() == 6); // both chats, the newest first; a teacher sees the notices sent
		assertEquals("[已发送消息, 公众号, 资讯, 系统小秘书, 三年级(1)班, 张小明爸爸]", titles(centre).toString());
	}

	@Test
	public void messageCentreRowsOpenTheirScreensChatsCountAndDelete() throws Exception {
		logInAs("13800000003", "abc123", false); // 李小红妈妈, parent in class 2
		ActivityController<HostMessageActivity> controller = Robolectric.buildActivity(HostMessageActivity.class).setup();
		HostMessageActivity centre = controller.get();
		ListView rows = (ListView) centre.findViewById(R.id.listview);
		// A parent has four fixed rows, the first being the notices received.
		waitFor(() -> rows.getCount() == 4);
		assertEquals("[通知, 公众号, 资讯, 系统小秘书]", titles(rows).toString()); // notices received, for a parent
		EMChatManager.getInstance().receiveMessage(new EMMessage("2", "3", false, "请带作业本"));
		waitFor(() -> rows.getCount() == 5);
		assertEquals("王芳", titles(rows).get(4));
		// The new chat row shows an unread badge.
		assertEquals(View.VISIBLE, rows.getChildAt(4).findViewById(R.id.lyt_unread).getVisibility());
		Intent chatIntent = tap(centre, rows, 4);
		assertEquals("2", chatIntent.getStringExtra("userId"));
		assertEquals("王芳", chatIntent.getStringExtra("userName"));
		ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, chatIntent).setup().get();
		setText(chat, R.id.et_sendmessage, "收到，谢谢");
		chat.findViewById(R.id.btn_send).performClick();
		ListView classes = rows(addressBook());
		ContactListActivity class2 = open(classes, rows(classes).indexOf("三年级(2)班"));
		ChatActivity group = Robolectric.buildActivity(ChatActivity.class, tap(class2, rows(class2), 1)).setup().get();
		setText(group, R.id.et_sendmessage, "大家好");
		group.findViewById(R.id.btn_send).performClick();
		// The centre rebuilds its rows on resume, which brings in the two chats sent from the
		// screens built since.
		controller.pause().resume();
		waitFor(() -> rows.getCount() == 6);
		assertEquals("[通知, 公众号, 资讯, 系统小秘书, 三年级(2)班, 王芳]", titles(rows).toString()); // newest chat first
		// Row 5 may not be laid out, so `row` binds it when needed.
		assertEquals("收到，谢谢", ((TextView) row(rows, 5).findViewById(R.id.txt_desc)).getText().toString()); // the sent message, read
		assertEquals(View.INVISIBLE, row(rows, 5).findViewById(R.id.lyt_unread).getVisibility());
		assertEquals("三年级(2)班", tap(centre, rows, 4).getStringExtra("groupName"));
		assertEquals(InformationListActivity.class.getName(), tap(centre, rows, 0).getComponent().getClassName());
		assertEquals(PublicMyListNoLetterActivity.class.getName(), tap(centre, rows, 1).getComponent().getClassName());
		assertEquals(NewsListActivity.class.getName(), tap(centre, rows, 2).getComponent().getClassName());
		// The system row opens its list with `cls` "7".
		assertEquals("7", tap(centre, rows, 3).getStringExtra("cls")); // system notices
		rows.getChildAt(4).performLongClick(); // delete the class group's chat
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		// The menu's first item deletes that chat.
		menu.getListView().performItemClick(menu.getListView().getChildAt(0), 0, 0);
		waitFor(() -> rows.getCount() == 5);
		assertEquals("王芳", titles(rows).get(4));
		rows.getChildAt(0).performLongClick(); // a notice row has no menu
		// No new dialog was shown, so the latest is still the earlier menu.
		assertEquals(menu, ShadowDialog.getLatestDialog());
		// Logged in as the recipient, the reply shows with one unread message.
		logInAs("13800000002", "123456", true); // 王芳 has the reply, unread
		ListView hers = (ListView) Robolectric.buildActivity(HostMessageActivity.class).setup().get().findViewById(R.id.listview);
		waitFor(() -> titles(hers).contains("李小红妈妈"));
		HostMessageInfo reply = (HostMessageInfo) hers.getItemAtPosition(titles(hers).indexOf("李小红妈妈"));
		assertEquals("收到，谢谢", ((EMMessage) reply.getDesc()).getText());
		assertEquals(1, reply.getEmConversation().getUnreadMsgCount());
	}

	@Test
	public void messageCentreShowsWhatItsSyncBringsAndADisabledAccountIsLoggedOut() throws Exception {
		// This log-in goes through the screens, so `main` is a real main screen whose fragments
		// can be checked later.
		MainHostCDActivity main = next(logInAs("13800000001", "123456", false), MainHostCDActivity.class);
		main.findViewById(R.id.iv_news).performClick();
		HostMessageActivity centre = next(main, HostMessageActivity.class);
		ListView rows = (ListView) centre.findViewById(R.id.listview);
		List<JSONObject> notices = Server.get().state().rows("notices");
		// The copy gets the next id and a far-future time, so it becomes the newest notice and
		// shows in row 0.
		JSONObject notice = new JSONObject(notices.get(0).toString()).put("infoId", Server.get().state().nextId("notices", "infoId"))
				.put("infoContent", "明天带好运动服。").put("infoCreatetime", "2099-01-01 08:00:00").put("updateTime", "2099-01-01 08:00:00");
		notices.add(notice);
		JSONObject user = Server.get().state().find("users", "userId", "1");
		try {
			// `create` then `startCommand` with flags 0 and start id 1 runs one sync pass
			// directly.
			Robolectric.buildService(SyncService.class).create().startCommand(0, 1); // the sync that the centre starts
			waitFor(() -> "明天带好运动服。".equals(((TextView) row(rows, 0).findViewById(R.id.txt_desc)).getText().toString()));
			// A disabled account makes the next sync clear the session, show the toast and put the
			// mine fragment on the main screen.
			user.put("enabled", "0");
			Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
			waitFor(() -> "账号状态异常,请重新登录。".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
			assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.details) instanceof HostMineFragment);
		} finally {
			// The added notice and the user's enabled flag are put back, because later tests share
			// these live rows.
			notices.remove(notice);
			user.put("enabled", "1");
		}
	}

	static List<String> titles(ListView rows) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < rows.getCount(); i++) {
			// Rows hold `HostMessageInfo` items, which are read by title.
			titles.add(((HostMessageInfo) rows.getItemAtPosition(i)).getTitle());
		}
		return titles;
	}

	@Test
	public void classDetailsOpenItsChatReportItAndLeaveIt() throws Exception {
		// User 1 leaves class 1. The relation row is restored after the test.
		logInAs("13800000001", "123456", false); // 张小明爸爸, parent in class 1
		ContactClassDetailActivity details = classDetails("1");
		assertEquals("三年级(1)班", text(details, R.id.tv_name));
		assertEquals("A1B2C3", text(details, R.id.tv_invit));
		assertEquals("班主任：王芳", text(details, R.id.tv_leader));
		assertEquals("张小明爸爸", text(details, R.id.tv_nickname)); // his name in the class
		details.findViewById(R.id.btn_send).performClick();
		assertEquals("class1", shadowOf(details).getNextStartedActivity().getStringExtra("groupId"));
		details.findViewById(R.id.btn_report).performClick();
		Intent report = shadowOf(details).getNextStartedActivity();
		assertEquals(ReportListActvity.class.getName(), report.getComponent().getClassName());
		assertEquals("1", report.getStringExtra("id"));
		assertEquals("1", report.getStringExtra("type")); // a class
		details.findViewById(R.id.btn_out).performClick();
		waitFor(details::isFinishing);
		assertEquals(HostMineActivity.class.getName(), shadowOf(details).getNextStartedActivity().getComponent().getClassName());
		// With no class left, 我的通讯录 starts the join prompt instead of the address book.
		HostContactJoinActivity prompt = Robolectric.buildActivity(HostContactJoinActivity.class, myContacts()).setup().get(); // no class left
		prompt.findViewById(R.id.btn_add).performClick();
		assertEquals(ContactJoinActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
		ContactClassDetailActivity again = classDetails("1");
		// A second leave is refused by the server with a toast, and the screen stays open.
		again.findViewById(R.id.btn_out).performClick(); // no longer in it: refused
		waitFor(() -> "您不在该班级".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(again.isFinishing());
	}

	static ContactClassDetailActivity classDetails(String cid) {
		// Class details need only the class id, `cid`, as an extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactClassDetailActivity.class).putExtra("cid", cid);
		return Robolectric.buildActivity(ContactClassDetailActivity.class, intent).setup().get();
	}

	static ContactDetailActivity profile(String uid) {
		// A profile needs only the user id, `uid`, as an extra.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ContactDetailActivity.class).putExtra("uid", uid);
		return Robolectric.buildActivity(ContactDetailActivity.class, intent).setup().get();
	}
}
