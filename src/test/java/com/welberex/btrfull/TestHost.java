package com.welberex.btrfull;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.utils.Connector;
import com.welberex.stubserver.MoreGamesServer;

import java.lang.reflect.Field;

import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** What the host does around the app in tests: the main looper, the server, the views shown. */
public final class TestHost {

	/** Runs the main looper for a while, so background work can post its answer. */
	public static void settle(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, at most ten seconds. */
	public static boolean await(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return true;
			}
			Thread.sleep(20);
		}
		return false;
	}

	/** Drops the more-games database and connector that an earlier test's app opened. */
	public static void freshModules() throws Exception {
		Connector.makeInstanceNull();
		Field database = DBManager.class.getDeclaredField("instance");
		database.setAccessible(true);
		database.set(null, null);
	}

	/** Starts the server stand-in on the port of the app's server_url setting. */
	public static MoreGamesServer startServer(Context context) throws Exception {
		String url = context.getString(context.getResources().getIdentifier("server_url", "string", context.getPackageName()));
		return new MoreGamesServer(Uri.parse(url).getPort());
	}

	/** Whether the log holds the message under the tag. */
	public static boolean logged(String tag, String message) {
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
			if (item.msg.equals(message)) {
				return true;
			}
		}
		return false;
	}

	/** The view of a dialog or activity window with the given id name. */
	@SuppressWarnings("unchecked")
	public static <T extends View> T find(View root, String idName) {
		return (T) root.findViewById(root.getResources().getIdentifier(idName, "id", "com.welberex.btrfull"));
	}

	/** Lets the given activity answer the given link, as an installed app would. */
	public static void installAppFor(Context context, String url) {
		shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(url)),
				resolveInfo("com.example.viewer", "com.example.viewer.ViewActivity"));
	}

	public static ResolveInfo resolveInfo(String packageName, String activityName) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = activityName;
		return info;
	}

	/** The texts, buttons and images under a view, a line each. */
	public static List<String> describe(View view) {
		List<String> lines = new ArrayList<String>();
		if (view.getVisibility() != View.VISIBLE) {
			return lines;
		}
		if (view instanceof Button) {
			lines.add("button: " + ((Button) view).getText() + (view.isEnabled() ? "" : " (disabled)"));
		} else if (view instanceof TextView && ((TextView) view).length() > 0) {
			lines.add("text: " + ((TextView) view).getText());
		} else if (view instanceof ImageView && view.getId() != View.NO_ID) {
			lines.add("image: " + view.getResources().getResourceEntryName(view.getId()));
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				lines.addAll(describe(((ViewGroup) view).getChildAt(i)));
			}
		}
		return lines;
	}
}
