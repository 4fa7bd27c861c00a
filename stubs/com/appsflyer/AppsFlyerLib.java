/*
 * Stand-in for the AppsFlyer attribution SDK: each call puts a line of what was asked into the
 * debug log queue; while device tracking is disabled nothing is sent.
 */
package com.appsflyer;

import android.content.Context;

public class AppsFlyerLib
{
	private static boolean deviceTrackingDisabled = false;

	public static void setDeviceTrackingDisabled(boolean disabled)
	{
		deviceTrackingDisabled = disabled;
		DebugLogQueue.getInstance().push("device tracking " + (disabled ? "disabled" : "enabled"));
	}

	public static void sendTrackingWithEvent(Context context, String appId, String eventName, String eventValue)
	{
		if (deviceTrackingDisabled) {
			DebugLogQueue.getInstance().push("tracking disabled: event " + eventName + " not sent");
		} else {
			DebugLogQueue.getInstance().push("sending event " + eventName + " = " + eventValue);
		}
	}
}
