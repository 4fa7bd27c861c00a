/*
 * Robolectric tests of the newsletter subscription screen. Each test clears the more-games
 * singletons, starts the game, opens the screen through CFPromos.callNewsletter, and builds
 * SubscriberActivity from the intent the game started. subscribe fills the form and taps the
 * button. error waits for the progress dialog to give way to the answer dialog and returns that
 * dialog's title and message. Only the first test starts the local server, so in the others a
 * request that gets sent fails.
 */
package com.welberex.btrfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.ixviro.misc.CFPromos;
import com.welberex.stubserver.MoreGamesServer;
import com.welberex.subscriber.R;
import com.welberex.subscriber.SubscriberActivity;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SubscriberTest {
	private Activity screen;

	@Before
	public void openTheNewsletter() throws Exception {
		// The Connector and DBManager singletons would otherwise still point at what an earlier
		// test's app opened.
		TestHost.freshModules();
		MainActivity game = Robolectric.buildActivity(MainActivity.class).setup().get();
		CFPromos.callNewsletter();
		// getNextStartedActivity consumes the intent, which is then handed on to build the screen.
		Intent started = shadowOf(game).getNextStartedActivity();
		assertEquals(SubscriberActivity.class.getName(), started.getComponent().getClassName());
		assertTrue(TestHost.logged("FlurryAgent", "Subscribe_Tap"));
		screen = Robolectric.buildActivity(SubscriberActivity.class, started).setup().get();
	}

	private void subscribe(String name, String email) {
		((EditText) screen.findViewById(R.id.welberex_subscriber_NameEditText)).setText(name);
		((EditText) screen.findViewById(R.id.welberex_subscriber_EmailEditText)).setText(email);
		screen.findViewById(R.id.welberex_subscriber_SubscribeButton).performClick();
	}

	/** The error shown, once the wait is over: its title and message. */
	private static String error() throws Exception {
		// ProgressDialog is an AlertDialog, so waiting until the latest dialog is something else
		// means the wait is over. dismiss leaves a dialog as the latest, so on a second call the
		// isShowing check is what proves a new dialog appeared.
		assertTrue(TestHost.await(() -> !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		dialog.dismiss();
		return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
	}

	@Test
	public void aSubscriptionReachesTheServerAndIsThanked() throws Exception {
		// The port comes from the app's server_url setting. The server is stopped in finally, so a
		// failed assertion does not leave it running.
		MoreGamesServer server = TestHost.startServer(screen);
		try {
			subscribe("Ann", "ann@example.com");
			// Right after the tap only the progress dialog is up, because the request answers
			// later.
			assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			assertTrue(TestHost.await(() -> screen.findViewById(R.id.welberex_subscriber_ThankLayout).getVisibility() == View.VISIBLE));
			assertEquals(Arrays.asList("Ann <ann@example.com>"), server.getSubscribers());
			assertEquals(View.GONE, screen.findViewById(R.id.welberex_subscriber_SubscribeLayout).getVisibility());
		} finally {
			server.stop();
		}
		screen.findViewById(R.id.welberex_subscriber_ThankButton).performClick();
		assertTrue(screen.isFinishing());
	}

	@Test
	public void anInvalidEmailIsRefusedBeforeAnythingIsSent() throws Exception {
		// No server runs here, so had the request gone out the message would be the
		// request-failure one.
		subscribe("Ann", "ann at example");
		assertEquals("Error: Please enter a valid e-mail address.", error());
		subscribe("Ann", "");
		assertEquals("Error: Please enter a valid e-mail address.", error());
	}

	@Test
	public void aFailedRequestSaysSoAndKeepsTheForm() throws Exception {
		subscribe("Ann", "ann@example.com");
		// With no server listening the request fails, and the entered e-mail and the form must
		// stay as they were.
		assertEquals("Error: The request failed. Please try again later.", error());
		assertEquals("ann@example.com", ((EditText) screen.findViewById(R.id.welberex_subscriber_EmailEditText)).getText().toString());
		assertEquals(View.VISIBLE, screen.findViewById(R.id.welberex_subscriber_SubscribeLayout).getVisibility());
	}

	@Test
	public void backClosesTheScreen() {
		screen.findViewById(R.id.welberex_subscriber_BackButton).performClick();
		assertTrue(screen.isFinishing());
	}
}
