/*
 * Stand-in for the GetJar earning SDK: it signs a user in, holds no licences and earns nothing;
 * only a test's own call can hand it a licence or a purchase.
 */
package com.getjar.sdk;

import android.content.Context;
import android.os.ResultReceiver;

public class GetJarManager
{
	public static GetJarContext createContext(String appToken, String encryptionKey, Context context, ResultReceiver receiver) throws InterruptedException
	{
		return new GetJarContext(context, receiver);
	}
}
