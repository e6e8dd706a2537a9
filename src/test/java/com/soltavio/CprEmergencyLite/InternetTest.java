/*
 * Tests the Internet helper: checkConnection against the emulated connectivity state, and
 * Show_message shown over a Register screen.
 */
package com.soltavio.CprEmergencyLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class InternetTest {

	@Test
	public void checkConnectionSeesWifiWithoutMobileData() {
		Context context = RuntimeEnvironment.getApplication();
		// Mobile data is set to disconnected first, so the true result shows that a connected
		// Wi-Fi network alone is enough.
		RegisterTest.setOnline(false);
		ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		assertTrue(Internet.checkConnection(context));
	}

	@Test
	public void showMessageShowsAOneButtonDialog() {
		// Register is built only to give the dialog an activity to show in; the test reads back
		// its message and the positive button's label.
		Register activity = Robolectric.buildActivity(Register.class).setup().get();
		Internet.Show_message("Number saved", activity, "OK");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Number saved", shadowOf(dialog).getMessage());
		assertEquals("OK", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
	}
}
