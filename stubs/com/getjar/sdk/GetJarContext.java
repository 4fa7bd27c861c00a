/*
 * Stand-in for the GetJar earning SDK: it signs a user in, holds no licences and earns nothing;
 * only a test's own call can hand it a licence or a purchase.
 */
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarContext
{
	private final Context mContext;
	final ResultReceiver mReceiver;

	GetJarContext(Context context, ResultReceiver receiver)
	{
		mContext = context;
		mReceiver = receiver;
	}

	public Context getAndroidContext()
	{
		return mContext;
	}
}
