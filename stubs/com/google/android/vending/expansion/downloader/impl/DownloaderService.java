/*
 * Stand-in for Google Play's expansion-file downloader service. When started it reads the key and
 * salt for its licence check, which always refuses here (there is no licence server), so nothing is
 * downloaded and the service stops.
 */
package com.google.android.vending.expansion.downloader.impl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public abstract class DownloaderService extends Service
{
	private static final String TAG = "DownloaderService";

	public abstract String getPublicKey();

	public abstract byte[] getSALT();

	public abstract String getAlarmReceiverClassName();

	@Override
	public void onCreate()
	{
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		Log.i(TAG, "licence check with a key of " + getPublicKey().length() + " characters and a salt of "
				+ getSALT().length + " bytes: refused, nothing to download (alarm " + getAlarmReceiverClassName() + ")");
		stopSelf();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
