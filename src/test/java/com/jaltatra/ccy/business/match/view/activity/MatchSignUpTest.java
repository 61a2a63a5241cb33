/*
 * Drives the match sign-up screens end to end under Robolectric. The server is started before each
 * test and LoginActivityTest.settle runs after it. Each test logs in with
 * LoginActivityTest.logInAs, gets the screen the home banner would open from openMatch, and then
 * works the screens by typing and clicking. It checks texts, toasts, started intents and the rows
 * the server has stored. pickPop, toast and shown are shared helpers for list pickers, toast waits
 * and the fragment in R.id.details.
 */
package com.jaltatra.ccy.business.match.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.setText;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.text;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.match.dao.SchoolDao;
import com.jaltatra.ccy.business.match.domain.GetCompCfg;
import com.jaltatra.ccy.business.match.domain.MatchInfo;
import com.jaltatra.ccy.business.match.request.MatchRequest;
import com.jaltatra.ccy.business.match.view.fragment.MatchInformationFragment;
import com.jaltatra.ccy.business.match.view.fragment.MatchPaymentFragment;
import com.jaltatra.ccy.business.shop.ShopBookShopActivity;
import com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest;
import com.jaltatra.ccy.business.sys.view.activity.UniversalEditPopActvity;
import com.jaltatra.ccy.business.sys.view.activity.UniversalListPopActvity;
import com.jaltatra.ccy.core.listener.ResponseHandler;
import com.jaltatra.ccy.core.network.HttpSetting;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class MatchSignUpTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	/** Card check, candidate and school details through the pickers, then Alipay (unpaid). */
	@Test
	public void signUpCardDetailsThenPaymentLeftUnpaid() throws Exception {
		Activity home = logInAs("13800000001", "123456", false);
		// turned at the card step first: the step is made again
		MatchHostActivity host = Robolectric.buildActivity(MatchHostActivity.class, openMatch(home)).setup().recreate().get();
		// Each row holds a card number, a password and the toast that refuses them.
		String[][] refused = { { "", "111111", "考号不能为空" }, { "C2026001", "", "密码不能为空" },
				{ "C2026001", "999999", "参赛证号或密码错误" }, { "C2026002", "222222", "该参赛证已被使用" } };
		for (String[] c : refused) {
			// Cleared so each row's wait matches only the toast that its own click produces.
			ShadowToast.reset();
			setText(host, R.id.et_account, c[0]);
			setText(host, R.id.et_password, c[1]);
			host.findViewById(R.id.btn_complete).performClick();
			toast(c[2]);
		}
		setText(host, R.id.et_account, "C2026001");
		setText(host, R.id.et_password, "111111");
		host.findViewById(R.id.btn_complete).performClick();
		// The card is checked with the server, so the test waits for the details step to replace
		// the card step.
		waitFor(() -> shown(host) instanceof MatchInformationFragment);
		assertEquals("考点：武昌区楚才小学考点", text(host, R.id.tv_address));

		setText(host, R.id.et_name, "张小明");
		host.findViewById(R.id.btn_complete).performClick();
		// A name alone is refused because no district has been picked yet.
		toast("区不能为空");
		host.findViewById(R.id.tv_school_zoom).performClick();
		assertEquals("武昌区", pickPop(host, 1)); // 江岸区, 武昌区, 其他
		assertEquals("楚才小学", pickPop(host, 1)); // the school picker follows: 水果湖小学, 楚才小学, 其他
		host.findViewById(R.id.tv_grade).performClick();
		// Row 2 of the grade picker, stored on the server as 三年级.
		pickPop(host, 2);
		host.findViewById(R.id.tv_class).performClick();
		// Row 0 of the class picker, stored as 1班.
		pickPop(host, 0);
		setText(host, R.id.et_parent_name, "张爸爸");
		// The parent phone is filled in with the logged-in account's number.
		assertEquals("13800000001", text(host, R.id.et_parent_tel));
		host.findViewById(R.id.btn_complete).performClick();
		waitFor(() -> shown(host) instanceof MatchPaymentFragment);
		assertEquals("订单金额：50元", text(host, R.id.tv_cost));
		assertEquals("学校：武昌区楚才小学", text(host, R.id.tv_school));

		ShadowToast.reset();
		host.findViewById(R.id.layout_zfb).performClick();
		// Without PayTask.answerPaidForTest the payment does not report paid, so the host shows
		// the failure toast and stays open.
		toast("支付失败,请到“个人中心”查看订单");
		assertFalse(host.isFinishing());
		JSONObject signup = Server.get().state().find("signups", "cardcode", "C2026001");
		// The sign-up keeps the details entered above and state "1" while unpaid.
		assertEquals("1", signup.getString("state"));
		assertEquals("三年级", signup.getString("grade"));
		assertEquals("1班", signup.getString("cls"));
	}

	/** An unpaid sign-up, paid from its page; the paid one shows its receipt, offers the books and navigates. */
	@Test
	public void mySignUpPaidFromItsPageThenReceiptBooksAndNavigation() throws Exception {
		Activity home = logInAs("13800000003", "abc123", false);
		// This account already has a sign-up, so openMatch gives its detail page instead of the
		// host.
		MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, openMatch(home)).setup().get();
		waitFor(() -> "待支付".equals(text(detail, R.id.tv_status)));
		assertEquals("报名回执号：需付款成功后才显示", text(detail, R.id.tv_jyh));
		assertEquals("考点：武昌区楚才小学考点", text(detail, R.id.tv_address));
		assertEquals("考试时间：2027-05-16 09:00", text(detail, R.id.tv_datetime));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.btn_other).getVisibility());
		assertEquals("去支付", text(detail, R.id.btn_complete));

		detail.findViewById(R.id.btn_complete).performClick();
		Intent toPay = shadowOf(detail).getNextStartedActivity();
		// Step 2 opens the host at the payment step.
		assertEquals(2, toPay.getIntExtra("step", 0));
		// turned at the payment step: the step is made again with its order
		MatchHostActivity host = Robolectric.buildActivity(MatchHostActivity.class, toPay).setup().recreate().get();
		assertTrue(shown(host) instanceof MatchPaymentFragment);
		assertEquals("订单金额：50元", text(host, R.id.tv_cost));
		// Makes the next payment report success, so the host finishes and opens the sign-up's page
		// again.
		PayTask.answerPaidForTest();
		host.findViewById(R.id.layout_zfb).performClick();
		waitFor(host::isFinishing);
		Intent after = shadowOf(host).getNextStartedActivity();
		assertEquals(MatchDetailActivity.class.getName(), after.getComponent().getClassName());

		MatchDetailActivity paid = Robolectric.buildActivity(MatchDetailActivity.class, after).setup().get();
		waitFor(() -> "报名成功".equals(text(paid, R.id.tv_status)));
		// The receipt number appears only once the sign-up is paid.
		assertEquals("报名回执号：2026000002", text(paid, R.id.tv_jyh));
		// After payment the second button is hidden and the main button leads to the book shop.
		assertEquals(View.GONE, paid.findViewById(R.id.btn_other).getVisibility());
		paid.findViewById(R.id.btn_complete).performClick();
		ShopBookShopActivity books = Robolectric.buildActivity(ShopBookShopActivity.class, shadowOf(paid).getNextStartedActivity()).setup().get();
		assertEquals("书城", text(books, R.id.title_txt));
		books.findViewById(R.id.btn_back).performClick();
		assertTrue(books.isFinishing());

		// navigation starts from where the phone is (the location stand-in's fix), not from 0,0
		paid.findViewById(R.id.tv_address).performClick();
		toast("没有安装地图应用，无法导航");
		// lat and lon are private fields, read by reflection and compared within 1e-6.
		assertEquals(30.5928, (double) ReflectionHelpers.getField(paid, "lat"), 1e-6);
		assertEquals(114.3055, (double) ReflectionHelpers.getField(paid, "lon"), 1e-6);
	}

	/** An incomplete sign-up is finished from its page or deleted (cancel keeps it). */
	@Test
	public void incompleteSignUpGoesBackToDetailsOrIsDeleted() throws Exception {
		// This user's sign-up lacks its details, so the detail page offers to complete them.
		Activity home = logInAs("13800000004", "123456", true);
		MatchDetailActivity detail = Robolectric.buildActivity(MatchDetailActivity.class, openMatch(home)).setup().get();
		waitFor(() -> "待完善报名信息".equals(text(detail, R.id.tv_status)));
		assertEquals("去完善报名信息", text(detail, R.id.btn_complete));
		detail.findViewById(R.id.btn_complete).performClick();
		Intent toDetails = shadowOf(detail).getNextStartedActivity();
		// Step 1 opens the host at the details step, filled from the sign-up.
		assertEquals(1, toDetails.getIntExtra("step", 0));
		// turned at the details step: the step is made again with the sign-up
		MatchHostActivity host = Robolectric.buildActivity(MatchHostActivity.class, toDetails).setup().recreate().get();
		assertEquals("考点：江岸区育才中学考点", text(host, R.id.tv_address));

		detail.findViewById(R.id.btn_other).performClick();
		// Cancelling the confirm dialog keeps both the sign-up and the page.
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_cancel).performClick();
		assertFalse(detail.isFinishing());
		detail.findViewById(R.id.btn_other).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		waitFor(detail::isFinishing);
		// Confirming deletes the sign-up on the server and closes the page.
		assertNull(Server.get().state().find("signups", "uid", "4"));
		// With the sign-up gone, the banner starts a new sign-up again.
		assertEquals(MatchHostActivity.class.getName(), openMatch(home).getComponent().getClassName());
	}

	/** All my sign-ups; a row opens its page; none shows the sign-up link. */
	@Test
	public void allMySignUpsListedRowOpensDetail() throws Exception {
		logInAs("13800000003", "abc123", false);
		MatchListActivity list = Robolectric.buildActivity(MatchListActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) list.findViewById(R.id.listview)).getRefreshableView();
		// The pull-to-refresh list wraps its adapter to add header rows, so the test reads rows
		// from the inner adapter.
		ListAdapter rows = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
		waitFor(() -> rows.getCount() == 2);
		View row = rows.getView(1, null, lv);
		assertEquals("李小军  C2026003", ((TextView) row.findViewById(R.id.tv_name)).getText().toString());
		// Click positions count the header rows, so the inner index 1 is shifted by
		// getHeaderViewsCount().
		lv.performItemClick(row, 1 + lv.getHeaderViewsCount(), 1);
		Intent open = shadowOf(list).getNextStartedActivity();
		assertEquals("2", ((MatchInfo) open.getSerializableExtra("info")).getId());

		logInAs("13800000002", "123456", true);
		MatchListActivity none = Robolectric.buildActivity(MatchListActivity.class).setup().get();
		ListView empty = ((PullToRefreshListView) none.findViewById(R.id.listview)).getRefreshableView();
		// This account has no sign-ups, so the list shows its empty view instead of rows.
		waitFor(() -> empty.getEmptyView().getVisibility() == View.VISIBLE);
		((ViewGroup) empty.getEmptyView()).getChildAt(0).performClick(); // 赶紧去报名吧！
		assertEquals(MatchHostActivity.class.getName(), shadowOf(none).getNextStartedActivity().getComponent().getClassName());
	}

	/** A school that is not listed ("其他") is typed in: up to 20 characters, as the form asks. */
	@Test
	public void otherSchoolTypedInUpToTwentyCharacters() throws Exception {
		Activity home = logInAs("13800000001", "123456", false);
		// A sign-up with a district but no school, opened at step 1 so the school picker starts
		// straight away.
		MatchInfo info = new MatchInfo();
		info.setZone("武昌区");
		info.setSchool("");
		Intent intent = new Intent(home, MatchHostActivity.class).putExtra("step", 1).putExtra("info", info);
		MatchHostActivity host = Robolectric.buildActivity(MatchHostActivity.class, intent).setup().get();
		host.findViewById(R.id.tv_school_name).performClick();
		pickPop(host, 2); // 其他: the free text editor opens
		Intent started = shadowOf(host).getNextStartedActivity();
		UniversalEditPopActvity edit = Robolectric.buildActivity(UniversalEditPopActvity.class, started).setup().get();
		String name = "武汉市武昌区楚才实验小学分校";
		// The base name has 14 characters, so adding 7 gives 21, one over the limit of 20.
		setText(edit, R.id.edit_content, name + "一二三四五六七");
		edit.findViewById(R.id.tv_define).performClick();
		toast("输入内容不能超过20个字。");
		setText(edit, R.id.edit_content, name);
		edit.findViewById(R.id.tv_define).performClick();
		// Hands the editor's result to the host, as the system would when the editor closes.
		shadowOf(host).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
		assertEquals(name, text(host, R.id.tv_school_name));
	}

	/** What the home page's competition banner does: prepare, then the user's sign-up page or a new sign-up. */
	static Intent openMatch(final Activity from) throws Exception {
		final Intent[] opened = new Intent[1];
		MatchRequest.doPrepare(new SchoolDao().getUpdateTime(), GetCompCfg.getYear(), new ResponseHandler() {
			public void handleResponse(Object data) {
				String id = ((JSONObject) data).optString("signupid");
				if (id.isEmpty()) {
					opened[0] = new Intent(from, MatchHostActivity.class);
				} else {
					MatchInfo info = new MatchInfo();
					info.setId(id);
					opened[0] = new Intent(from, MatchDetailActivity.class).putExtra("info", info);
				}
			}
		}, from, new HttpSetting(false));
		waitFor(() -> opened[0] != null);
		return opened[0];
	}

	/** Runs the list picker that host has just started, taps row pos, hands the answer back and gives the value. */
	static String pickPop(Activity host, int pos) {
		// Each call takes the next started intent, so calls must follow the order in which the
		// host starts its pickers.
		Intent started = shadowOf(host).getNextStartedActivity();
		UniversalListPopActvity list = Robolectric.buildActivity(UniversalListPopActvity.class, started).setup().get();
		ListView lv = (ListView) list.findViewById(R.id.listview);
		// getChildAt needs the row at pos to be laid out on screen; the position and id passed are
		// both pos.
		lv.performItemClick(lv.getChildAt(pos), pos, pos);
		shadowOf(host).receiveResult(started, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		// Runs the host's pending main-thread work, which can start the next picker, such as the
		// school list after a district.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(list).getResultIntent().getStringExtra("value");
	}

	public static void toast(String text) throws Exception {
		// Waits until the latest toast has exactly this text; earlier toasts are not cleared.
		waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	static Fragment shown(MatchHostActivity host) {
		// The fragment currently in the container that the host swaps between steps.
		return host.getSupportFragmentManager().findFragmentById(R.id.details);
	}
}
