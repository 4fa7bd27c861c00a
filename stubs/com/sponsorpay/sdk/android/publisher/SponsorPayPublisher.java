/*
 * Stand-in for the SponsorPay offer-wall SDK: the unlock offer wall is the plain OfferWallActivity
 * beside this file.
 */
package com.sponsorpay.sdk.android.publisher;

import android.content.Context;
import android.content.Intent;

public class SponsorPayPublisher
{
	public static Intent getIntentForUnlockOfferWallActivity(Context context, String itemId, String itemName)
	{
		Intent intent = new Intent(context, OfferWallActivity.class);
		intent.putExtra(OfferWallActivity.EXTRA_ITEM_ID, itemId);
		intent.putExtra(OfferWallActivity.EXTRA_ITEM_NAME, itemName);
		return intent;
	}
}
