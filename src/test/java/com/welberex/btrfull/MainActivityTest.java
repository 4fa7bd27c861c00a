/*
 * Launching MainActivity wires the CFPromos statics: the misc helper's context is the activity
 * itself, the device provider is GOOGLE, and a more-games helper exists.
 */
package com.welberex.btrfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFPromos;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startSetsUpThePromosBridge() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertSame(activity, CFPromos.mMiscHelper.mContext);
		assertEquals(Constants.DeviceProvider.GOOGLE, CFPromos.mDeviceProvider);
		assertNotNull(CFPromos.mMoreGamesHelper);
	}
}
