/*
 * Stand-in for the Flurry analytics SDK: each event and its parameters go to the log.
 */
package com.flurry.android;

import android.util.Log;

import java.util.Map;

public class FlurryAgent
{
	private static final String TAG = "FlurryAgent";

	public static void logEvent(String event)
	{
		Log.i(TAG, event);
	}

	public static void logEvent(String event, Map<String, String> parameters)
	{
		Log.i(TAG, event + " " + parameters);
	}
}
