/*
 * Starts the downloader service each time this alarm broadcast arrives.
 */
package com.ixviro.downloader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The downloader's alarm: starts CFGoogleDownloaderService again.
 */
public class CFGoogleAlarmReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		// If the service already runs, starting it again only delivers a new start request.
		context.startService(new Intent(context, CFGoogleDownloaderService.class));
	}
}
