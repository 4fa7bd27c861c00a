/*
 * Game activity on the cocos2d-x base. It fills CFPromos' static fields for the promo code, binds
 * the store's billing service, starts the splash screens and submits tags. The back key goes to
 * the engine first. Resume shows a pending reward message once, and destroy unbinds billing.
 */
package com.welberex.btrfull;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.arellomobile.android.push.PushManager;
import com.chartboost.sdk.Chartboost;
import com.ixviro.core.Constants;
import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;
import com.ixviro.misc.CFSplashDialog;
import com.ixviro.misc.CFStaticHelper;
import com.ixviro.promos.SendTagsHelper;
import com.welberex.moregames.api.NewContnentHelper;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * The game activity: sets up the promos bridge that the native engine calls, binds the billing
 * service, shows the splash screens and reports the launch.
 */
public class MainActivity extends Cocos2dxActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// CFPromos' static calls use this activity as their context, as the test Billing stub does
		// for its PendingIntent.
		CFPromos.mMiscHelper = new CFStaticHelper(this);
		// valueOf throws IllegalArgumentException when the resource names no DeviceProvider
		// constant.
		CFPromos.mDeviceProvider = Constants.DeviceProvider.valueOf(getString(CFPromos.getIdentifierFromR("string", "device_provider")));
		CFPromos.mMoreGamesHelper = new NewContnentHelper(this);
		CFPromos.mChartBoost = new Chartboost(this);
		CFPromos.mPushManager = new PushManager(this);
		CFPromos.mContentResolver = getContentResolver();

		Intent billing = new Intent("com.android.vending.billing.InAppBillingService.BIND");
		billing.setPackage("com.android.vending");
		// The connection object lives in CFPromos, so the unbind in onDestroy uses the same one.
		bindService(billing, CFPromos.mInAppServiceConn, Context.BIND_AUTO_CREATE);

		new CFSplashDialog(this, Constants.EACH_SPLASH_TIME).start();
		new SendTagsHelper().submitTags(this, getPackageName());
	}

	@Override
	public void onBackPressed()
	{
		// The exit dialog opens only when the engine returns false.
		if (!CFPromos.nativeBackKeyAction())
		{
			CFDialog.exitDialog(this);
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		if (CFPromos.mGetJarPurchased)
		{
			// The flag is cleared before showing, so the message appears once per purchase rather
			// than on every resume.
			CFPromos.mGetJarPurchased = false;
			CFPromos.showGetJarEarnedMsg(this, CFPromos.mGetJarProductName);
		}
	}

	@Override
	protected void onDestroy()
	{
		unbindService(CFPromos.mInAppServiceConn);
		super.onDestroy();
	}
}
