/*
 * Stand-in for the SponsorPay unlock offer wall: shows the item's name and offers nothing.
 */
package com.sponsorpay.sdk.android.publisher;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OfferWallActivity extends Activity
{
	static final String EXTRA_ITEM_ID = "itemId";
	static final String EXTRA_ITEM_NAME = "itemName";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		text.setText(getIntent().getStringExtra(EXTRA_ITEM_NAME) + " (" + getIntent().getStringExtra(EXTRA_ITEM_ID) + ")");
		setContentView(text);
	}
}
