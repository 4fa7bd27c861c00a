/*
 * Stand-in for the cocos2d-x engine's activity. The engine and its native library are not part of
 * this project: this activity shows an empty game view and answers the two static calls the game's
 * Java side makes.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.FrameLayout;

public class Cocos2dxActivity extends Activity
{
	private static final String TAG = "Cocos2dxActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(new FrameLayout(this));
	}

	public static boolean isWiFiConnected(Context context)
	{
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		return wifi != null && wifi.isConnected();
	}

	public static void nativeClearCacheFolder()
	{
		Log.i(TAG, "clear cache folder");
	}
}
