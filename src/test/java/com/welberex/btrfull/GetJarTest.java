/*
 * Robolectric tests for the earn-unlocks dialog and the GetJar reward flow, driven through the
 * CFPromos and CFDialog statics, while the Engine shadows record each engine call into
 * Engine.calls. Each test starts from reset CFPromos state and a fresh MainActivity. The helpers
 * add a connected wifi network, have the engine report the locks left before the earn dialog
 * opens, read the product page that was shown from the log, and feed SDK responses to the rewards
 * receiver. The assertions then check the dialog text, the toast, the log, the recorded engine
 * calls and the purchase flag.
 */
package com.welberex.btrfull;

import static com.welberex.btrfull.TestHost.find;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Looper;
import android.widget.TextView;

import com.getjar.sdk.License;
import com.getjar.sdk.response.BlacklistedResponse;
import com.getjar.sdk.response.DeviceUnsupportedResponse;
import com.getjar.sdk.response.PurchaseSucceededResponse;
import com.ixviro.dialogs.CFGetJarDialog;
import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;
import com.ixviro.promos.CFGetJarRewardsReceiver;
import com.sponsorpay.sdk.android.publisher.OfferWallActivity;

import java.io.Serializable;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.Promos.class, Engine.Dialogs.class})
public class GetJarTest {
	// Kept so that a test can pause and resume the same running activity.
	private ActivityController<MainActivity> game;
	private MainActivity activity;

	@Before
	public void startGame() {
		// These statics outlive a single test, so they are reset first; otherwise one test's
		// sign-in, licences or purchase would carry over into the next.
		CFPromos.mGetJarUserAccepted = false;
		CFPromos.mGjContext = null;
		CFPromos.mGetJarLicenses = null;
		CFPromos.mGetJarPurchased = false;
		game = Robolectric.buildActivity(MainActivity.class).setup();
		activity = game.get();
	}

	private void wifi() {
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Registers a connected wifi entry on the shadow ConnectivityManager; tests that skip this
		// call run without wifi, and the not-connected test depends on that.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
	}

	/** The engine reports the locks left, then the earn dialog opens. */
	private Dialog earnDialog(String locksLeft) {
		// The locks left must be set before the dialog opens, because the caption and the buttons
		// depend on them ("0" gives the all-earned caption).
		CFPromos.showPurchaseDialog(locksLeft);
		CFDialog.getJarDialog(activity);
		// Runs the work posted to the main looper so that the dialog and any sign-in have finished
		// before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
		// Clears the calls and the log made while opening, so later assertions see only what a
		// click or a response caused.
		Engine.calls.clear();
		ShadowLog.clear();
		return ShadowDialog.getLatestDialog();
	}

	private static String pageShown() {
		// Takes the first entry under the GetJarPage tag; earnDialog cleared the log, so that
		// entry comes from the click, and an empty log throws IndexOutOfBoundsException.
		return ShadowLog.getLogsForTag("GetJarPage").get(0).msg;
	}

	private static void respond(Serializable response) {
		Bundle data = new Bundle();
		data.putSerializable("response", response);
		// The response is wrapped in a Bundle under the key "response" and sent with result code
		// 0, the way the SDK delivers it.
		new CFGetJarRewardsReceiver().send(0, data);
	}

	@Test
	public void earningSignsInAndPutsTheProductOnTheRewardPage() {
		wifi();
		Dialog earn = earnDialog("3");
		assertTrue(earn instanceof CFGetJarDialog);
		assertTrue(CFPromos.mGetJarUserAccepted);
		assertEquals("Earn unlocks with gold", ((TextView) find(earn.getWindow().getDecorView(), "text_caption")).getText().toString());

		// Clicking the first product opens its reward page and closes the dialog; the page then
		// closes without an earning.
		find(earn.getWindow().getDecorView(), "button_earn_p1").performClick();

		assertEquals("showPage consumable com.welberex.btrfull.unlock.1 'One unlock' for 100", pageShown());
		assertFalse(earn.isShowing());
		assertTrue("nothing earned: the page closed", TestHost.logged("MyGetJar", "onReceiveResult() CloseResponse"));
		// Nothing was earned, so no engine call was made after the dialog opened.
		assertTrue(Engine.calls.isEmpty());
	}

	@Test
	public void withoutWifiNoOneSignsInAndAProductOnlySaysNotConnected() {
		Dialog earn = earnDialog("3");
		// Without wifi there was no sign-in, so no GetJar context was set.
		assertNull(CFPromos.mGjContext);
		find(earn.getWindow().getDecorView(), "button_earn_p2").performClick();

		assertEquals("Not connected. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertTrue(earn.isShowing());
	}

	@Test
	public void withNoLockLeftTheCaptionSaysAllIsEarned() {
		wifi();
		Dialog earn = earnDialog("0");
		assertEquals("All levels unlocked! Nothing left to earn.", ((TextView) find(earn.getWindow().getDecorView(), "text_caption")).getText().toString());
		// With no lock left the product click opens no page, and the dialog stays open.
		find(earn.getWindow().getDecorView(), "button_earn_p1").performClick();
		assertTrue(earn.isShowing());
	}

	@Test
	public void eachProductGoesOnThePageAsItsStringsSay() {
		wifi();
		// The drawable id is looked up at run time because the expected page text includes its
		// numeric value.
		int icon = activity.getResources().getIdentifier("getjar_icon_gold", "drawable", "com.welberex.btrfull");
		String[] expected = {
				"consumable com.welberex.btrfull.unlock.2 'Two unlocks' for 180 icon " + icon,
				"licensable USER com.welberex.btrfull.unlock.3 'Three unlocks' for 250",
				"licensable USER com.welberex.btrfull.unlock.5 'All unlocks' for 400 icon " + icon};
		// Buttons p2 to p4 map to expected[0] to expected[2]; a fresh dialog is opened each time
		// because a click closes the current one.
		for (int product = 2; product <= 4; product++) {
			find(earnDialog("5").getWindow().getDecorView(), "button_earn_p" + product).performClick();
			assertEquals("showPage " + expected[product - 2], pageShown());
		}
	}

	@Test
	public void aLicenceScopeThatNamesNoScopeIsRefused() throws Exception {
		wifi();
		Dialog earn = earnDialog("5");
		Method offer = CFGetJarDialog.class.getDeclaredMethod("showGetJarOfferwall", Context.class, String.class, String.class,
				String.class, long.class, String.class, String.class);
		offer.setAccessible(true);
		try {
			// Method.invoke wraps whatever the private method throws in InvocationTargetException,
			// so the cause is checked; returning normally reaches the AssertionError.
			offer.invoke(earn, activity, "id.1", "name", "description", 10L, "", "FOREVER");
			throw new AssertionError("an unknown scope was accepted");
		} catch (InvocationTargetException e) {
			assertTrue(e.getCause() instanceof IllegalArgumentException);
		}
	}

	@Test
	public void anEarnedProductOpensTheNextLocksAndTheResumedGameSaysSo() {
		wifi();
		earnDialog("3");
		respond(new PurchaseSucceededResponse("com.welberex.btrfull.unlock.2", "Two unlocks"));

		// List equality also checks order: the lock flags are set one by one, then the variable is
		// rebound, then the game is saved.
		assertEquals(Arrays.asList("application.constants.gameLocks[1].unlocked=true", "application.constants.gameLocks[2].unlocked=true",
				"application.constants.gameLocks[3].unlocked=true", "application.constants.gameLocks[4].unlocked=true",
				"variable \"gameLocks\"=application.constants.gameLocks", "save"), Engine.calls);
		assertTrue(CFPromos.mGetJarPurchased);

		// Resuming the game shows the earned alert because the purchase flag is set; showing it
		// clears the flag again.
		game.pause().resume();
		AlertDialog earned = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("All levels unlocked!", shadowOf(earned).getTitle().toString());
		assertEquals("You have earned Two unlocks", shadowOf(earned).getMessage().toString());
		assertFalse(CFPromos.mGetJarPurchased);
		earned.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
		// The neutral button's action is posted, so the looper is idled before the main-menu call
		// is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(Engine.calls.contains("main menu"));
	}

	@Test
	public void otherResponsesOnlyLog() {
		wifi();
		earnDialog("3");
		respond(new BlacklistedResponse());
		respond(new DeviceUnsupportedResponse());
		assertTrue(Engine.calls.isEmpty());
		assertFalse(CFPromos.mGetJarPurchased);
		assertTrue(TestHost.logged("MyGetJar", "onReceiveResult() BlacklistedResponse"));
		assertTrue(TestHost.logged("MyGetJar", "onReceiveResult() DeviceUnsupportedResponse"));
	}

	@Test
	public void heldLicencesOfListedProductsReduceTheLocksLeft() {
		// With "4" locks left, only the listed unlock.2 licence counts and other.3 is ignored, so
		// 4 becomes 2.
		CFPromos.showPurchaseDialog("4");
		CFPromos.mGetJarLicensesListener.getUnmanagedProductLicensesEvent(new ArrayList<License>(Arrays.asList(
				new License("com.welberex.btrfull.unlock.2", License.LicenseScope.USER), new License("other.3", License.LicenseScope.USER))));
		assertEquals(2, CFPromos.getJarLocksLeft(activity));

		// An empty licence event leaves the stored licences unchanged.
		CFPromos.mGetJarLicensesListener.getUnmanagedProductLicensesEvent(new ArrayList<License>());
		assertEquals("an empty answer keeps the licences", 2, CFPromos.getJarLocksLeft(activity));

		// Adding unlock.5 would take the count below zero; the assertion shows it stops at 0.
		CFPromos.mGetJarLicenses.add(new License("com.welberex.btrfull.unlock.5", License.LicenseScope.USER));
		assertEquals("never below 0", 0, CFPromos.getJarLocksLeft(activity));
	}

	@Test
	public void theOfferWallOpensForTheNextLockedItem() {
		CFPromos.showPurchaseDialog("2");
		// With "2" locks left the wall is started for result with request code 255, for item
		// BR_UNLOCK4.
		assertTrue(CFDialog.showUnlockOfferWall(activity, ""));

		ShadowActivity.IntentForResult wall = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(255, wall.requestCode);
		assertEquals(OfferWallActivity.class.getName(), wall.intent.getComponent().getClassName());
		assertEquals("BR_UNLOCK4", wall.intent.getStringExtra("itemId"));

		CFPromos.showPurchaseDialog("0");
		// With no lock left nothing starts, and the method returns false even when given null.
		assertFalse("no lock left", CFDialog.showUnlockOfferWall(activity, null));
	}
}
