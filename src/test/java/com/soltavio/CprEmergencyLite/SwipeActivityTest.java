package com.soltavio.CprEmergencyLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.google.ads.AdView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class SwipeActivityTest {

	/** Starts SwipeActivity, lays it out, then runs its AdsSys task on a background thread. */
	static SwipeActivity start() throws InterruptedException {
		// Work given to AsyncTask is collected here instead of run; tasks.get(0) throws if setup
		// queued none.
		final List<Runnable> tasks = new ArrayList<Runnable>();
		ShadowPausedAsyncTask.overrideExecutor(tasks::add);
		SwipeActivity activity = Robolectric.buildActivity(SwipeActivity.class).setup().get();
		// The first idle runs main-thread work left by setup, and join waits for the task's own
		// thread. The second idle delivers what the task posted back to the main thread.
		shadowOf(Looper.getMainLooper()).idle();
		Thread worker = new Thread(tasks.get(0));
		worker.start();
		worker.join();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	/**
	 * Sends down, one move at the midpoint, and up over 100 ms, from (x1, y1) to (x2, y2).
	 */
	private static void fling(Activity activity, float x1, float x2, float y1, float y2) {
		long t = SystemClock.uptimeMillis();
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x1 + x2) / 2, (y1 + y2) / 2, 0));
		activity.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
	}

	/**
	 * Returns "norate" when "rate" has never been written.
	 */
	private static String rate() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("todo", Context.MODE_PRIVATE).getString("rate", "norate");
	}

	@Test
	public void flingsTurnTheStepPages() throws Exception {
		SwipeActivity activity = start();
		ViewFlipper flipper = (ViewFlipper) activity.findViewById(R.id.flipper);
		// A 300-pixel leftward fling shows page 1 and a rightward one returns to page 0. The same
		// horizontal distance with a 300-pixel vertical drop turns no page.
		fling(activity, 400, 100, 300, 300);
		assertEquals(1, flipper.getDisplayedChild());
		fling(activity, 100, 400, 300, 300);
		assertEquals(0, flipper.getDisplayedChild());
		fling(activity, 400, 100, 100, 400);
		assertEquals(0, flipper.getDisplayedChild());
	}

	@Test
	public void callDialsTheSavedCountry() throws Exception {
		SwipeActivity activity = start();
		// Fresh data saves United States at 911, so call fires ACTION_CALL with tel:911.
		assertEquals("United States", ((TextView) activity.findViewById(R.id.tv_country)).getText().toString());
		activity.findViewById(R.id.btn_call).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:911", call.getDataString());
	}

	/** Waits for the feed post, which runs on its own thread, and returns its log line. */
	static String facebookLog() throws InterruptedException {
		// Polls up to 500 times at 10 ms, about five seconds; get(0) throws if no line arrived by
		// then.
		for (int i = 0; i < 500 && ShadowLog.getLogsForTag("Facebook").isEmpty(); i++) {
			Thread.sleep(10);
		}
		return ShadowLog.getLogsForTag("Facebook").get(0).msg;
	}

	@Test
	public void neverEndsTheRatingPrompt() throws Exception {
		// Targets from N on refuse world-readable and world-writeable preferences.
		RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N;
		SwipeActivity activity = start();
		// The first back press stores "1" and shows the prompt instead of finishing; "never"
		// stores "never" and finishes.
		activity.onBackPressed();
		assertEquals("1", rate());
		assertFalse(activity.isFinishing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_never).performClick();
		assertEquals("never", rate());
		assertTrue(activity.isFinishing());

		// Once "never" is stored, back finishes at once and adds no shown dialog.
		SwipeActivity later = start();
		int shown = ShadowDialog.getShownDialogs().size();
		later.onBackPressed();
		assertTrue(later.isFinishing());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void laterCountsBackPressesToTheNextPrompt() throws Exception {
		SwipeActivity activity = start();
		activity.onBackPressed();
		// "Later" stores "2" and finishes. The next back counts to "3" with no prompt. The one
		// after wraps to "1" and shows the prompt again without finishing.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ratelater).performClick();
		assertEquals("2", rate());
		assertTrue(activity.isFinishing());

		SwipeActivity second = start();
		int shown = ShadowDialog.getShownDialogs().size();
		second.onBackPressed();
		assertEquals("3", rate());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
		SwipeActivity third = start();
		third.onBackPressed();
		assertEquals("1", rate());
		assertFalse(third.isFinishing());
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void rateNowOpensTheMarket() throws Exception {
		SwipeActivity activity = start();
		activity.onBackPressed();
		// "Rate now" stores "complete" and opens the market details URI for the app's package.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_ratenow).performClick();
		assertEquals("complete", rate());
		assertEquals("market://details?id=com.soltavio.CprEmergencyLite",
				shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void campaignBannerAndItsTap() throws Exception {
		// The server serves the stubs/MobiAd files only while start() runs the AdsSys task;
		// finally stops it even when start() fails.
		StandInServer server = StandInServer.start();
		SwipeActivity activity;
		try {
			activity = start();
		} finally {
			server.stop();
		}
		ViewGroup admob = (ViewGroup) activity.findViewById(R.id.main_admob);
		assertTrue(admob.getChildAt(0) instanceof AdView);
		// The ad area gets a background only when the campaign files were fetched.
		assertNotNull(admob.getBackground());
		// The tap itself reads nothing from the network.
		admob.performClick();
		// The tap opens the market page that the campaign names.
		assertEquals("market://details?id=com.example.firstaid", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void adAreaWithoutCampaignServer() throws Exception {
		ViewGroup admob = (ViewGroup) start().findViewById(R.id.main_admob);
		assertTrue(admob.getChildAt(0) instanceof AdView);
		// With no server the AdView is still added, but no background is set.
		assertEquals(null, admob.getBackground());
	}

	@Test
	public void aboutMenuOpensAboutus() throws Exception {
		SwipeActivity activity = start();
		// Menu item 1 sends "main" as data, and the Aboutus built from that intent loads the
		// bundled page.
		shadowOf(activity).clickMenuItem(1);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals("main", about.getStringExtra("data"));
		Aboutus page = Robolectric.buildActivity(Aboutus.class, about).setup().get();
		WebView webview = (WebView) page.findViewById(R.id.about_webview);
		assertEquals("file:///android_asset/aboutus.html", shadowOf(webview).getLastLoadedUrl());
	}

	@Test
	public void facebookMenuPostsTheFeedEntry() throws Exception {
		shadowOf(start()).clickMenuItem(2);
		assertEquals("Image link submitted.", facebookLog());
	}
}
