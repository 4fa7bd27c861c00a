/*
 * Robolectric tests that start MainActivity before each test and then check what the app does
 * around its start: the splash dialogs, the push tag submission and its status, analytics and ad
 * logging, saving an image to the gallery, the share list, and the expansion downloader service.
 * Most checks read what the library classes wrote to ShadowLog. Tests that swap the AsyncTask
 * executor restore it in a finally block. TestHost.await polls the main looper so that work posted
 * from timers or background threads gets run.
 */
package com.welberex.btrfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.arellomobile.android.push.exception.PushWooshException;
import com.ixviro.downloader.CFGoogleAlarmReceiver;
import com.ixviro.downloader.CFGoogleDownloaderService;
import com.ixviro.misc.CFPromos;
import com.ixviro.misc.CFSplashDialog;
import com.ixviro.promos.SendTagsHelper;
import com.welberex.core.R;
import com.welberex.core.share.ShareAdapter;
import com.welberex.core.share.SocialNetwork;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Executors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartServicesTest {
	private MainActivity activity;

	@Before
	public void startGame() {
		// setup() takes the activity through its start, and the first test relies on the splash
		// dialog that this start shows.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/**
	 * getIdentifier gives 0 for an unknown name, so a missing drawable would only show up as a
	 * mismatched id.
	 */
	private int drawable(String name) {
		return activity.getResources().getIdentifier(name, "drawable", "com.welberex.btrfull");
	}

	/**
	 * Robolectric's drawable shadow keeps the resource id the image was made from, so comparing it
	 * with drawable(name) tells which splash is on screen.
	 */
	private int splashShown(Dialog splash) {
		return shadowOf(((ImageView) TestHost.find(splash.getWindow().getDecorView(), "splash_image")).getDrawable()).getCreatedFromResId();
	}

	/**
	 * Checks for a substring, unlike TestHost.logged, which needs an exact match; it is for
	 * messages that carry values after the part looked for.
	 */
	private static boolean loggedPart(String tag, String part) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.contains(part)) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void theSplashesShowInTurnAndATapSkipsOne() {
		Dialog splash = ShadowDialog.getLatestDialog();
		assertTrue(splash instanceof CFSplashDialog && splash.isShowing());
		assertEquals(drawable("splash_0"), splashShown(splash));
		// One ACTION_DOWN event at (1, 1) is reused: the first tap moves from splash_0 to splash_1
		// and the second closes the dialog, so there are two splashes.
		MotionEvent tap = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0);
		splash.onTouchEvent(tap);
		assertEquals(drawable("splash_1"), splashShown(splash));
		splash.onTouchEvent(tap);
		assertFalse(splash.isShowing());
	}

	@Test
	public void eachSplashMovesOnWhenItsTimeIsUp() throws Exception {
		// its own threads, not queued behind the timers of earlier tests' splashes
		ShadowPausedAsyncTask.overrideExecutor(Executors.newCachedThreadPool());
		try {
			// The test builds its own dialog with the argument 200 and never taps it, so only the
			// dialog's own timing can change the image and close it.
			final CFSplashDialog splash = new CFSplashDialog(activity, 200).start();
			assertEquals(drawable("splash_0"), splashShown(splash));
			// await idles the main looper every 20 ms for up to ten seconds, so timer callbacks
			// posted to the main thread get their turn.
			assertTrue(TestHost.await(() -> splashShown(splash) == drawable("splash_1")));
			assertTrue(TestHost.await(() -> !splash.isShowing()));
		} finally {
			// Without the reset, later tests would keep running AsyncTasks on this cached pool.
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void theLaunchIsTaggedAtStart() throws Exception {
		// The PushManager stub logs the tag map, whose key=value form puts the value after this
		// key, so only the key is matched.
		assertTrue(TestHost.await(() -> loggedPart("PushManager", "TAG_com.welberex.btrfull_LAUNCHED=")));
	}

	@Test
	public void oneTagSubmitRunsAtATimeAndItsAnswerSetsTheStatus() {
		// A PausedExecutorService holds submitted tasks until runAll, so the status can be read
		// between the submit and its answer.
		PausedExecutorService background = new PausedExecutorService();
		ShadowPausedAsyncTask.overrideExecutor(background);
		try {
			SendTagsHelper tags = new SendTagsHelper();
			tags.submitTags(activity, "btrfull");
			tags.submitTags(activity, "btrfull");
			assertEquals("status_started", activity.getResources().getResourceEntryName(tags.getSendTagsStatus()));
			// runAll returns how many tasks it ran; 1 shows the second submit queued nothing while
			// the first was in flight.
			assertEquals("the second submit does nothing", 1, background.runAll());
			assertEquals("status_success", activity.getResources().getResourceEntryName(tags.getSendTagsStatus()));

			// This submit's task is never run, so sending stays blocked until the error is
			// delivered directly below.
			tags.submitTags(activity, "btrfull");
			assertFalse(tags.canSendTags());
			tags.onSentTagsError(new PushWooshException("push server down"));
			assertEquals("status_error", activity.getResources().getResourceEntryName(tags.getSendTagsStatus()));
			assertTrue(tags.canSendTags());
		} finally {
			ShadowPausedAsyncTask.reset();
		}
	}

	@Test
	public void eventsAreLoggedAndTheMainMenuAdShowsOnceARun() {
		// The flag is static and outlives a test, so it is cleared to let this test's main-menu ad
		// show.
		CFPromos.mainMenuChartBoosted = false;
		CFPromos.sendFlurryEvent("Level_Done");
		// Traced against the expected list: "Main menu" shows, "main menu" is skipped because the
		// main-menu ad has already shown, both "Level end" calls show, and the empty location
		// appears as Default.
		for (String location : Arrays.asList("Main menu", "main menu", "Level end", "Level end", "")) {
			CFPromos.showChartBoost(location);
		}
		assertTrue(TestHost.logged("FlurryAgent", "Level_Done"));
		ArrayList<String> shown = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Chartboost")) {
			shown.add(item.msg);
		}
		assertEquals(Arrays.asList("showInterstitial Main menu", "showInterstitial Level end", "showInterstitial Level end", "showInterstitial Default"), shown);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void anImageIsSavedToTheGalleryUnlessItsFileIsMissing() throws Exception {
		File image = new File(activity.getCacheDir(), "castle.png");
		FileOutputStream out = new FileOutputStream(image);
		Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();

		assertTrue(CFPromos.saveImageToGallery(image.getPath()));
		// The expected name is "btrfull" followed by the file's name without ".png", here
		// "castle".
		assertEquals("btrfullcastle", shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString("_display_name"));
		assertFalse(CFPromos.saveImageToGallery(new File(activity.getCacheDir(), "gone.png").getPath()));
	}

	@Test
	public void theShareListShowsEachServiceAndStartsItOnATap() throws Exception {
		Drawable mailImg = new ColorDrawable(0xff3366cc);
		Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
		Intent sms = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
		ShareAdapter adapter = new ShareAdapter(activity, R.layout.share_item, R.id.share_service, new ArrayList<SocialNetwork>(Arrays.asList(
				new SocialNetwork("Mail", mailImg, mail), new SocialNetwork("SMS", new ColorDrawable(0xff2e7d32), sms))));
		FrameLayout parent = new FrameLayout(activity);
		// A null convertView makes the adapter inflate a new row.
		View row = adapter.getView(0, null, parent);
		assertEquals("Mail", ((TextView) row.findViewById(R.id.share_service)).getText().toString());
		assertSame(mailImg, ((ImageView) row.findViewById(R.id.share_img)).getDrawable());

		// Passing the row back as convertView reuses it for position 1. The click must then start
		// SMS rather than Mail, so the handler has to use the row's current item.
		assertSame(row, adapter.getView(1, row, parent));
		assertEquals("SMS", ((TextView) row.findViewById(R.id.share_service)).getText().toString());
		row.performClick();
		assertTrue("a recycled row starts its new service", TestHost.await(() -> sms.equals(shadowOf(activity).peekNextStartedActivity())));
	}

	@Test
	public void theDownloaderAnswersItsKeyAndTheLicenceCheckRefuses() {
		ServiceController<CFGoogleDownloaderService> controller = Robolectric.buildService(CFGoogleDownloaderService.class).create();
		CFGoogleDownloaderService service = controller.get();
		// create() runs only onCreate, and that is enough to set the static INJECT_SERVICE.
		assertSame(service, CFGoogleDownloaderService.INJECT_SERVICE);
		assertEquals("the key setting holds no key", "", service.getPublicKey());
		assertEquals(20, service.getSALT().length);
		assertEquals(CFGoogleAlarmReceiver.class.getName(), service.getAlarmReceiverClassName());

		// The stub DownloaderService logs its licence check and calls stopSelf on every start.
		controller.startCommand(0, 1);
		assertTrue("nothing to download", shadowOf(service).isStoppedBySelf());

		// With the helper cleared, getPublicKey takes its key from another source, which is no
		// longer empty.
		CFPromos.mMiscHelper = null;
		assertTrue(service.getPublicKey().startsWith("MIIBIjAN"));

		// The started services are cleared first, so the next started service can only come from
		// the receiver.
		shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
		new CFGoogleAlarmReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent());
		Intent again = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertNotNull(again);
		assertEquals(CFGoogleDownloaderService.class.getName(), again.getComponent().getClassName());
	}
}
