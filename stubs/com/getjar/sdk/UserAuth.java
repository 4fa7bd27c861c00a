/*
 * Stand-in for the GetJar earning SDK: it signs a user in, holds no licences and earns nothing;
 * only a test's own call can hand it a licence or a purchase.
 */
package com.getjar.sdk;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.getjar.sdk.listener.EnsureUserAuthListener;

public class UserAuth
{
	public UserAuth(GetJarContext context)
	{
	}

	/** Signs a user in and answers on the main thread. */
	public void ensureUserAsync(String message, final EnsureUserAuthListener listener)
	{
		Log.i("UserAuth", message);
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.userAuthCompleted(new User());
			}
		});
	}
}
