/*
 * Stand-in for the GetJar earning SDK: it signs a user in, holds no licences and earns nothing;
 * only a test's own call can hand it a licence or a purchase.
 */
package com.getjar.sdk;

import android.os.Handler;
import android.os.Looper;

import com.getjar.sdk.listener.GetUnmanagedProductLicensesListener;

import java.util.ArrayList;

public class Licensing
{
	public Licensing(GetJarContext context)
	{
	}

	/** Answers on the main thread with the licences held: none. */
	public void getUnmanagedProductLicensesAsync(String[] itemIds, final GetUnmanagedProductLicensesListener listener)
	{
		new Handler(Looper.getMainLooper()).post(new Runnable()
		{
			@Override
			public void run()
			{
				listener.getUnmanagedProductLicensesEvent(new ArrayList<License>());
			}
		});
	}
}
