/*
 * Stand-in for the analytics service's EasyTracker, which is not rebuilt here: it takes the
 * activity start and stop calls that the app's screens make and records nothing.
 */
package com.google.analytics.tracking.android;

import android.app.Activity;
import android.content.Context;

public class EasyTracker {

	private static final EasyTracker INSTANCE = new EasyTracker();

	public static EasyTracker getInstance(Context context) {
		return INSTANCE;
	}

	public void activityStart(Activity activity) {
	}

	public void activityStop(Activity activity) {
	}
}
