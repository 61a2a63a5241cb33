package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.jaltatra.ccy.R;
import com.jaltatra.ccy.core.Constants;
import com.jaltatra.ccy.core.imageView.PhotoViewPagerActivity;
import com.jaltatra.ccy.core.util.SPUtil;
import com.jaltatra.ccy.core.widget.pinchimageview.withviewpager.PagerActivity;

import java.io.File;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs: find papers by card number, list them, pay for one, open a paid one or see it is not on sale; the paper carousel. */
@RunWith(RobolectricTestRunner.class)
public class CompetitionPaperTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	/** The session of a logged-in user, as LoginActivity leaves it. */
	static void loggedIn(String userId, String mobile) {
		SPUtil.putString(Constants.SP_LOGIN_EMPLOYEEID, userId);
		SPUtil.putString(Constants.SP_LOGIN_ACCOUNT, mobile);
	}

	static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent started = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), started.getComponent().getClassName());
		return Robolectric.buildActivity(type, started).setup().get();
	}

	static PagerSearchActivity search(String card) {
		PagerSearchActivity search = Robolectric.buildActivity(PagerSearchActivity.class).setup().get();
		((TextView) search.findViewById(R.id.et_query)).setText(card);
		search.findViewById(R.id.btn_query).performClick();
		return search;
	}

	@Test
	public void paidPaperFoundByCardOpensPagesAndSavesOne() throws Exception {
		loggedIn("3", "13800000003");
		PagerSearchActivity search = search("3040051");
		waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
		CompetitionResultActivity result = next(search, CompetitionResultActivity.class);
		LinearLayout rows = (LinearLayout) result.findViewById(R.id.ll_container);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals("李小红", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
		assertTrue(((TextView) result.findViewById(R.id.tv_tip)).getText().toString().contains("需付5元"));

		rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
		PagerActivity pager = next(result, PagerActivity.class);
		ViewPager vp = (ViewPager) pager.findViewById(R.id.pager);
		waitFor(() -> vp.getAdapter() != null && vp.getChildCount() > 0);
		assertEquals(2, vp.getAdapter().getCount());

		File dir = new File(Environment.getExternalStorageDirectory(), "ccy");
		vp.getChildAt(0).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_button_ok).performClick();
		assertEquals(1, dir.listFiles().length);

		pager.findViewById(R.id.layout_other).performClick();
		CrowdFundingActivity crowd = next(pager, CrowdFundingActivity.class);
		assertEquals("http://www.server.example:8082/ServerBase//business/crowdfunding.jsp?uid=3",
				shadowOf((android.webkit.WebView) crowd.findViewById(R.id.webview)).getLastLoadedUrl());
	}

	@Test
	public void unpaidPapersPayOrNotOnSaleAndBadCardRefused() throws Exception {
		loggedIn("1", "13800000001");
		PagerSearchActivity search = search("30400a");
		assertEquals("参赛证号格式错误", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(search).getNextStartedActivity());
		((TextView) search.findViewById(R.id.et_query)).setText("3049999");
		search.findViewById(R.id.btn_query).performClick();
		waitFor(() -> search.findViewById(R.id.ll_noresult).getVisibility() == View.VISIBLE);

		Intent card = new Intent().putExtra("compotitionCard", "3040050");
		CompetitionResultActivity result = Robolectric.buildActivity(CompetitionResultActivity.class, card).setup().get();
		LinearLayout rows = (LinearLayout) result.findViewById(R.id.ll_container);
		waitFor(() -> rows.getChildCount() == 2);
		// the second paper is not on sale
		rows.getChildAt(1).findViewById(R.id.tv_check).performClick();
		assertEquals(CompetitionNoPaperActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());

		// Alipay's stand-in answers unpaid: the order waits, the paper stays closed
		rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
		waitFor(() -> ShadowToast.getTextOfLatestToast() != null && ShadowToast.getTextOfLatestToast().startsWith("支付"));
		JSONObject order = Server.get().state().find("paperOrders", "pagerid", "1");
		assertEquals("0", order.getString("status"));

		PayTask.answerPaidForTest();
		rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
		waitFor(() -> "1".equals(Server.get().state().find("paperOrders", "pagerid", "1").optString("status")));
		waitFor(() -> rows.getChildCount() == 2 && shadowOf(((ImageView) rows.getChildAt(0).findViewById(R.id.iv_ispay))
				.getDrawable()).getCreatedFromResId() == R.drawable.icon_paid);
		rows.getChildAt(0).findViewById(R.id.tv_check).performClick();
		assertEquals(PagerActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void myPapersListOnlyThePaidOnes() throws Exception {
		loggedIn("1", "13800000001");
		PagerSearchActivity search = Robolectric.buildActivity(PagerSearchActivity.class).setup().get();
		search.findViewById(R.id.layout_other).performClick();
		CompetitionResultActivity mine = next(search, CompetitionResultActivity.class);
		waitFor(() -> mine.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
		assertEquals("很遗憾，您暂时没有已查阅的试卷记录", ((TextView) mine.findViewById(R.id.tv_warn)).getText().toString());

		loggedIn("3", "13800000003");
		CompetitionResultActivity hers = Robolectric.buildActivity(CompetitionResultActivity.class, new Intent().putExtra("from", 1)).setup().get();
		LinearLayout rows = (LinearLayout) hers.findViewById(R.id.ll_container);
		waitFor(() -> rows.getChildCount() == 1);
		assertEquals(View.GONE, hers.findViewById(R.id.ll_tip).getVisibility());
	}

	@Test
	public void carouselSwitchesByItselfAndOpensTheGallery() throws Exception {
		loggedIn("3", "13800000003");
		CompetitionPaperActivity paper = Robolectric.buildActivity(CompetitionPaperActivity.class,
				new Intent().putExtra("signupid", "3")).setup().get();
		ViewPager vp = (ViewPager) paper.findViewById(R.id.image_vp);
		waitFor(() -> vp.getAdapter() != null);
		assertEquals(2, ((LinearLayout) paper.findViewById(R.id.dot_layout)).getChildCount());
		waitFor(() -> vp.getCurrentItem() == 1);

		vp.getChildAt(0).performClick();
		PhotoViewPagerActivity gallery = next(paper, PhotoViewPagerActivity.class);
		ViewPager photos = (ViewPager) gallery.findViewById(R.id.vp_photo);
		assertEquals(2, photos.getAdapter().getCount());
		assertEquals("http://www.paper-host.example:8082/pagerpath/2024/3040051/1.png",
				gallery.getIntent().getStringArrayListExtra("piclist").get(0));
	}
}
