/*
 * Tests the Register screen: input checks, the offline case, a full registration against
 * StandInServer, a post with no server, and skip. The register helper fills the three fields and
 * presses register. Tests then read the latest dialog as "title|message" and the "SHARED" flag in
 * the "SHARED" preferences. StandInServer redirects HTTP by setting JVM proxy properties, and
 * stopServer clears them after each test.
 */
package com.soltavio.CprEmergencyLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import server.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Set only by tests that need the service; stopping it also clears the proxy settings, so a
	 * later test reaches no server.
	 */
	private StandInServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Connected when online is true, disconnected otherwise; InternetTest also uses this to turn
	 * mobile data off.
	 */
	static void setOnline(boolean online) {
		TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(telephony).setDataState(online ? TelephonyManager.DATA_CONNECTED : TelephonyManager.DATA_DISCONNECTED);
	}

	private Register register(String name, String email, String zip) {
		// Every register call passes the "message" extra as true; the skip test builds Register
		// without it.
		Register activity = Robolectric.buildActivity(Register.class, new Intent().putExtra("message", true)).setup().get();
		((EditText) activity.findViewById(R.id.name)).setText(name);
		((EditText) activity.findViewById(R.id.email)).setText(email);
		((EditText) activity.findViewById(R.id.zipcode)).setText(zip);
		activity.findViewById(R.id.register).performClick();
		return activity;
	}

	/**
	 * A dialog with no title reads as "|message", since a null title is joined as an empty string.
	 */
	private static String latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return shadowOf(dialog).getTitle() + "|" + shadowOf(dialog).getMessage();
	}

	/**
	 * Reads false until a registration completes and sets the flag.
	 */
	private static boolean registered() {
		return RuntimeEnvironment.getApplication().getSharedPreferences("SHARED", Context.MODE_PRIVATE)
				.getBoolean("SHARED", false);
	}

	@Test
	public void eachBadInputGetsItsOwnDialogAndSendsNothing() throws Exception {
		server = StandInServer.start();
		setOnline(true);
		// Each bad input gets its own dialog: a blank name, an email with upper-case letters, and
		// a five-digit zip. None of them reaches the server or sets the flag.
		register(" ", "ann@example.com", "123456");
		assertEquals("Details missing|Please fill in your name, email and zip code.", latestDialog());
		register("Ann", "ann@example.COM", "123456");
		assertEquals("Email|Please enter a valid email address.", latestDialog());
		register("Ann", "ann@example.com", "12345");
		assertEquals("Zip code|Please enter a six-digit zip code.", latestDialog());
		assertTrue(server.registrations.isEmpty());
		assertFalse(registered());
	}

	@Test
	public void offlineShowsNoInternetAndSendsNothing() throws Exception {
		server = StandInServer.start();
		setOnline(false);
		Register activity = register("Ann", "ann@example.com", "123456");
		// Offline gives an untitled dialog, sends nothing and starts no next screen.
		assertEquals("|No internet connection.", latestDialog());
		assertTrue(server.registrations.isEmpty());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void registrationReachesTheServiceAndOpensSwipeActivity() throws Exception {
		server = StandInServer.start();
		setOnline(true);
		Register activity = register("Ann Lee", "ann@example.com", "123456");
		assertEquals("Congratulations|Your registration is complete.", latestDialog());
		// After the button press and an idle, the server's record holds name and appname from the
		// query and the zip from the Registration JSON array in the body.
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Ann Lee", server.registrations.get(0).getString("name"));
		assertEquals("CPREmergency", server.registrations.get(0).getString("appname"));
		assertEquals("123456", server.registrations.get(0).getJSONArray("Registration").getJSONObject(0).getString("Zip Code"));
		assertTrue(registered());
		assertEquals(SwipeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		// Once the flag is set, a fresh launch skips Register and opens SwipeActivity.
		assertEquals(SwipeActivity.class.getName(), SplaseScreenTest.launch().getComponent().getClassName());
	}

	@Test
	public void noReplyIsNotCompleted() {
		// No server is started here, so the post gets no reply; the app shows an untitled
		// "Registration not completed" and neither saves the flag nor moves on.
		setOnline(true);
		Register activity = register("Ann", "ann@example.com", "123456");
		assertEquals("|Registration not completed", latestDialog());
		assertFalse(registered());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void skipOpensSwipeActivity() {
		// Skip needs no network and no filled fields.
		Register activity = Robolectric.buildActivity(Register.class).setup().get();
		activity.findViewById(R.id.skip).performClick();
		assertEquals(SwipeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
