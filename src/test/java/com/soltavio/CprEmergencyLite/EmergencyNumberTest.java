/*
 * Tests the emergencynumber screen: its country list and saved-row mark, the change-number dialog,
 * the tabs, the menu and the ad area. Each helper builds what it reads afresh. row asks the
 * adapter for a new view, dialed starts a SwipeActivity and presses call, and change drives the
 * dialog. A value stored through one activity is checked by building another, so stored data, not
 * views, carries over within a test.
 */
package com.soltavio.CprEmergencyLite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EmergencyNumberTest {

	/**
	 * Each call builds a new activity through create, start and resume, so a second call sees only
	 * what the first one stored.
	 */
	private static emergencynumber start() {
		return Robolectric.buildActivity(emergencynumber.class).setup().get();
	}

	/**
	 * Passes no view to recycle, so the adapter binds a new row for that position; the holder is
	 * read back from the row's tag.
	 */
	private static emergencynumber.EfficientAdapter.ViewHolder row(emergencynumber activity, int position) {
		ListView list = (ListView) activity.findViewById(R.id.main_list_taxilist);
		View row = list.getAdapter().getView(position, null, list);
		return (emergencynumber.EfficientAdapter.ViewHolder) row.getTag();
	}

	/**
	 * Joins the country label, a space and the call intent's data URI, e.g. "Argentina tel:107".
	 */
	private static String dialed() throws InterruptedException {
		SwipeActivity swipe = SwipeActivityTest.start();
		swipe.findViewById(R.id.btn_call).performClick();
		return ((TextView) swipe.findViewById(R.id.tv_country)).getText() + " " + shadowOf(swipe).getNextStartedActivity().getDataString();
	}

	/**
	 * Types the number into the dialog and presses the given button; both change and cancel must
	 * close the dialog.
	 */
	private static void change(emergencynumber activity, int position, String number, int button) {
		row(activity, position).change.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_et_changevalue)).setText(number);
		dialog.findViewById(button).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void listMarksTheSavedRowAndATapSavesAnother() throws Exception {
		emergencynumber activity = start();
		ListView list = (ListView) activity.findViewById(R.id.main_list_taxilist);
		// The list holds 32 rows with Argentina first at 107; at start row 0 is unmarked and row
		// 31 is marked.
		assertEquals(32, list.getAdapter().getCount());
		assertEquals("Argentina", row(activity, 0).tvtitle.getText().toString());
		assertEquals("107", row(activity, 0).tvnumber.getText().toString());
		assertEquals(View.INVISIBLE, row(activity, 0).chacked.getVisibility());
		assertEquals(View.VISIBLE, row(activity, 31).chacked.getVisibility());

		// Tapping row 0 saves it as the call entry, so SwipeActivity then dials Argentina and a
		// freshly built list marks row 0.
		list.performItemClick(null, 0, 0);
		assertEquals("Argentina tel:107", dialed());
		assertEquals(View.VISIBLE, row(start(), 0).chacked.getVisibility());
	}

	@Test
	public void changeStoresTheNumberAndCancelKeepsIt() throws Exception {
		emergencynumber activity = start();
		// A valid number on row 31 shows at once; a cancelled "555" on row 0 leaves 107.
		change(activity, 31, "112", R.id.custom_btn_change);
		assertEquals("112", row(activity, 31).tvnumber.getText().toString());
		change(activity, 0, "555", R.id.custom_btn_cancel);
		assertEquals("107", row(activity, 0).tvnumber.getText().toString());
		row(activity, 0).change.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.custom_et_changevalue)).setText("1a");
		dialog.findViewById(R.id.custom_btn_change).performClick();
		assertTrue(dialog.isShowing());
		assertEquals("107", row(start(), 0).tvnumber.getText().toString());
		assertEquals("112", row(start(), 31).tvnumber.getText().toString());

		((ListView) activity.findViewById(R.id.main_list_taxilist)).performItemClick(null, 31, 31);
		assertEquals("United States tel:112", dialed());
	}

	@Test
	public void tabsSwitchScreens() throws Exception {
		SwipeActivity swipe = SwipeActivityTest.start();
		// Each tab starts the other screen and finishes the current one; back on this screen also
		// goes to SwipeActivity.
		swipe.findViewById(R.id.main_btn_setting).performClick();
		assertEquals(emergencynumber.class.getName(), shadowOf(swipe).getNextStartedActivity().getComponent().getClassName());
		assertTrue(swipe.isFinishing());

		emergencynumber activity = start();
		activity.findViewById(R.id.main_btn_cprstep).performClick();
		assertEquals(SwipeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		activity = start();
		activity.onBackPressed();
		assertEquals(SwipeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void menuAndAdArea() throws Exception {
		emergencynumber activity = start();
		// Menu item 1 opens Aboutus with data "sub", where SwipeActivity sends "main"; item 2
		// posts to the feed, confirmed by its log line.
		assertTrue(((ViewGroup) activity.findViewById(R.id.emergency_admob)).getChildAt(0) instanceof AdView);
		shadowOf(activity).clickMenuItem(1);
		Intent about = shadowOf(activity).getNextStartedActivity();
		assertEquals(Aboutus.class.getName(), about.getComponent().getClassName());
		assertEquals("sub", about.getStringExtra("data"));
		shadowOf(activity).clickMenuItem(2);
		assertEquals("Image link submitted.", SwipeActivityTest.facebookLog());
	}
}
