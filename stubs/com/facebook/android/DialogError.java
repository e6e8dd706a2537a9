// Stand-in for the Facebook Android SDK's DialogError: the app only names it.
package com.facebook.android;

public class DialogError extends Throwable {
}
