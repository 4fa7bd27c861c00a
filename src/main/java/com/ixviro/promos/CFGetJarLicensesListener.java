/*
 * Receives the licenses the GetJar SDK reports for unmanaged products, logs each one, and stores a
 * non-empty list in CFPromos.mGetJarLicenses for other code to read.
 */
package com.ixviro.promos;

import android.util.Log;

import com.ixviro.misc.CFPromos;
import com.getjar.sdk.License;
import com.getjar.sdk.listener.GetUnmanagedProductLicensesListener;

import java.util.List;

public class CFGetJarLicensesListener implements GetUnmanagedProductLicensesListener {

    public CFGetJarLicensesListener() {
    }

    @Override
    public void getUnmanagedProductLicensesEvent(List<License> licenses) {
        /**
         * This listener returns asynchronously.
         */
        if (licenses.isEmpty()) {
            Log.w("GetJar1", "The user has not any licenses!");
        } else {
            /**
             * All the available licenses.
             */
            for (License license : licenses) {
                Log.d("GetJar1", license.toString());
            }
            // An empty result leaves any previously stored list in place instead of clearing it.
            CFPromos.mGetJarLicenses = licenses;
        }
    }
}
