/*
 * Shows the bundled about page by inflating the aboutus layout and loading the aboutus.html asset
 * into its WebView.
 */
package com.soltavio.CprEmergencyLite;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

public class Aboutus extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aboutus);

		WebView webview = (WebView) findViewById(R.id.about_webview);
		webview.loadUrl("file:///android_asset/aboutus.html");
	}
}
