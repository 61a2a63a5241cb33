/*
 * Runs the app from its launcher activity against the local Server and follows the screens it
 * opens by itself. For each activity, and for each new dialog shown meanwhile, it lays the view
 * tree out at 480×800, prints the visible texts and writes a PNG. The walk ends when a screen
 * starts nothing within its wait, or after ten screens. Then the server is stopped.
 */
package com.jaltatra.ccy;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaltatra.ccy.business.sys.view.activity.LauncherActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import server.Server;

/**
 * The start: the host's part. Starts the stand-in server, brings the app up as Android does
 * (BaseApplication, then LauncherActivity), follows each activity that gets started and, for each
 * screen reached, prints its activity and texts and saves a screenshot under target/screens/.
 * Run by the README's start command; not a test (no *Test name, so `mvn test` skips it).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Server.start();
		Activity screen = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Dialog shown = null;
		// n numbers the screens; a dialog is saved under the number of the screen it appeared on.
		for (int n = 1; screen != null && n <= 10; n++) {
			show(n, screen);
			Activity next = null;
			// Up to 100 rounds of 100 ms of main-looper time, so each screen gets about 10 s of
			// simulated time to start the next one.
			for (int i = 0; i < 100 && next == null; i++) {
				shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
				Dialog d = ShadowDialog.getLatestDialog();
				// shown remembers the last dialog saved, so the same dialog is not captured again
				// in later rounds.
				if (d != null && d != shown && d.isShowing()) {
					shown = d;
					show(n, d.getWindow().getDecorView(), d.getClass().getSimpleName());
				}
				Intent started = shadowOf(screen).getNextStartedActivity();
				if (started != null) {
					next = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName())
							.asSubclass(Activity.class), started).setup().get();
				} else {
					// Real time passes only when nothing was started, giving work on other threads
					// time to post its results.
					Thread.sleep(20);
				}
			}
			screen = next;
		}
		Server.get().stop();
	}

	private static void show(int n, Activity a) throws Exception {
		show(n, a.getWindow().getDecorView(), a.getClass().getSimpleName());
	}

	private static void show(int n, View root, String name) throws Exception {
		// Exact specs force the same 480×800 size for activities and dialogs, matching the bitmap
		// drawn below.
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		List<String> texts = new ArrayList<String>();
		texts(root, texts);
		System.out.println("[start] screen " + n + ": " + name + " " + texts);
		Bitmap bmp = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bmp));
		File dir = new File("target/screens");
		dir.mkdirs();
		// Files are named like 3-LoginActivity.png; a later run overwrites files with the same
		// name.
		FileOutputStream out = new FileOutputStream(new File(dir, n + "-" + name + ".png"));
		bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	private static void texts(View v, List<String> out) {
		// INVISIBLE and GONE subtrees are skipped entirely, so hidden texts are not reported.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Depth-first, so texts come in view-tree order; empty TextViews are left out.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			out.add(((TextView) v).getText().toString());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}
}
