package com.soltavio.CprEmergencyLite;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.drawable.Drawable;
import android.location.LocationListener;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.facebook.android.Util;
import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;

public class SwipeActivity extends Activity {
	/**
	 * A fling counts as a page swipe only if it moves more than 120 px horizontally, drifts no
	 * more than 250 px vertically and has a horizontal speed above 200 px per second.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	private GestureDetector gestureDetector;
	private View.OnTouchListener gestureListener;

	Button set, cpr;
	private Animation slideLeftIn;
	private Animation slideLeftOut;
	private Animation slideRightIn;
	private Animation slideRightOut;
	private ViewFlipper viewFlipper;
	private RelativeLayout layout;

	private Dialog dialog;
	private Button btnratenow;
	private Button btnratelater;
	private Button btnnever;
	private RatingBar ratingbar;

	private Facebook facebook;
	private AsyncFacebookRunner mAsyncRunner;

	private AdView adView;

	LocationListener locationListener;

	private String call_no;
	private String call_country;
	private int no;
	private String packagename;
	private Button btn_call;
	private database db;
	private TextView tv_country;

	/**
	 * Item ids for the options menu; onOptionsItemSelected switches on them.
	 */
	private final static int about = 1;
	private final static int face = 2;

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);

		tv_country = (TextView) findViewById(R.id.tv_country);
		packagename = this.getApplicationInfo().packageName;
		viewFlipper = (ViewFlipper) this.findViewById(R.id.flipper);

		slideLeftIn = AnimationUtils.loadAnimation(this, R.anim.slide_left_in);
		slideLeftOut = AnimationUtils
				.loadAnimation(this, R.anim.slide_left_out);
		slideRightIn = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_in);
		slideRightOut = AnimationUtils.loadAnimation(this,
				R.anim.slide_right_out);

		cpr = (Button) findViewById(R.id.main_btn_cprstep);
		cpr.setBackgroundResource(R.drawable.cprselected);

		set = (Button) findViewById(R.id.main_btn_setting);
		btn_call = (Button) findViewById(R.id.btn_call);

		// Loads the emergency number. Each row overwrites call_no, the country text and no, so the
		// last row wins; with an empty cursor the loop is skipped and call_no stays null.
		try {
			db = new database(this);
			db.createDatabase();
			db.openDatabase();

			Cursor c = db.getcall_data();
			c.moveToFirst();

			while (!c.isAfterLast()) {

				// Column 1 holds the country label, column 2 the dial string, column 3 an integer
				// stored as text.
				call_no = c.getString(2);
				tv_country.setText(c.getString(1));
				no = Integer.parseInt(c.getString(3));
				c.moveToNext();
			}
			c.close();
			db.close();
		} catch (SQLException e1) {
			e1.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		set.setOnClickListener(new View.OnClickListener() {

			public void onClick(View arg0) {
				Intent i = new Intent(SwipeActivity.this, emergencynumber.class);
				startActivity(i);
				// Closing this activity keeps it from staying under the settings screen.
				finish();
			}
		});

		btn_call.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				Intent callIntent = new Intent(Intent.ACTION_CALL);
				// Uri.encode escapes characters such as spaces or '#' so the whole number survives
				// inside the tel: URI.
				callIntent.setData(Uri.parse("tel:" + Uri.encode(call_no)));
				startActivity(callIntent);
			}
		});

		// Gesture detection
		gestureDetector = new GestureDetector(new MyGestureDetector());
		gestureListener = new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				return gestureDetector.onTouchEvent(event);
			}
		};

		// Runs the ad lookup; its progress dialog covers the screen until onPostExecute.
		new AdsSys().execute();

	}

	void downloadFile(String fileUrl) {
		try {
			URL myFileUrl = new URL(fileUrl);
			// For an http URL, getContent yields an InputStream, which is decoded into a drawable;
			// the second argument is only a source name.
			Drawable d = Drawable.createFromStream(
					(InputStream) myFileUrl.getContent(), "AdBanner.png");
			layout.setBackgroundDrawable(d);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the whole response and keeps only its last line, so a one-line text file returns that
	 * line. An empty body returns "", and a bad URL or I/O failure returns null.
	 */
	public String isSoltavioAds(String strurl) {
		try {
			URL u = new URL(strurl);
			BufferedReader in = new BufferedReader(new InputStreamReader(
					u.openStream()));
			String s = "", str;
			while ((str = in.readLine()) != null) {
				Log.i("data is ", str);
				s = str;
			}
			in.close();
			return s;
		} catch (MalformedURLException e) {
		} catch (IOException e) {
		}
		return null;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, about, 0, "Brightmark").setIcon(
				getResources().getDrawable(R.drawable.astronimg));
		menu.add(0, face, 0, "Facebook").setIcon(
				getResources().getDrawable(R.drawable.facebook));

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {

		case about:
			System.out.println("Current Menu Selected");
			startActivity(new Intent(this, Aboutus.class).putExtra("data",
					"main"));
			return true;

		case face:
			System.out.println("Compass Menu Selected");
			// A new session object is made on every selection, so a session from an earlier tap is
			// not reused.
			facebook = new Facebook("YOUR_FACEBOOK_APP_ID");
			mAsyncRunner = new AsyncFacebookRunner(facebook);
			facebook.authorize(this, new String[] { "publish_stream",
					"friends_birthday", "offline_access" }, -1,
					new Facebook.DialogListener() {

						@Override
						public void onFacebookError(FacebookError e) {

						}

						@Override
						public void onError(DialogError e) {
						}

						@Override
						public void onComplete(Bundle values) {

							Log.e("tag", "Values returned by Bundle ====> "
									+ values.keySet());

							// The feed post is a blocking network call, so it runs off the UI thread.
							new Thread() {
								public void run() {
									// Runs on the new thread, so fbImageSubmit's blocking request
									// never runs on the UI thread.
									fbImageSubmit(facebook, "", "caption",
											"description", "name", "www.google.com");
								}
							}.start();
						}

						@Override
						public void onCancel() {

						}
					});
			return true;

		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Returning true lets the menu show every time it is opened.
		super.onPrepareOptionsMenu(menu);
		return true;
	}

	// Facebook Connect

	private void fbImageSubmit(Facebook fb, String imageurl,
			String caption, String description, String name, String linkurl) {
		// Nothing is posted unless the session is valid, so a failed or cancelled authorization
		// leaves no trace but its callbacks.
		if (fb != null && fb.isSessionValid()) {
			Bundle b = new Bundle();
			// The feed post always carries this fixed picture, description, name and link.
			b.putString(
					"picture",
					"http://www.cprapp.example/MobiAd/AndroidAppIcons/CPR_75.png");
			b.putString("caption", "");
			b.putString(
					"description",
					"CPR EmergencyLite application is the information application, which allows you to treat the patient in emergency situation when doctor is not accessible.Small and easy to understand application with all the required information on how to tips. Application with easy to understand UI and content in form of steps.");
			b.putString("name",
					"Hi Friends, I am using the CPR Emergency app for Android!");
			b.putString("link",
					"https://market.android.com/details?id=com.soltavio.CprEmergencyLite");

			try {
				// This is a blocking network call, made on the thread that the authorize callback
				// starts. Every exception is caught and logged, so a failure only leaves a log line.
				String strRet = fb.request("/me/feed", b, "POST");
				try {
					// The Graph API answers a successful post with JSON holding an "id"; any other
					// body is logged as an error.
					if (!Util.parseJson(strRet).isNull("id")) {
						// Successfully Added to Feed
						Log.i("Facebook", "Image link submitted.");

					} else {
						// Error occurred, could not submit to feed
						Log.e("Facebook", "Error: " + strRet);

					}
				} catch (FacebookError e) {
					// Facebook Error occurred
					Log.e("Facebook", "Error: " + e.getMessage());
				}
			} catch (Exception e) {
				// Means Error Occurred
				Log.e("Facebook", "Error: " + e.getMessage());
			}
		}
	}

	class MyGestureDetector extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			try {
				// Rejects mostly vertical gestures before the horizontal checks run.
				if (Math.abs(e1.getY() - e2.getY()) > SWIPE_MAX_OFF_PATH)
					return false;
				// right to left swipe
				if (e1.getX() - e2.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					SwipeActivity.this.viewFlipper.setInAnimation(slideLeftIn);
					SwipeActivity.this.viewFlipper
							.setOutAnimation(slideLeftOut);
					SwipeActivity.this.viewFlipper.showNext();
				} else if (e2.getX() - e1.getX() > SWIPE_MIN_DISTANCE
						&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
					SwipeActivity.this.viewFlipper
							.setInAnimation(slideRightIn);
					SwipeActivity.this.viewFlipper
							.setOutAnimation(slideRightOut);
					SwipeActivity.this.viewFlipper.showPrevious();
				}
			} catch (Exception e) {
			}
			// Returns false even after flipping, so the fling is not reported as consumed.
			return false;
		}
	}

	@Override
	public void onBackPressed() {

		// The "rate" value moves between "norate" (default), "1" to "3", "complete" and "never".
		// From "1", back presses store "2", then "3", and the next one resets to "1" and shows the
		// dialog, so it reappears on every third exit.
		SharedPreferences settings = getSharedPreferences("todo", MODE_PRIVATE);
		String change = settings.getString("rate", "norate");

		// "never" ends the prompting: the activity just closes.
		if (change.equals("never")) {

			SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("rate", "never");
			prefsEditor.commit();
			Log.i("rate", "never," + change);
			finish();

		} else if (change.equals("norate")) {

			// The first back press ever stores "1" and shows the dialog instead of closing.
			SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("rate", "1");
			prefsEditor.commit();
			Log.i("rate", "norate," + change);

			customDialog();

		} else if (change.equals("complete")) {

			// After "rate now" the value is "complete"; this exit turns it into "never" so no
			// dialog follows.
			SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
			SharedPreferences.Editor prefsEditor = myPrefs.edit();
			prefsEditor.putString("rate", "never");
			prefsEditor.commit();
			Log.i("rate", "norate," + change);
			finish();

		} else {

			// Any other value is read as the count, so a non-numeric value here would throw.
			int i = Integer.parseInt(change);
			if (i == 3) {

				SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("rate", "1");
				prefsEditor.commit();
				Log.i("rate", "value," + change);
				customDialog();
			} else {
				SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				i = i + 1;
				prefsEditor.putString("rate", String.valueOf(i));
				prefsEditor.commit();
				Log.i("rate", "value," + change);
				finish();
			}
		}
	}

	// /dialogbox/////////

	public void customDialog() {
		// The dialog does not close the activity itself; each button's handler decides whether to
		// finish.
		dialog = new Dialog(SwipeActivity.this);
		dialog.setContentView(R.layout.dialog);
		dialog.setTitle("Rate this App!");
		dialog.show();
		btnratenow = (Button) dialog.findViewById(R.id.dialog_ratenow);
		btnratelater = (Button) dialog.findViewById(R.id.dialog_ratelater);
		btnnever = (Button) dialog.findViewById(R.id.dialog_never);

		ratingbar = (RatingBar) dialog.findViewById(R.id.ratingbar);
		// Disabled, the rating bar is only a picture and takes no input.
		ratingbar.setEnabled(false);

		btnratelater.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				SharedPreferences settings = getSharedPreferences("todo", MODE_PRIVATE);
				String change = settings.getString("rate", "norate");

				// Moves the counter on as a back press would. After a back-press dialog the value
				// is "1", so this stores "2" and two more exits are needed before the next dialog.
				if (change.equals("norate")) {

					SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putString("rate", "1");
					prefsEditor.commit();
					Log.i("set dialog", "never");

				} else if (change.equals("complete")) {

					dialog.cancel();
					finish();
				} else {

					// Only numeric text reaches this branch, so "never" stored here would throw.
					int i = Integer.parseInt(change);
					SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
					SharedPreferences.Editor prefsEditor = myPrefs.edit();
					prefsEditor.putString("rate", String.valueOf(i + 1));
					prefsEditor.commit();
					Log.i("set dialog", "never");
				}

				dialog.cancel();
				finish();
			}
		});

		btnratenow.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				// Marking "complete" makes the next back press switch to "never".
				prefsEditor.putString("rate", "complete");
				prefsEditor.commit();
				Log.i("set dialog", "never");

				dialog.cancel();
				// The store page is opened for this app's own package name, read in onCreate.
				Uri marketUri = Uri.parse("market://details?id=" + packagename);
				Intent marketIntent = new Intent(Intent.ACTION_VIEW, marketUri);
				// The activity is not finished here, so returning from the store shows this screen
				// again.
				startActivity(marketIntent);
			}
		});

		btnnever.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				SharedPreferences myPrefs = getSharedPreferences("todo", MODE_PRIVATE);
				SharedPreferences.Editor prefsEditor = myPrefs.edit();
				prefsEditor.putString("rate", "never");
				prefsEditor.commit();
				Log.i("set dialog", "never");

				dialog.cancel();
				finish();
			}
		});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Feeds the activity's touches to the detector so flings on areas not taken by child views
		// flip pages.
		return gestureDetector.onTouchEvent(event);
	}

	private class AdsSys extends AsyncTask<Void, Void, Void> {

		/**
		 * Created on the UI thread with the task; onPreExecute shows it and onPostExecute
		 * dismisses it.
		 */
		private final ProgressDialog dialog = new ProgressDialog(
				SwipeActivity.this);
		/**
		 * These fields shadow the activity's fields of the same names; code inside the task uses
		 * these.
		 */
		private AdView adView;
		private String s = "";
		private RelativeLayout layout;

		@Override
		protected void onPreExecute() {
			dialog.setTitle("Loading...");
			dialog.show();
		}

		@Override
		protected Void doInBackground(Void... args) {
			try {
				// The task keeps its own reference to the ad container; the activity's layout
				// field is not set here.
				layout = (RelativeLayout) findViewById(R.id.main_admob);
				// Only package names containing "lite" fetch the campaign; other packages hide the
				// container.
				if (getApplicationInfo().packageName.toLowerCase().contains("lite")) {
					// Resolves to the task's own copy of isSoltavioAds. If the fetch fails it
					// returns null, the next call throws, and the catch below ends the work with
					// no banner or tap handler.
					s = isSoltavioAds("http://www.cprapp.example/MobiAd/isCampaign.txt");
					// The flag file must hold "true" in any case on its last line for the banner
					// to load.
					if (s.equalsIgnoreCase("true")) {
						downloadFile("http://www.cprapp.example/MobiAd/AdBanner.png");
						Log.i("image complete", "dsf");
						// The app id is read here, on the task's thread, not in the tap handler.
						final String appurl = isSoltavioAds("http://www.cprapp.example/MobiAd/AppURL.txt");

						layout.setOnClickListener(new View.OnClickListener() {

							@Override
							public void onClick(View v) {
								// A null id means the app id fetch failed, so the tap is ignored.
								if (appurl == null)
									return;
								// An empty body still builds a store URI, just with an empty id.
								Uri uriUrl = Uri
										.parse("market://details?id="
												+ appurl);
								Log.i("final url", uriUrl.toString());
								Intent launchBrowser = new Intent(
										Intent.ACTION_VIEW, uriUrl);
								startActivity(launchBrowser);
							}
						});
					}
				} else {
					layout.setVisibility(View.GONE);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void unused) {
			// The ad is added only while the progress dialog is still up; if it was already
			// dismissed, no AdView is created.
			if (dialog.isShowing()) {
				dialog.dismiss();

				adView = new AdView(SwipeActivity.this, AdSize.BANNER,
						"YOUR_ADMOB_PUBLISHER_ID");
				// Sets the container visible even when doInBackground hid it for a non-lite
				// package, so the ad banner shows in both cases.
				layout.setVisibility(View.VISIBLE);
				layout.addView(adView);
				AdRequest request = new AdRequest();
				adView.bringToFront();
				// The request goes out after bringToFront so the ad draws above the downloaded
				// background.
				adView.loadAd(request);
			}

		}

		/**
		 * This copy writes to the task's own layout field, which doInBackground sets, rather than
		 * the activity's field. The download runs on the task's thread; the background is set on
		 * the UI thread.
		 */
		void downloadFile(String fileUrl) {
			try {
				URL myFileUrl = new URL(fileUrl);
				final Drawable d = Drawable.createFromStream(
						(InputStream) myFileUrl.getContent(), "AdBanner.png");
				runOnUiThread(new Runnable() {
					public void run() {
						layout.setBackgroundDrawable(d);
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Same line reading as the activity's method; a bad URL or I/O failure returns null, an
		 * empty body "".
		 */
		public String isSoltavioAds(String strurl) {
			try {
				URL u = new URL(strurl);
				BufferedReader in = new BufferedReader(new InputStreamReader(
						u.openStream()));
				String s = "", str;
				while ((str = in.readLine()) != null) {
					Log.i("data is ", str);
					s = str;
				}
				in.close();
				return s;
			} catch (MalformedURLException e) {
			} catch (IOException e) {
			}
			return null;
		}
	}
}
