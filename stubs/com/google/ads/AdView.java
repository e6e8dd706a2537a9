// Stand-in for the old AdMob SDK's AdView: a banner-sized grey placeholder. There is no ad
// network here, so loadAd delivers no ad.
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Activity activity, AdSize size, String adUnitId) {
		super(activity);
		float density = activity.getResources().getDisplayMetrics().density;
		setLayoutParams(new ViewGroup.LayoutParams((int) (size.width * density), (int) (size.height * density)));
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
		setText("Ad");
	}

	/** No ad arrives, so the listener is never called. */
	public void setAdListener(AdListener listener) {
	}

	public void loadAd(AdRequest request) {
	}
}
