/*
 * Logs in as a parent, then drives the older main screen. Tab clicks swap the fragment in the
 * details container. The discovery list fills from the server with group separators, and its rows
 * and the home grid's tiles open their screens. Disabling the account on the server makes the next
 * sync log the user out. page reads the fragment currently shown, and titles flattens the
 * discovery adapter into one string that can be compared. The server row this test changes is
 * restored in finally so later tests see the seeded data.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.contacts.view.fragment.HostContactFragment;
import com.jaltatra.ccy.business.mine.view.fragment.HostMineFragment;
import com.jaltatra.ccy.business.news.view.activity.NewsListActivity;
import com.jaltatra.ccy.business.pubnum.view.activity.PublicMyListActivity;
import com.jaltatra.ccy.business.sys.domain.HostMainConfig;
import com.jaltatra.ccy.business.sys.domain.PublicConfigBean;
import com.jaltatra.ccy.business.sys.view.fragment.HostDiscoveryFragment;
import com.jaltatra.ccy.business.sys.view.fragment.HostHomeFragment;
import com.jaltatra.ccy.business.sys.view.fragment.HostMessageFragment;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.service.SyncService;
import com.jaltatra.ccy.core.util.SPUtil;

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

/** Job: the older main screen: its tabs, the discovery list from the server, the home grid, a forced log-out. */
@RunWith(RobolectricTestRunner.class)
public class MainHostActivityTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	@Test
	public void tabsDiscoveryHomeGridAndForcedLogOut() throws Exception {
		logInAs("13800000001", "123456", false);
		MainHostActivity main = Robolectric.buildActivity(MainHostActivity.class).setup().get();
		// Right after log-in, the message fragment is the first page shown.
		assertTrue(page(main) instanceof HostMessageFragment);

		// discovery: the server's entries in their groups (a hidden one left out), each opening its screen
		main.findViewById(R.id.txt_message).performClick();
		// Idling commits the fragment transaction before page looks it up.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(main) instanceof HostDiscoveryFragment);
		ListView discovery = (ListView) page(main).getView().findViewById(R.id.listview);
		// The rows come from a server reply, so the test waits for them. A hidden entry on the
		// server leaves no row.
		waitFor(() -> titles(discovery).equals("[-, 公众号, 楚才名师评选, -, 楚才资讯, 优秀作文, -, 活动]"));
		// Separator rows are disabled and cannot be tapped.
		assertFalse(discovery.getAdapter().isEnabled(0));
		discovery.performItemClick(null, 1, 0);
		assertEquals(PublicMyListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
		discovery.performItemClick(null, 2, 0); // 楚才名师评选: the promotion page, from the server's candidates
		UniversalWebActivity promote = LoginActivityTest.next(main, UniversalWebActivity.class);
		// The url the web view loaded is fetched straight from the server, to check the candidates
		// and vote counts the page renders.
		String page = LoginActivityTest.fetch(shadowOf((WebView) promote.findViewById(R.id.wv_content)).getLastLoadedUrl());
		assertTrue(page, page.contains("张小明爸爸") && page.contains("王芳 楚才小学 12票"));
		discovery.performItemClick(null, 4, 0);
		Intent news = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
		// Row 4 opens the news list for news class 2.
		assertEquals("2", news.getStringExtra("cls"));

		main.findViewById(R.id.txt_contact).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(main) instanceof HostContactFragment);
		main.findViewById(R.id.txt_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(page(main) instanceof HostMineFragment);

		// the home grid: eight tiles, 楚才资讯 opens its news class
		main.switchFragment(-1);
		shadowOf(Looper.getMainLooper()).idle();
		Fragment home = main.getSupportFragmentManager().findFragmentById(R.id.details_home);
		assertTrue(home instanceof HostHomeFragment);
		GridView grid = (GridView) home.getView().findViewById(R.id.gv_mid);
		assertEquals(8, grid.getAdapter().getCount());
		assertEquals("资讯", ((HostMainConfig) grid.getAdapter().getItem(1)).getTitle());
		// Tile 1 is the news entry and opens the same news class 2 as the discovery row.
		grid.performItemClick(grid.getAdapter().getView(1, null, grid), 1, 0);
		news = shadowOf(main).getNextStartedActivity();
		assertEquals(NewsListActivity.class.getName(), news.getComponent().getClassName());
		assertEquals("2", news.getStringExtra("cls"));

		// the account is disabled on the server: the next background sync logs the user out
		JSONObject user = Server.get().state().find("users", "userId", "1");
		// Disables user row 1 on the server.
		user.put("enabled", "0");
		try {
			// A fresh SyncService run asks the server, finds the account disabled, shows the toast
			// and clears the stored employee id.
			Robolectric.buildService(SyncService.class).create().startCommand(0, 1);
			waitFor(() -> "账号状态异常,请重新登录。".equals(ShadowToast.getTextOfLatestToast()));
			assertEquals("", SPUtil.getString(Constants.SP_LOGIN_EMPLOYEEID));
			// After the forced log-out the screen stays on the mine tab.
			assertTrue(page(main) instanceof HostMineFragment);
		} finally {
			// Restored so other tests can still log in as this user.
			user.put("enabled", "1");
		}
	}

	private static Fragment page(MainHostActivity main) {
		// The fragment held by the details container, which each tab except home replaces.
		return main.getSupportFragmentManager().findFragmentById(R.id.details);
	}

	/** The discovery rows' titles, "-" for a group's separator. */
	private static String titles(ListView list) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			PublicConfigBean b = (PublicConfigBean) list.getAdapter().getItem(i);
			// Separators have no title of their own, so they are written as "-" to keep the group
			// boundaries visible in the compared string.
			out.add(b.isSep() ? "-" : b.getConfig_title());
		}
		return out.toString();
	}
}
