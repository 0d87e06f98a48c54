/*
 * Keeps one analytics Tracker for the whole application, built lazily from the R.xml.analytics
 * configuration; synchronized access means concurrent first calls still create only one.
 */
package com.elnolia.quizs.fruits;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

public class AnalyticsApplication extends Application {

	private Tracker analyticsTracker;

	public synchronized Tracker getTracker() 
	{
		if (analyticsTracker == null) 
		{
			GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
			analyticsTracker = analytics.newTracker(R.xml.analytics);
		}
		
		return analyticsTracker;
	}
}
