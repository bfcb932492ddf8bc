package com.nordezo.uaedialer;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/** AnalyticsApplication gets a singleton instance of Google Analytics, 
 * 	necessary for special reporting.
 * 
 */
public class AnalyticsApplication extends Application {
	private Tracker mTracker;

	/**
	 * Gets the default {@link Tracker} for this {@link Application}.
	 * @return tracker
	 */
	synchronized public Tracker getDefaultTracker() {
		// Synchronized lazy creation, so concurrent callers all receive the same tracker for the
		// application's lifetime.
		if (mTracker == null) {
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			mTracker = analytics.newTracker("UA-XXXXXXXX-X");
		}	
		return mTracker;
	}
}
