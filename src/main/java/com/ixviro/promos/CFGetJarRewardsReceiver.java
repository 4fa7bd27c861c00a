/*
 * Handles the result bundle GetJar sends after a purchase attempt by scanning the bundle's values
 * until it finds one of four known response types. On a successful purchase, it unlocks content
 * using a number parsed from the product ID. It then starts a new asynchronous license query,
 * whose results go to CFPromos.mGetJarLicensesListener, and records the purchase in CFPromos
 * static fields. Blacklisted, unsupported-device and closed responses are only logged, and each of
 * the four types ends the scan.
 */
package com.ixviro.promos;

import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import com.ixviro.misc.CFPromos;
import com.getjar.sdk.Licensing;
import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.CloseResponse;
import com.getjar.sdk.response.DeviceUnsupportedResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;

/**
 * A result receiver for obtaining the GetJar purchase response
 */
public class CFGetJarRewardsReceiver
        extends ResultReceiver {

    public static final String MSG_TAG = "com.welberex.btrfull.GetJar";

    public CFGetJarRewardsReceiver() {
        // With a null Handler, onReceiveResult runs on the thread that delivers the result rather
        // than on a chosen looper.
        super(null);
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle data) {
        for(String key : data.keySet()) {
            Object resultValue = data.get(key);

            if(resultValue instanceof PurchaseSucceededResponse) {
                Log.d("MyGetJar", String.format("onReceiveResult() PurchaseSucceededResponse"));

                PurchaseSucceededResponse pr = (PurchaseSucceededResponse) resultValue;

                String productId = pr.getProductId();
                int indexOfDot = productId.lastIndexOf(".");
                // The enlarger is the text after the last dot of the product ID, so an ID ending
                // in ".5" gives 5. An ID with no dot uses the whole string, and a non-numeric
                // suffix throws NumberFormatException.
                int enlarger = Integer.valueOf(productId.substring(indexOfDot + 1));
                Log.d("MyGetJar", "onReceiveResult() Successfully earned for GetJar item " + productId + " with enlarger " + String.valueOf(enlarger));
                CFPromos.applyGetJarUnlocks(CFPromos.mGjContext.getAndroidContext(), enlarger);
                CFPromos.mGetJarLicensing = new Licensing(CFPromos.mGjContext);
                CFPromos.mGetJarLicensing.getUnmanagedProductLicensesAsync(CFPromos.getGetJarItemIDs(CFPromos.mGjContext.getAndroidContext()), CFPromos.mGetJarLicensesListener);
                CFPromos.mGetJarPurchased = true;
                CFPromos.mGetJarProductName = pr.getProductName();
                break;
            }
            else if(resultValue instanceof BlacklistedResponse) {

                Log.d("MyGetJar", String.format("onReceiveResult() BlacklistedResponse"));
                break;
            }
            else if(resultValue instanceof DeviceUnsupportedResponse) {

                Log.d("MyGetJar", String.format("onReceiveResult() DeviceUnsupportedResponse"));
                break;
            }
            else if(resultValue instanceof CloseResponse) {

                Log.d("MyGetJar", String.format("onReceiveResult() CloseResponse"));
                break;
            }
        }
    }
}
