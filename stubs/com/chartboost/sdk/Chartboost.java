/*
 * Stand-in for the Chartboost ad SDK: showing an interstitial logs its location.
 */
package com.chartboost.sdk;

import android.content.Context;
import android.util.Log;

public class Chartboost
{
	private static final String TAG = "Chartboost";

	public Chartboost(Context context)
	{
	}

	public void showInterstitial()
	{
		showInterstitial("Default");
	}

	public void showInterstitial(String location)
	{
		Log.i(TAG, "showInterstitial " + location);
	}
}
