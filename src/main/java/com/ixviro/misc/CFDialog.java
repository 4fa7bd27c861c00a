/*
 * Static entry points, declared alongside two native game hooks, that show the game's dialogs,
 * open links and launch the SponsorPay unlock offer wall. Each dialog helper builds and shows its
 * dialog inside runOnUiThread, so callers may be on another thread, but most helpers cast the
 * context to Activity. getScreenSize feeds textSizeAdaptation, which the dialogs call to size
 * captions by the screen diagonal.
 */
package com.ixviro.misc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixviro.core.Constants;
import com.ixviro.dialogs.CFGetJarDialog;
import com.ixviro.dialogs.ExitDialog;
import com.ixviro.dialogs.PurchaseDialog;
import com.ixviro.dialogs.RateAppDialog;
import com.sponsorpay.sdk.android.publisher.SponsorPayPublisher;

import org.cocos2dx.lib.Cocos2dxActivity;

public class CFDialog
{
	public static native void nativeSaveGameState();
	public static native void nativeGoToMainMenu();
	
	private static final String LOG_TAG = "CF_Dialog";
	
	private RelativeLayout.LayoutParams mRelativeAlignLeft = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  //LEFT
    private RelativeLayout.LayoutParams mRelativeAlignRight = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);  //RIGHT
	
	public static float getScreenSize(Context context)
	{
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		// whole inches per side
		int wi = dm.widthPixels / dm.densityDpi;
		int hi = dm.heightPixels / dm.densityDpi;
		float screenInches = (float) Math.sqrt(wi * wi + hi * hi);
		
		return screenInches;
	}
	
	public static void textSizeAdaptation(final Context context, final TextView view)
	{
     	float screenInches = getScreenSize(context);
     	
     	// The result goes to setTextSize, which takes scaled pixels, so the inch count times the
     	// multiplier becomes the caption size directly.
     	screenInches *= Constants.DIALOGS_TEXT_SIZE_MULTIPLIER; //scale text size by the screen diagonal
     	
     	if(view != null)
     	{
 			try
 			{
 				view.setTextSize(screenInches);
 			}
 			catch(Exception e)
 			{
 				e.printStackTrace();
 			}
     	}
	}
	
	public static void exitDialog(final Context context)
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Building the dialog inside the posted task keeps its creation on the UI thread,
				// whatever thread calls these helpers.
				final Dialog dialog = new ExitDialog(context);
				dialog.show();
			}
		});
	}
	
	public static void rateAppDialog(final Context context, final String strParam)
	{
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final Dialog dialog = new RateAppDialog(context, strParam);
				dialog.show();
			}
		});
	}
	
    public static void openURL(final Context context, final String url)
    {
    	Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
    	// NEW_TASK lets a non-Activity context start the viewer. No resolveActivity check is made,
    	// so with no handler startActivity throws to the caller.
    	intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    	context.startActivity(intent);
    }
    
    public static void purchaseDialog(final Context context, final String strParam)
    {
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				final Dialog dialog = new PurchaseDialog(context, strParam);
				dialog.show();
			}
		});
    }    
    
    public static boolean showUnlockOfferWall(final Context context, final String strParam)
    {
    	boolean result = false;
    	String itemID = strParam;
    	
    	// A null or empty argument falls back to the next locked item from the SponsorPay
    	// listener. If that is empty too, the method logs and returns false without showing
    	// anything.
    	if(itemID == null || itemID.length() < 1)
    	{
	    	itemID = CFPromos.mSponsorPayListener.getNextLockedItemID();
	    	
	    	if(itemID == null || itemID.length() < 1)
	    	{
	    		Log.e(LOG_TAG, "showUnlockOfferWall() itemID isEmpty");
	    		
	    		return false;
	    	}
    	}
    	
    	if(itemID != null && itemID.length() > 0)
    	{
    		// The item ID and the sponsor_itemName string resource go to SponsorPay, which builds
    		// the offer wall intent from them.
    		Intent intent = SponsorPayPublisher.getIntentForUnlockOfferWallActivity(
    				context.getApplicationContext(),
    				itemID,
    				context.getString(context.getResources().getIdentifier("sponsor_itemName", "string", Constants.PACKAGE_NAME)));
			
			// Start the activity, if available.
			if (intent.resolveActivity(context.getPackageManager()) != null)
			{
				((Activity) context).startActivityForResult(intent, 255);
				
				// The result is true only when the offer wall activity was started with request
				// code 255; an unresolvable intent leaves it false with no message.
				result = true;
			}
	    }
    	else
    	{
			((Activity) context).runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{				
	    		     Toast.makeText(
	    			 context.getApplicationContext(), 
	    			 context
	    		     .getApplicationContext()
	    		     .getString(
	    		     context.getResources().getIdentifier("sponsor_no_locked_items_found", "string", Constants.PACKAGE_NAME)), 
	    		     Toast.LENGTH_LONG).show();
				}
			});
    	}
    	
    	return result;
    }
    
    public static void getJarDialog(final Context context)
    {
    	//init GetJar only when the GetJar user is not accepted yet and WiFi is connected
    	if(!CFPromos.mGetJarUserAccepted && Cocos2dxActivity.isWiFiConnected(context))
    	{
    		// Init runs on the caller's thread before the dialog is posted, and auth is requested
    		// after it. Both steps are skipped when the user was already accepted or WiFi is down,
    		// yet the dialog is posted either way.
    		CFPromos.initGetJar(context);
    		
    		CFPromos.ensureGetJarUserAuth(context);
    	}
    	
		((Activity) context).runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				Dialog dialog = new CFGetJarDialog(context);
				dialog.show();
			}
		});    	
    }
}
