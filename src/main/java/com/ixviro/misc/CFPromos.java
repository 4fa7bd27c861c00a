/*
 * Static hub that other code calls for promotions and store features: Flurry event logging,
 * store-specific more-games and rating links, Chartboost interstitials, saving images to the
 * gallery, Google Play in-app billing queries, and GetJar licensing that unlocks game locks
 * through native LUA calls. Its state lives in shared static fields, so mMiscHelper,
 * mDeviceProvider and the SDK objects must be assigned before the methods that read them run.
 * Billing data flows through mInAppServiceConn, which sets mInAppService and refreshes the price
 * once the service is bound. GetJar runs initGetJar, then ensureGetJarUserAuth, whose callback
 * requests licenses that getJarLocksLeft later counts against the remaining locks.
 */
package com.ixviro.misc;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.util.Log;
import android.util.SparseArray;

import com.welberex.moregames.api.LaunchEnum;
import com.welberex.moregames.api.NewContnentHelper;
import com.android.vending.billing.IInAppBillingService;
import com.arellomobile.android.push.PushManager;
import com.chartboost.sdk.Chartboost;
import com.ixviro.core.Constants;
import com.ixviro.promos.CFGetJarLicensesListener;
import com.ixviro.promos.CFGetJarRewardsReceiver;
import com.ixviro.promos.CFUnlockResponseListener;
import com.flurry.android.FlurryAgent;
import com.getjar.sdk.GetJarContext;
import com.getjar.sdk.GetJarManager;
import com.getjar.sdk.GetJarPage;
import com.getjar.sdk.License;
import com.getjar.sdk.Licensing;
import com.getjar.sdk.User;
import com.getjar.sdk.UserAuth;
import com.getjar.sdk.listener.EnsureUserAuthListener;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CFPromos {

	private static final String LOG_TAG = "Promos";

	/**
	 * Supplies the Context plus the URL and subscriber actions; almost every method here
	 * dereferences it, so it must be set before any of them is called.
	 */
	public static CFStaticHelper mMiscHelper = null;
	/**
	 * Chooses the store branch in callMoreGames and the rating URL; any value other than AMAZON
	 * gets the Google rating URL.
	 */
	public static Constants.DeviceProvider mDeviceProvider;
	
	public static NewContnentHelper mMoreGamesHelper;

	public static Chartboost mChartBoost;
	
	public static ContentResolver mContentResolver = null;

	public static PushManager mPushManager;
	
	/**
	 * Amazon builds open a URL through the helper and Google builds launch the more-games module;
	 * any other provider only logs the tap.
	 */
	public static void callMoreGames() {
		FlurryAgent.logEvent("MoreGames_Tap");

		if (mDeviceProvider == Constants.DeviceProvider.AMAZON) {
			mMiscHelper.openURL();
		} else if (mDeviceProvider == Constants.DeviceProvider.GOOGLE) {
			mMoreGamesHelper.startMoreGamesModule(LaunchEnum.DEFAULT);
		}
	}
	
	public static void callNewsletter() {
		FlurryAgent.logEvent("Subscribe_Tap");
		
		mMiscHelper.startSubscriberActivity();
	}
	
	public static void sendFlurryEvent(String event) {
		FlurryAgent.logEvent(event);
	}
	
	/**
	 * The link is a store prefix read from a string resource with the package name appended, and
	 * the user is asked in a dialog before it opens.
	 */
	public static void showRateDialog() {
		Context ctx = mMiscHelper.mContext;
		String rateURL = "";
		if (mDeviceProvider == Constants.DeviceProvider.AMAZON) {			
			rateURL = ctx.getString(ctx.getResources().getIdentifier("amazon_apps_url", "string", Constants.PACKAGE_NAME));
		} else {
			rateURL = ctx.getString(ctx.getResources().getIdentifier("google_rate_url", "string", Constants.PACKAGE_NAME));
		}	
		
		CFDialog.rateAppDialog(ctx, rateURL + Constants.PACKAGE_NAME);
	}
	
	/**
	 * Builds the same link as showRateDialog but opens it at once, without asking first.
	 */
	public static void openRatePage() {
		Context ctx = mMiscHelper.mContext;
		String rateURL = "";
		if (mDeviceProvider == Constants.DeviceProvider.AMAZON) {			
			rateURL = ctx.getString(ctx.getResources().getIdentifier("amazon_apps_url", "string", Constants.PACKAGE_NAME));
		} else {
			rateURL = ctx.getString(ctx.getResources().getIdentifier("google_rate_url", "string", Constants.PACKAGE_NAME));
		}	
		
		CFDialog.openURL(ctx, rateURL + Constants.PACKAGE_NAME);
	}
	
	/**
	 * Limits the "Main menu" interstitial to one showing per process, since the flag is static and
	 * nothing here resets it.
	 */
	public static boolean mainMenuChartBoosted = false;
	/**
	 * An empty location shows the default interstitial; "Main menu" in any letter case is shown
	 * only the first time, and any other location every time.
	 */
	public static void showChartBoost(String location) {
		if (location.length() > 0) {
			if (location.compareToIgnoreCase("Main menu") == 0) {
				if (mainMenuChartBoosted) return;
				else mainMenuChartBoosted = true;
			}
			mChartBoost.showInterstitial(location);
		} else {
			mChartBoost.showInterstitial();
		}
	}
	
	/**
	 * The gallery title is the app name followed by the file name without folder and extension, so
	 * "/data/img/wall_3.png" becomes the app name plus "wall_3"; the result is false only when the
	 * file is not found.
	 */
	public static boolean saveImageToGallery(String filePath) {
		boolean res = true;
		String 	title = mMiscHelper.mContext.getApplicationContext().getString(getIdentifierFromR("string", "app_name")).concat(filePath.substring(filePath.lastIndexOf("/")+1, filePath.lastIndexOf(".")));
		String description = mMiscHelper.mContext.getApplicationContext().getString(getIdentifierFromR("string", "wallpaper_title"));
		
		try {
			MediaStore.Images.Media.insertImage(mContentResolver, filePath, title, description);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			res = false;
			Log.e(LOG_TAG, "ERROR: can't find image file in '".concat(filePath).concat("' for save in the Gallery"));
		}
		return res;
	}
	
	public static CFUnlockResponseListener mSponsorPayListener = new CFUnlockResponseListener();
	
	/**
	 * sn carries the number of locks left as text: "3" stores 3, non-numeric text stores
	 * Constants.GAME_LOCKS_COUNT, and an empty string keeps the previous count; the dialog
	 * receives sn unchanged in every case.
	 */
	public static void showPurchaseDialog(String sn) {
		if (sn.length() > 0) {
			try {
				mGetJarLUALocksLeft = Integer.valueOf(sn);
				Log.d("MyGetJar", String.format("showPurchaseDialog(): %d LUA locks left", mGetJarLUALocksLeft));
			} catch (NumberFormatException nfe) {
				Log.e("MyGetJar", String.format("showPurchaseDialog(): Can't get LUA locks from value '%s'! Set it to %d", sn, Constants.GAME_LOCKS_COUNT));
				mGetJarLUALocksLeft = Constants.GAME_LOCKS_COUNT;
				nfe.printStackTrace();
			}
		}
		CFDialog.purchaseDialog(mMiscHelper.mContext, sn);
	}
	
	/**
	 * Declared native, so the loaded native library must provide them; applyGetJarUnlocks uses the
	 * first three to write and persist lock states.
	 */
	public static native void nativeLUASetValue(String var, String value);
	public static native void nativeLUASave();
	public static native void nativeSetVariable(String var, String value);
	public static native boolean nativeBackKeyAction();
	
	public static void setSPItemsLocks() {
	}
	
	public static void showSponsorPay(String sn) {
	}
	
	/**
	 * Defaults shown until billing reports real values; onServiceConnected overwrites them from
	 * the store price string.
	 */
	public static String mFullGamePrice = "1.99";
	public static String mCurrencyCode = "USD";

	/**
	 * Returns false while billing is not bound. When a continuation token comes back, the next
	 * page is fetched and that page's list replaces the first before the search for the SKU named
	 * by google_inapp_item_id; a non-zero first response or a RemoteException also gives false.
	 */
	public static boolean isGameAlreadyPurchased() {
		if ((mInAppService == null) || (mInAppConnected == false)) return false;

		boolean res = false;
		try { 
			Bundle ownedItems = mInAppService.getPurchases(3, mMiscHelper.mContext.getPackageName(), "inapp", null);
			int	response = ownedItems.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
				String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");
				
				if (continuationToken != null) {
					ownedItems = mInAppService.getPurchases(3, mMiscHelper.mContext.getPackageName(), "inapp", continuationToken);
					response = ownedItems.getInt("RESPONSE_CODE");
					if (response == 0) {
						ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
					}
				}
				
				if (ownedSkus.contains(mMiscHelper.mContext.getString(CFPromos.getIdentifierFromR("string", "google_inapp_item_id")))) {
					res = true;
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		
		return res;
	}
	
	/**
	 * Returns "" when billing is not bound, the store price string for the configured SKU on
	 * success (also stored in mFullGamePrice), and null when the query fails, the SKU is absent or
	 * a details entry is not valid JSON.
	 */
	public static String getFullGamePrice() {
		if ((mInAppService == null) || (mInAppConnected == false)) return "";

		ArrayList<String> skuList = new ArrayList<String>();
		skuList.add(mMiscHelper.mContext.getString(CFPromos.getIdentifierFromR("string", "google_inapp_item_id")));
		
		Bundle querySkus = new Bundle();
		querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
		
		try {
			Bundle skuDetails = mInAppService.getSkuDetails(3, mMiscHelper.mContext.getPackageName(), "inapp", querySkus);
			int	response = skuDetails.getInt("RESPONSE_CODE");
			if (response == 0) {
				ArrayList<String> responseList = skuDetails.getStringArrayList("DETAILS_LIST");
				
				Iterator<String> it = responseList.iterator(); 
				String	thisResponse; 				
				while (it.hasNext()) {
					thisResponse = it.next();
					JSONObject object;
					object = new JSONObject(thisResponse);
					String itemID = object.getString("productId");
					String priceStr = object.getString("price");
					
					if (itemID.equals(mMiscHelper.mContext.getString(CFPromos.getIdentifierFromR("string", "google_inapp_item_id")))) {
						mFullGamePrice = priceStr;
						return mFullGamePrice;
					}
				}
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}

		Log.e(LOG_TAG, "Can't get Google InApp item price!");
		return null;
	}
	
	/**
	 * Set and cleared only by mInAppServiceConn, so together they tell whether the billing service
	 * is currently bound.
	 */
	public static IInAppBillingService mInAppService = null;
	public static boolean mInAppConnected = false;
	/**
	 * Passed to bindService for the billing service; on connect it queries the price straight
	 * away, so the fields above must be set first.
	 */
	public static ServiceConnection mInAppServiceConn = new ServiceConnection() {
		   @Override
		   public void onServiceDisconnected(ComponentName name) {
			   mInAppService = null;
			   mInAppConnected = false;
		   }

		   @Override
		   public void onServiceConnected(ComponentName name, 
		      IBinder service) {
			   mInAppService = IInAppBillingService.Stub.asInterface(service);
			   mInAppConnected = true;
			   String priceStr = getFullGamePrice();
			   if (priceStr != null) {
				   // Split the price at the no-break space into amount and currency
				   int secondPartLen = priceStr.indexOf('\u00a0');
				   if ((priceStr.length() > 0) && (secondPartLen > 0)) {
					   mFullGamePrice = priceStr.substring(0, secondPartLen);
					   mFullGamePrice.trim();
					   if (!priceStr.contains("$")) {
						   mCurrencyCode = priceStr.substring(secondPartLen + 1);
					   }
				   }
			   }
		   }
	};
	
	//=========================================================================
	// GetJar
	//=========================================================================
	private static GetJarPage mRewardPage;
	public static GetJarContext mGjContext = null;
	public static List<License> mGetJarLicenses = null;
	public static Licensing mGetJarLicensing = null;

	/**
	 * Resolves a resource id by type and name in Constants.PACKAGE_NAME; Android returns 0 when no
	 * such resource exists.
	 */
	public static int getIdentifierFromR(String resType, String resName) {
		return mMiscHelper.mContext.getResources().getIdentifier(resName, resType, Constants.PACKAGE_NAME);
	}
	
	//-------------------------------------------------------------------------
	// Return us GetJar related reward page.
	public static GetJarPage getGetJarRewardPage() {
		return mRewardPage;
	}
	
	//-------------------------------------------------------------------------
	// Give us a new GetJarPage object to use it for requests.
	public static void setGetJarRewardPage(GetJarPage rewardPage) {
		mRewardPage = rewardPage;
	}

	//-------------------------------------------------------------------------
	// Create GetJar context from the app token and encryption key, and
	// prepare the reward page for it.
	public static void initGetJar(Context context) {
        try {
        	// If createContext is interrupted, mGjContext stays null, and ensureGetJarUserAuth
        	// will try to create it again on its next call.
        	mGjContext = GetJarManager.createContext(context.getString(context.getResources().getIdentifier("getjar_app_token", "string", Constants.PACKAGE_NAME)),
        						 					 context.getString(context.getResources().getIdentifier("getjar_encryption_key", "string", Constants.PACKAGE_NAME)),
        						 					 context,
        						 					 new CFGetJarRewardsReceiver());
			setGetJarRewardPage(new GetJarPage(mGjContext));
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	//-------------------------------------------------------------------------
	// Build and return array of all IAP GetJar item identifiers.
	public static String[] getGetJarItemIDs(Context context) {
		// Keys come from size(), so ids stay packed from 0 even when some of the four product
		// strings are empty; with only products 1 and 3 set, the keys are 0 and 1.
		SparseArray<String> gjItemIDs = new SparseArray<String>();
		// For all available GetJar IAP products prepare list of identifiers.
		for (int i = 1; i < 5; ++i) {
			String buff_tentative = context.getString(context.getResources().getIdentifier("getjar_product_" + String.valueOf(i) + "_id", "string", Constants.PACKAGE_NAME));
			if (buff_tentative.length() > 0) gjItemIDs.put(gjItemIDs.size(), buff_tentative);
		}
		// Stays null, not an empty array, when all four product strings are empty, so callers must
		// check it.
		String[] gjItemIDs_return = null;
		if (gjItemIDs.size() > 0) {
			gjItemIDs_return = new String[gjItemIDs.size()];
			for (int i = 0; i < gjItemIDs.size(); ++i) gjItemIDs_return[i] = gjItemIDs.get(i);
		}
		return gjItemIDs_return;
	}
	
	//-------------------------------------------------------------------------
	// Invoke simple GetJar user authantification for beginning of work with
	// GetJar console and returning us GetJar IAPs status.
	public static void ensureGetJarUserAuth(Context context) {
		// Check, may be we have no GetJar context yet...
		if (mGjContext == null) initGetJar(context);
		// The result arrives asynchronously in playUserAuthListener, which must therefore already
		// be initialized when this runs.
		UserAuth ua = new UserAuth(mGjContext);
		ua.ensureUserAsync(context.getString(context.getResources().getIdentifier("getjar_need_auth", "string", Constants.PACKAGE_NAME)), playUserAuthListener);
	}
    
	//-------------------------------------------------------------------------
    // Definition of GetJar autherntification callback.
	private static EnsureUserAuthListener playUserAuthListener = new EnsureUserAuthListener() {		
		@Override
		public void userAuthCompleted(User user) {
			// A null user means authentication failed, and mGetJarUserAccepted is left as it was.
			// Licenses are requested only when at least one product id is configured, and their
			// results go to mGetJarLicensesListener.
			if (user != null) {
				mGetJarUserAccepted = true;
				Context context = mGjContext.getAndroidContext();
				String[] gji = getGetJarItemIDs(context);
				if (gji != null) {
					mGetJarLicensing = new Licensing(mGjContext);
					// Ask GetJar service for purchases status.
					mGetJarLicensing.getUnmanagedProductLicensesAsync(gji, mGetJarLicensesListener);
					
				}
				// The user was successful accept as GetJar client.
				Log.i(CFGetJarRewardsReceiver.MSG_TAG, "GetJar successfully accept user credentials!");
			} else {
				// The user can't accept as GetJar client.
				Log.e(CFGetJarRewardsReceiver.MSG_TAG, "Can't get user credentials for GetJar authentification!");				
			}			
		}
	};

	/**
	 * Becomes true only in the successful authentication callback; nothing here sets it back to
	 * false.
	 */
	public static boolean		mGetJarUserAccepted = false; // true - All is OK for use GetJar.
	public static CFGetJarLicensesListener 	mGetJarLicensesListener = new CFGetJarLicensesListener();

	/**
	 * Count of locks still closed, as last passed to showPurchaseDialog; getJarLocksLeft subtracts
	 * licensed unlocks from it.
	 */
	private static int mGetJarLUALocksLeft = 0;	

	/**
	 * Copies the item ids of the stored licenses into keys 0 to n-1, and returns an empty array
	 * when no licenses are stored.
	 */
	private SparseArray<String> checkGetJarItems() {
		SparseArray<String> mGetJarItemIDsReceived = new SparseArray<String>();
		if (mGetJarLicenses != null) {
			for (int i = 0; i < mGetJarLicenses.size(); ++i) {
				mGetJarItemIDsReceived.put(mGetJarItemIDsReceived.size(), mGetJarLicenses.get(i).getItemId());
			}
		}
		return mGetJarItemIDsReceived;
	}	

	/**
	 * Each stored license whose item id matches a configured product id subtracts the integer
	 * after that id's last dot; for example, 5 locks and a license for an id ending in ".2" leave
	 * 3. The result is clamped so it never drops below 0.
	 */
	public static int getJarLocksLeft(Context context) {
		int locksLeft = mGetJarLUALocksLeft;

		if (mGetJarLicenses != null) {
			for (int i = 0; i < mGetJarLicenses.size(); ++i) {
				String[] gji = getGetJarItemIDs(context);
				for (int n = 0; n < gji.length; ++n) {
					String cur_gji = gji[n];
					if ((cur_gji.length() > 0) && (mGetJarLicenses.get(i).getItemId().compareTo(cur_gji) == 0)) {
						Log.d("MyGetJar", "Count " + cur_gji.substring(cur_gji.lastIndexOf(".")));
						locksLeft = locksLeft - Integer.valueOf(cur_gji.substring(cur_gji.lastIndexOf(".") + 1));
					}
				}
			}
		}
		
		if (locksLeft < 0) locksLeft = 0;
		Log.d("MyGetJar", "locksLeft = " + String.valueOf(locksLeft));

		return locksLeft;
	}

	/**
	 * Does nothing when no locks are left. Otherwise, with a lock count of 5, 3 locks left and
	 * count 1, locksLeft becomes 2 and the loop marks gameLocks[1] through gameLocks[3] unlocked,
	 * so every lock except the last two is open.
	 */
	public static void applyGetJarUnlocks(Context context, int count) {
		Log.d("MyGetJar", String.format("applyGetJarUnlocks( %d )", count));
		
		int locksLeft = getJarLocksLeft(context);
		
		if (locksLeft >= 1) {
			locksLeft = locksLeft - count;			
	        // Set the right variable for the right lock
			for (int i = 1; i < Constants.GAME_LOCKS_COUNT - locksLeft + 1; ++i) {
				Log.d("MyGetJar", "Set GetJar item " + String.format("'%sgameLocks[%d].unlocked' to TRUE", Constants.LUA_VAR_PREFIX, i));
				nativeLUASetValue(String.format("%sgameLocks[%d].unlocked", Constants.LUA_VAR_PREFIX, i), "true");
			}

			// Refresh the LUA structure, just if we have something new
			nativeSetVariable("\"gameLocks\"", Constants.LUA_VAR_PREFIX + "gameLocks");
			nativeLUASave();
		}
	}

	public static boolean	mGetJarPurchased = false;
	public static String	mGetJarProductName = "";	
	/**
	 * The title is the resource text up to and including its first "!", or empty when there is
	 * none; the message is the earned text followed by the given text. Both the button and
	 * cancelling return to the main menu through native code.
	 */
	public static void showGetJarEarnedMsg(Context mainContext, String text) {
		final Context context = mainContext;
		
		String buff_title = context.getString(context.getResources().getIdentifier("getjar_totally_earned", "string", Constants.PACKAGE_NAME));
		String buff_message = context.getString(context.getResources().getIdentifier("getjar_earned", "string", Constants.PACKAGE_NAME));
		
		
    	AlertDialog.Builder earnedMsgDialog = new AlertDialog.Builder(context);
    	earnedMsgDialog.setTitle(buff_title.substring(0, buff_title.indexOf("!") + 1))
    	.setMessage(buff_message + " " + text)
    	.setNeutralButton("Ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
            	CFDialog.nativeGoToMainMenu();
            }
    	}).setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
            	CFDialog.nativeGoToMainMenu();
            }
        }).show();
	}
}
