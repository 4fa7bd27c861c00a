/*
 * Robolectric tests of the SDK test screen. Each test starts with tracking enabled and an empty
 * debug queue, builds the activity and drives it through the screen's children by index. The clock
 * moves in one-second steps, so Monitor's repost runs once per poll.
 */
package com.appsflyer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerTestActivityTest {
	private TextView log;
	private ViewGroup screen;

	@Before
	public void openTheScreen() {
		// The queue is a process-wide singleton, so items left by an earlier test are drained
		// here.
		AppsFlyerLib.setDeviceTrackingDisabled(false);
		while (DebugLogQueue.getInstance().pop() != null) {
		}
		// After setup the log changes only when poll moves the main looper, so a test sees the
		// text before and after each Monitor pass.
		log = (TextView) Robolectric.buildActivity(AppsFlyerTestActivity.class).setup().get().findViewById(2131034117);
		screen = (ViewGroup) log.getParent();
	}

	private void poll() {
		// Runs the paused main looper forward one second, reaching Monitor's next pass.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private void sendEvent() {
		// Child 1 is the send button, in the order onCreate adds the views.
		screen.getChildAt(1).performClick();
	}

	@Test
	public void aSentEventReachesTheLogOnTheNextPollOnce() {
		sendEvent();
		assertEquals("", log.getText().toString());
		poll();
		assertTrue(log.getText().toString().matches("\n\\d\\d:\\d\\d:\\d\\d \\d{3}:  sending event textEvent = someValue"));
		String shown = log.getText().toString();
		poll();
		// The first poll emptied the queue, so the second appends nothing.
		assertEquals(shown, log.getText().toString());
	}

	@Test
	public void disablingTrackingStopsSendingUntilItIsEnabledAgain() {
		CheckBox tracking = (CheckBox) screen.getChildAt(0);
		tracking.setChecked(true);
		sendEvent();
		tracking.setChecked(false);
		sendEvent();
		poll();
		// Timestamps are stripped, so the expected text is just the messages in order.
		assertEquals(":  device tracking disabled:  tracking disabled: event textEvent not sent:  device tracking enabled:  sending event textEvent = someValue",
				log.getText().toString().replaceAll("\n\\d\\d:\\d\\d:\\d\\d \\d{3}", ""));
	}

	@Test
	public void clearEmptiesTheLogAndAnEmptyQueueLeavesItAsItIs() {
		sendEvent();
		poll();
		screen.getChildAt(2).performClick();
		assertEquals("", log.getText().toString());
		// Hand-set text stays because Monitor only appends and the queue is empty.
		log.setText("kept");
		poll();
		assertEquals("kept", log.getText().toString());
	}
}
