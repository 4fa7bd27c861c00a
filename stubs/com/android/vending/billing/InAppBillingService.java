/*
 * Stand-in for Google Play's billing service, as the store binds it: it owns nothing and can sell
 * nothing here (billing unavailable), and nothing in it can be set to paid.
 */
package com.android.vending.billing;

import android.os.Bundle;

import java.util.ArrayList;

public class InAppBillingService extends IInAppBillingService.Stub
{
	private static final int BILLING_UNAVAILABLE = 3;

	private static Bundle answer(int responseCode)
	{
		Bundle answer = new Bundle();
		answer.putInt("RESPONSE_CODE", responseCode);
		return answer;
	}

	@Override
	public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
	{
		return answer(BILLING_UNAVAILABLE);
	}

	@Override
	public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
	{
		return answer(BILLING_UNAVAILABLE);
	}

	@Override
	public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
	{
		Bundle owned = answer(0);
		owned.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
		return owned;
	}
}
