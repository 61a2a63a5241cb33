/*
 * Checks the screens that the home page's tiles open. Web pages are tested by fetching the HTML
 * the server serves, taking its links in order and handing them to the WebView's client through
 * shouldOverrideUrlLoading, as a tap would. The app: and tel: links are expected to become native
 * actions: finishing, dialling or opening the photo popup. The server runs for each test and
 * LoginActivityTest.settle runs after it.
 */
package com.jaltatra.ccy.business.sys.view.activity;

import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.fetch;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.logInAs;
import static com.jaltatra.ccy.business.sys.view.activity.LoginActivityTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.jaltatra.ccy.R;
import com.jaltatra.ccy.business.mine.view.activity.MineChildActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineClassActivity;
import com.jaltatra.ccy.business.mine.view.activity.MineCommentActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.Server;

/** Jobs of the screens that the home page's tiles open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@After
	public void settle() throws Exception {
		LoginActivityTest.settle();
	}

	@Test
	public void chuCaiSchoolPageDialsASchoolAndLeadsBackToTheApp() throws Exception {
		ChuCaiSchoolActivity school = Robolectric.buildActivity(ChuCaiSchoolActivity.class).setup().get();
		WebView web = (WebView) school.findViewById(R.id.wv_main);
		List<String> links = links(shadowOf(web).getLastLoadedUrl());
		assertEquals("[app:backToApp, tel:02788000001, tel:02788000002]", links.toString());

		// The third link is a tel: link, which must become an ACTION_VIEW intent carrying the same
		// number.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(2));
		Intent dial = shadowOf(school).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:02788000002", dial.getDataString());

		// The app:backToApp link closes the page.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(0));
		assertTrue(school.isFinishing());
	}

	@Test
	public void teacherVotePageTakesAnUploadedPhoto() throws Exception {
		logInAs("13800000001", "123456", false);
		SelectionActivity vote = Robolectric.buildActivity(SelectionActivity.class).setup().get();
		WebView web = (WebView) vote.findViewById(R.id.wv_main);
		// The vote page's address is loaded only after the logged-in user is known, so the test
		// waits for it.
		waitFor(() -> shadowOf(web).getLastLoadedUrl() != null);
		String url = shadowOf(web).getLastLoadedUrl();
		assertTrue(url, url.endsWith("/ServerBase/base/vote/vote.jsp?voteId=1&appUserId=1"));
		String page = fetch(url);
		assertTrue(page, page.contains("张小明爸爸") && page.contains("王芳 楚才小学 12票"));

		// External storage is set as mounted before the album link is handled.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:localAlbum");
		assertTrue(vote.mPopupWindow.isShowing());
		vote.mPopupWindow.getContentView().findViewById(R.id.tv_gallery).performClick();
		// Lets the work posted by the gallery click run, so the pick intent is started.
		shadowOf(Looper.getMainLooper()).idle();
		Intent gallery = shadowOf(vote).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		File picked = new File(Environment.getExternalStorageDirectory(), "vote.jpg");
		// A real 300x200 JPEG file is written so the app can read the picked file.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "jpg", picked);
		shadowOf(vote).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
		Intent crop = shadowOf(vote).getNextStartedActivity();
		// The crop output goes to the file named by EXTRA_OUTPUT, and a 200x200 image is written
		// there as the cropped photo.
		File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", cropped);
		// with the network down the upload fails and the page keeps its photo
		Server.get().stop();
		shadowOf(vote).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> "上传图片失败".equals(ShadowToast.getTextOfLatestToast()));
		// No javascript: URL is loaded, so the page is not told of a new photo.
		assertFalse(shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		Server.start();
		// The same crop result is delivered again once the server is back.
		shadowOf(vote).receiveResult(crop, Activity.RESULT_OK, new Intent());
		waitFor(() -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:"));
		// The uploaded image name is the argument of the page's changPhoto call, which must then
		// be readable from the server.
		Matcher name = Pattern.compile("changPhoto\\('([^']*)'\\)").matcher(shadowOf(web).getLastLoadedUrl());
		assertTrue(name.find());
		assertNotNull(ImageIO.read(new URL("http://www.app-host.example:8082/ccy/base/user/" + name.group(1) + ".jpg")));

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "app:backToApp");
		assertTrue(vote.isFinishing());
	}

	@Test
	public void cloudClassHubLeadsToContactsChildrenClassAndComments() throws Exception {
		// Without a login, the children row is hidden and the comment row leads to the login
		// screen.
		CloudClassActivity guest = Robolectric.buildActivity(CloudClassActivity.class).setup().get();
		assertEquals(View.GONE, guest.findViewById(R.id.ll_child).getVisibility());
		guest.findViewById(R.id.ll_command).performClick();
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		logInAs("13800000001", "123456", false);
		CloudClassActivity hub = Robolectric.buildActivity(CloudClassActivity.class).setup().get();
		assertEquals("云课堂", ((TextView) hub.findViewById(R.id.title_txt)).getText().toString());
		// Rows and the activities they open are paired by index.
		int[] rows = { R.id.ll_tel, R.id.ll_child, R.id.ll_class, R.id.ll_command };
		Class<?>[] opens = { HostContactListActivity.class, MineChildActivity.class, MineClassActivity.class, MineCommentActivity.class };
		for (int i = 0; i < rows.length; i++) {
			assertEquals(View.VISIBLE, hub.findViewById(rows[i]).getVisibility());
			hub.findViewById(rows[i]).performClick();
			assertEquals(opens[i].getName(), shadowOf(hub).getNextStartedActivity().getComponent().getClassName());
		}
	}

	/** The links of the page that the stand-in server serves at url. */
	static List<String> links(String url) throws Exception {
		// Only double-quoted href values are taken, in their page order.
		Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(fetch(url));
		List<String> links = new ArrayList<String>();
		while (m.find()) {
			links.add(m.group(1));
		}
		return links;
	}
}
