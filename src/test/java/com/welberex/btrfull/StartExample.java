/*
 * Runs as a manual harness rather than an assertion test: it follows the system properties it
 * reads and prints what ends up on screen. The store billing binding is registered before the
 * activity is built, and the server is started before any engine call and stopped in finally, even
 * if the call throws. After the call the started intent, if any, is built into a running activity.
 * Then the latest dialog, the toast, the started intent and the view tree of the next activity are
 * printed.
 */
package com.welberex.btrfull;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.android.vending.billing.InAppBillingService;
import com.ixviro.misc.CFDialog;
import com.ixviro.misc.CFPromos;
import com.welberex.stubserver.MoreGamesServer;

import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The start: does the host's part. Binds the store's billing stand-in, launches MainActivity (or the
 * app's activity given by -Dactivity=CLASS), starts the server stand-in, makes the engine's call
 * given by -Dcall=NAME (with -Darg=VALUE for a String parameter), starts the activity that call asks
 * for, and prints what shows.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartExample {

	@Test
	public void start() throws Exception {
		// Binding to this component in the store's package now connects to the given service
		// instance.
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new ComponentName("com.android.vending", InAppBillingService.class.getName()), new InAppBillingService());
		String launched = System.getProperty("activity", MainActivity.class.getName());
		// asSubclass throws ClassCastException if the named class is not an Activity.
		Activity activity = Robolectric.buildActivity(Class.forName(launched).asSubclass(Activity.class)).setup().get();
		MoreGamesServer server = TestHost.startServer(activity);
		try {
			String call = System.getProperty("call", "");
			// An empty or unset call property skips the engine call.
			if (call.length() > 0) {
				System.out.println("call: " + call + " -> " + engineCall(call, activity));
			}
			// Gives posted and background work time to finish before the started intent is read.
			TestHost.settle(500);
			Intent started = shadowOf(activity).getNextStartedActivity();
			Activity next = null;
			if (started != null && started.getComponent() != null) {
				next = Robolectric.buildActivity(Class.forName(started.getComponent().getClassName()).asSubclass(Activity.class), started).setup().get();
				TestHost.settle(1500);
			}

			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing()) {
				System.out.println("dialog: " + dialog.getClass().getName());
				for (String line : TestHost.describe(dialog.getWindow().getDecorView())) {
					System.out.println("  " + line);
				}
			}
			if (ShadowToast.getTextOfLatestToast() != null) {
				System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
			}
			if (started != null) {
				System.out.println("started: " + started);
			} else if (!(activity instanceof MainActivity)) {
				System.out.println("activity: " + launched);
				next = activity;
			}
			if (next != null) {
				for (String line : TestHost.describe(next.getWindow().getDecorView())) {
					System.out.println("  " + line);
				}
			}
		} finally {
			server.stop();
		}
	}

	/** Calls the public static method NAME of CFPromos or CFDialog as the engine does. */
	private static Object engineCall(String name, Activity activity) throws Exception {
		// CFPromos is searched before CFDialog, and the first method with a matching name wins, so
		// the order of getMethods picks between overloads.
		for (Class<?> bridge : new Class<?>[] {CFPromos.class, CFDialog.class}) {
			for (Method method : bridge.getMethods()) {
				// The declaring-class check keeps out public methods inherited from Object, such
				// as equals.
				if (method.getName().equals(name) && method.getDeclaringClass() == bridge) {
					Class<?>[] types = method.getParameterTypes();
					Object[] args = new Object[types.length];
					for (int i = 0; i < types.length; i++) {
						// Context parameters get the activity and every other parameter gets the
						// arg string, so any other parameter type makes invoke throw
						// IllegalArgumentException.
						args[i] = types[i] == Context.class ? activity : System.getProperty("arg", "");
					}
					// Passing null as the target works only for static methods.
					return method.invoke(null, args);
				}
			}
		}
		throw new IllegalArgumentException("no engine call " + name + " in CFPromos or CFDialog");
	}
}
