package com.jaltatra.ccy.business.sys.view.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.jaltatra.ccy.R;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.Server;

/** Jobs of the screens that the home page's tiles open. */
@RunWith(RobolectricTestRunner.class)
public class HomeTilesTest {

	@Before
	public void startServer() throws Exception {
		Server.start();
	}

	@Test
	public void chuCaiSchoolPageDialsASchoolAndLeadsBackToTheApp() throws Exception {
		ChuCaiSchoolActivity school = Robolectric.buildActivity(ChuCaiSchoolActivity.class).setup().get();
		WebView web = (WebView) school.findViewById(R.id.wv_main);
		List<String> links = links(shadowOf(web).getLastLoadedUrl());
		assertEquals("[app:backToApp, tel:02788000001, tel:02788000002]", links.toString());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(2));
		Intent dial = shadowOf(school).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, dial.getAction());
		assertEquals("tel:02788000002", dial.getDataString());

		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, links.get(0));
		assertTrue(school.isFinishing());
	}

	/** The links of the page that the stand-in server serves at url. */
	static List<String> links(String url) throws Exception {
		try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
			Matcher m = Pattern.compile("href=\"([^\"]*)\"").matcher(s.useDelimiter("\\A").next());
			List<String> links = new ArrayList<String>();
			while (m.find()) {
				links.add(m.group(1));
			}
			return links;
		}
	}
}
