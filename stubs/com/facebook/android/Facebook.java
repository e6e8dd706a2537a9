// Stand-in for the Facebook Android SDK's Facebook class. Facebook sign-in cannot be had here:
// authorize signs in at once, and request answers a feed post as the Graph API does.
package com.facebook.android;

import android.app.Activity;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class Facebook {

	private static int posts;

	private final String appId;
	private String accessToken;

	public Facebook(String appId) {
		this.appId = appId;
	}

	public interface DialogListener {
		void onComplete(Bundle values);

		void onFacebookError(FacebookError e);

		void onError(DialogError e);

		void onCancel();
	}

	public void authorize(Activity activity, String[] permissions, int activityCode, DialogListener listener) {
		accessToken = appId + "|" + System.currentTimeMillis();
		Bundle values = new Bundle();
		values.putString("access_token", accessToken);
		listener.onComplete(values);
	}

	public boolean isSessionValid() {
		return accessToken != null;
	}

	/** The new post's "id" when signed in, an "error" object otherwise. */
	public String request(String path, Bundle params, String method) throws JSONException {
		JSONObject reply = new JSONObject();
		if (isSessionValid()) {
			reply.put("id", "me_" + (++posts));
		} else {
			reply.put("error", new JSONObject().put("message", "An active access token must be used"));
		}
		return reply.toString();
	}
}
