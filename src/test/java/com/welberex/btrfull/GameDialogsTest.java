/*
 * Robolectric tests of the game's promo dialogs (exit, rate, purchase and the offer wall), plus
 * store price parsing and the ownership check. Each test builds MainActivity, so CFPromos' static
 * fields point at it, and Engine records native calls. A store exists only once connectStore hands
 * the fake Billing to the connection MainActivity bound. latest() idles the main looper first, so
 * dialogs shown from posted work are visible to the check.
 */
package com.welberex.btrfull;

import static com.welberex.btrfull.TestHost.find;
import static com.welberex.btrfull.TestHost.logged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.android.vending.billing.IInAppBillingService;
import com.ixviro.dialogs.CFGetJarDialog;
import com.ixviro.dialogs.ExitDialog;
import com.ixviro.dialogs.PurchaseDialog;
import com.ixviro.dialogs.RateAppDialog;
import com.ixviro.misc.CFButton;
import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = {Engine.Promos.class, Engine.Dialogs.class})
public class GameDialogsTest {
	private MainActivity activity;
	// A fresh stub per test. price is read on connect, so changing it needs another connectStore;
	// the other fields are read when the code under test calls the stub.
	private final Billing billing = new Billing();

	/** The store's billing service as a test hands it over. */
	static class Billing extends IInAppBillingService.Stub {
		int buyResponse;
		boolean fail;
		String price = "1.99\u00a0USD";
		ArrayList<String> firstPage = new ArrayList<String>();
		ArrayList<String> secondPage;

		@Override
		public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
			Bundle answer = new Bundle();
			// An unrelated product comes first, so the code must pick full_version by productId
			// rather than take the first entry.
			answer.putStringArrayList("DETAILS_LIST", new ArrayList<String>(Arrays.asList(
					"{\"productId\":\"other\",\"price\":\"9.99\u00a0USD\"}",
					"{\"productId\":\"full_version\",\"price\":\"" + price + "\"}")));
			return answer;
		}

		@Override
		public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) throws RemoteException {
			// fail makes getBuyIntent throw RemoteException, as a broken store connection would.
			if (fail) {
				throw new RemoteException("store gone");
			}
			Bundle answer = new Bundle();
			// 0 is the store's success code; any other value takes the error path.
			answer.putInt("RESPONSE_CODE", buyResponse);
			// Newer platforms refuse to create a PendingIntent without a mutability flag.
			answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(CFPromos.mMiscHelper.mContext, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
			return answer;
		}

		@Override
		public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
			Bundle answer = new Bundle();
			// The call without a token gets firstPage. A set secondPage adds a continuation token,
			// and the call carrying that token gets secondPage.
			answer.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", token == null ? firstPage : secondPage);
			if (token == null && secondPage != null) {
				answer.putString("INAPP_CONTINUATION_TOKEN", "page2");
			}
			return answer;
		}
	}

	@Before
	public void startGame() {
		// Calls from earlier tests are cleared.
		Engine.calls.clear();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Startup logging is cleared, so logged() sees only what the test causes.
		ShadowLog.clear();
	}

	private Dialog latest() {
		// Dialogs can be shown from posted work, so the looper runs that work before the latest
		// dialog is read.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowDialog.getLatestDialog();
	}

	private void connectStore() {
		// Drives the same ServiceConnection that MainActivity bound, with the fake stub as the
		// binder.
		CFPromos.mInAppServiceConn.onServiceConnected(new ComponentName("com.android.vending", "Billing"), billing);
	}

	@Test
	public void backKeyAsksToExitAndCancelOrATouchOutsideCloses() {
		activity.onBackPressed();
		Dialog exit = latest();
		assertTrue(exit instanceof ExitDialog && exit.isShowing());
		assertEquals("Do you really want to exit?", ((TextView) find(exit.getWindow().getDecorView(), "text_confirmation")).getText().toString());
		find(exit.getWindow().getDecorView(), "button_confirm_cancel").performClick();
		assertFalse(exit.isShowing());

		// Opened again directly, because cancel closed the first one.
		CFDialog.exitDialog(activity);
		exit = latest();
		int[] inside = new int[2];
		find(exit.getWindow().getDecorView(), "layout_dialog_exit").getLocationInWindow(inside);
		// The first touch lands one pixel inside the dialog's content and keeps it open. The
		// second, at (1, 1), lies outside and closes it. at[0] > 1 tells the two points apart.
		for (int[] at : new int[][] {{inside[0] + 1, inside[1] + 1}, {1, 1}}) {
			exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0], at[1], 0));
			exit.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, at[0], at[1], 0));
			assertEquals("a touch inside stays, the next one outside closes", at[0] > 1, latest().isShowing());
		}
	}

	@Test
	public void rateNowMarksTheGameRatedAndOpensTheStore() {
		// Makes the market link resolvable; without it, as the next test shows, the rate button
		// fails with an error.
		TestHost.installAppFor(activity, "market://details?id=com.welberex.btrfull");
		CFPromos.showRateDialog();
		Dialog rate = latest();
		assertTrue(rate instanceof RateAppDialog);
		// onKeyDown returning true means the dialog consumed the back key.
		assertTrue("back does not close it", rate.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));

		find(rate.getWindow().getDecorView(), "button_rate_now").performClick();

		assertFalse(rate.isShowing());
		// Rating sends exactly one engine call, the rated flag, and no save.
		assertEquals(Arrays.asList("variable application.constants.isGameRated=true"), Engine.calls);
		assertEquals("market://details?id=com.welberex.btrfull", shadowOf(activity).getNextStartedActivity().getDataString());
		assertTrue(logged("FlurryAgent", "Rate_Now"));
	}

	@Test
	public void rateNowWithoutAStoreAppDisablesTheButtonAndSaysSo() {
		// No app handles the market link here.
		CFPromos.showRateDialog();
		View dialog = latest().getWindow().getDecorView();
		find(dialog, "button_rate_now").performClick();

		assertFalse(find(dialog, "button_rate_now").isEnabled());
		assertTrue(((TextView) find(dialog, "text_rate_confirmation")).getText().toString().startsWith("ERROR"));
		// A failed rating leaves the engine untouched.
		assertTrue(Engine.calls.isEmpty());
	}

	@Test
	public void rateLaterClosesAndOpenRatePageOpensTheLinkAtOnce() {
		CFPromos.showRateDialog();
		Dialog rate = latest();
		find(rate.getWindow().getDecorView(), "button_rate_later").performClick();
		assertFalse(rate.isShowing());
		assertTrue(logged("FlurryAgent", "Rate_Later"));

		// openRatePage starts the store link with no dialog.
		CFPromos.openRatePage();
		assertEquals("market://details?id=com.welberex.btrfull", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void buyStartsThePurchaseFlowThroughTheStore() {
		connectStore();
		// The argument becomes the locks-left count: "3" gives 3, while an unparsable value falls
		// back to 5, as the next test shows.
		CFPromos.showPurchaseDialog("3");
		Dialog purchase = latest();
		assertTrue(purchase instanceof PurchaseDialog);
		assertEquals(3, CFPromos.getJarLocksLeft(activity));

		find(purchase.getWindow().getDecorView(), "button_purchase").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A recorded IntentSender request shows the store's buy intent was launched; the dialog
		// closes afterwards.
		assertEquals(80862618, shadowOf(activity).getLastIntentSenderRequest().requestCode);
		assertFalse(purchase.isShowing());
	}

	@Test
	public void aStoreErrorSaysNotConnectedAndTheNextPressOnlyCloses() {
		// A nonzero buy response takes the error path.
		billing.buyResponse = 7;
		connectStore();
		CFPromos.showPurchaseDialog("not a number");
		assertEquals(5, CFPromos.getJarLocksLeft(activity));
		Dialog purchase = latest();
		View buy = find(purchase.getWindow().getDecorView(), "button_purchase");

		// The first press after the error toasts and keeps the dialog; the next press only closes
		// it.
		buy.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("Not connected. Please try again later.", ShadowToast.getTextOfLatestToast());
		assertTrue(purchase.isShowing());

		buy.performClick();
		assertFalse(purchase.isShowing());
	}

	@Test
	public void aRemoteExceptionKeepsThePurchaseDialog() {
		billing.fail = true;
		connectStore();
		CFPromos.showPurchaseDialog("3");
		Dialog purchase = latest();
		find(purchase.getWindow().getDecorView(), "button_purchase").performClick();
		shadowOf(Looper.getMainLooper()).idle();

		// A RemoteException neither closes the dialog nor launches anything.
		assertTrue(purchase.isShowing());
		assertNull(shadowOf(activity).getLastIntentSenderRequest());
	}

	@Test
	public void earnOpensTheGetJarDialogOverThePurchaseAndCloseDismisses() {
		// Earning needs no store, so nothing is connected.
		CFPromos.showPurchaseDialog("3");
		Dialog purchase = latest();
		find(purchase.getWindow().getDecorView(), "button_earn").performClick();
		Dialog getJar = latest();
		assertTrue(getJar instanceof CFGetJarDialog);
		// The offer-wall dialog opens on top while the purchase dialog stays showing.
		assertTrue(purchase.isShowing());

		find(purchase.getWindow().getDecorView(), "button_close").performClick();
		assertFalse(purchase.isShowing());
	}

	@Test
	public void theStoresPriceIsSplitAtTheNoBreakSpace() {
		billing.price = "2,49\u00a0EUR";
		connectStore();
		assertEquals("2,49", CFPromos.mFullGamePrice);
		assertEquals("EUR", CFPromos.mCurrencyCode);

		CFPromos.mCurrencyCode = "USD";
		billing.price = "$3.99\u00a0US";
		connectStore();
		assertEquals("$3.99", CFPromos.mFullGamePrice);
		assertEquals("a dollar price keeps the currency", "USD", CFPromos.mCurrencyCode);
	}

	@Test
	public void theFullGameIsOwnedWhenTheStoreListsItFollowingOneContinuation() {
		// Before connectStore there is no service, so the answer is false.
		assertFalse("no store bound", CFPromos.isGameAlreadyPurchased());
		connectStore();
		// Pages are read at call time, so changes after connecting take effect.
		billing.firstPage.add("full_version");
		assertTrue(CFPromos.isGameAlreadyPurchased());

		billing.firstPage.clear();
		// With firstPage empty, the owned product is found only by following the continuation
		// token to secondPage.
		billing.secondPage = new ArrayList<String>(Arrays.asList("other", "full_version"));
		assertTrue(CFPromos.isGameAlreadyPurchased());
		billing.secondPage.clear();
		// An empty second page means the game is not owned.
		assertFalse(CFPromos.isGameAlreadyPurchased());
	}

	@Test
	public void buttonsSwapTexturesOnTouchDownAndUp() {
		CFPromos.showRateDialog();
		CFButton later = find(latest().getWindow().getDecorView(), "button_rate_later");
		int up = activity.getResources().getIdentifier("button_rate_later_up", "drawable", "com.welberex.btrfull");
		int down = activity.getResources().getIdentifier("button_rate_later_down", "drawable", "com.welberex.btrfull");
		// Compares the resource id the background drawable was created from.
		assertEquals(up, shadowOf(later.getBackground()).getCreatedFromResId());

		long now = SystemClock.uptimeMillis();
		// Touch down shows the _down texture, and touch up restores _up.
		later.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(down, shadowOf(later.getBackground()).getCreatedFromResId());
		later.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
		assertEquals(up, shadowOf(later.getBackground()).getCreatedFromResId());
	}

	@Test
	@Config(qualifiers = "w640dp-h960dp-mdpi")
	public void theCaptionSizeFollowsTheScreenDiagonalInWholeInches() {
		CFPromos.showRateDialog();
		// The factor is 3.5 px per inch of diagonal: sqrt(52), about 7.21, gives about 25.24 px. A
		// side of 650 px would be 4.06 inches and still count as 4.
		TextView caption = find(latest().getWindow().getDecorView(), "text_rate_confirmation");
		// 640 x 960 px at 160 dpi: 4 and 6 whole inches, a diagonal of sqrt(52)
		assertEquals((float) Math.sqrt(52) * 3.5f, caption.getTextSize(), 0.01f);
	}
}
