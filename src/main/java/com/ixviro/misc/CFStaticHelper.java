package com.ixviro.misc;

import android.content.Context;
import android.content.Intent;

import com.ixviro.core.Constants;
import com.welberex.subscriber.SubscriberActivity;

/**
 * Holds the game activity for the static promo calls and opens the maker's other apps and the
 * newsletter.
 */
public class CFStaticHelper
{
	public Context mContext;

	public CFStaticHelper(Context context)
	{
		mContext = context;
	}

	// Opens the Amazon list of the maker's apps
	public void openURL()
	{
		CFDialog.openURL(mContext, mContext.getString(CFPromos.getIdentifierFromR("string", "amazon_apps_url")) + Constants.PACKAGE_NAME + "&showAll=1");
	}

	public void startSubscriberActivity()
	{
		mContext.startActivity(new Intent(mContext, SubscriberActivity.class));
	}
}
