package cn.jpush.android.api;

import android.content.Context;

/**
 * Stand-in for the push service's Android SDK, which is not served by any registry. It keeps the
 * one call the app makes and does nothing: no push service runs here.
 */
public class JPushInterface {

	public static void init(Context context) {
	}
}
