/*
 * Stand-in for the Pushwoosh push SDK: sending tags reports the start, then success with no
 * skipped tags.
 */
package com.arellomobile.android.push;

import android.content.Context;
import android.util.Log;

import com.arellomobile.android.push.tags.SendPushTagsCallBack;

import java.util.HashMap;
import java.util.Map;

public class PushManager
{
	public PushManager(Context context)
	{
	}

	public static void sendTags(Context context, Map<String, Object> tags, SendPushTagsCallBack callBack)
	{
		callBack.taskStarted();
		Log.i("PushManager", "sendTags " + tags);
		callBack.onSentTagsSuccess(new HashMap<String, String>());
	}
}
