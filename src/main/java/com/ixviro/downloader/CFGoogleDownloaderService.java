package com.ixviro.downloader;

import android.app.Service;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFPromos;
import com.google.android.vending.expansion.downloader.impl.DownloaderService;

public class CFGoogleDownloaderService extends DownloaderService
{
	/**
	 * Set in onCreate so other code can reach the live service; it stays null until the system
	 * creates the service.
	 */
	public static Service INJECT_SERVICE;

	private static final String fakeKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA00000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000000QIDAQAB";
	
	private static final String BASE64_PUBLIC_KEY = null;
	
	// replace with the application's own salt
	private static final byte[] SALT = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		
		INJECT_SERVICE = this;
	}
	
	@Override
	public String getPublicKey()
	{
		String result = "";
		
		// Before CFPromos.mMiscHelper exists, the built-in fakeKey string is returned. Afterwards
		// the key comes from the google_app_key string resource of the helper's context.
		if(CFPromos.mMiscHelper == null)
		{
			result = fakeKey;
		}
		else
		{
			result = CFPromos.mMiscHelper.mContext.getString(CFPromos.mMiscHelper.mContext.getResources().getIdentifier("google_app_key", "string", Constants.PACKAGE_NAME));
		}
		
		return result;
	}

	@Override
	public byte[] getSALT()
	{
		return SALT;
	}
	
	@Override
	public String getAlarmReceiverClassName()
	{
		// The library uses this class name to schedule the alarm that wakes the download service.
		return CFGoogleAlarmReceiver.class.getName();
	}
}
