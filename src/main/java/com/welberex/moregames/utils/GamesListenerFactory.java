/*
 * Builds the click and selection listeners for the games screens, each closing over the context
 * and game data it is given. The click handlers first log an analytics event with the game's
 * package id or group label, then start an activity: launching the installed game, opening a store
 * page, or showing a game info screen. Both info listeners share one rule for picking the info
 * screen and mark the game in the database before opening it. A selection listener keeps a row of
 * indicator images in step with the selected gallery position.
 */
package com.welberex.moregames.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.moregames.R;
import com.welberex.moregames.activities.information.FreeGameInfoActivity;
import com.welberex.moregames.activities.information.InstalledGameInfoActivity;
import com.welberex.moregames.activities.information.PaidGameInfoActivity;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;
import com.flurry.android.FlurryAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GamesListenerFactory {

	private static final String TAG = "ON_CLICK_LISTENER_FACTORY";

	/**
	 * The event is logged even when nothing is launched; getLaunchIntentForPackage returns null
	 * when the package has no launch activity, for example when it is not installed, and then no
	 * activity starts.
	 */
	public static View.OnClickListener getPlayBtnClickListener(final Context context, final GameInfo game) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			
				Map<String, String> FlurryMap = new HashMap<String, String>();
				FlurryMap.put("App", game.getApkId());
				FlurryAgent.logEvent("MoreGamesEvent: Start app", FlurryMap);
				
				
				Intent intent = context.getPackageManager().getLaunchIntentForPackage(game.getApkId());
				if (intent != null) {
					context.startActivity(intent);
				}
				Log.i(TAG, "CUSTOM BUTTON: BUING STARTED");
			}
		};
	}

	/**
	 * Screen choice: a paid game that is not BILLED goes to the paid screen. Otherwise, a status
	 * other than INSTALLED or NEW_UPDATE goes to the free screen, and the rest go to the installed
	 * screen. For example, a paid BILLED game with status INSTALLED opens
	 * InstalledGameInfoActivity.
	 */
	public static View.OnClickListener getStartGameInfoClickListener(final Context context, final GameInfo game) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DBManager dbManager = DBManager.getInstance(context);
				
				Map<String, String> FlurryMap = new HashMap<String, String>();
				FlurryMap.put("App", game.getApkId());
				FlurryAgent.logEvent("MoreGamesEvent: App info", FlurryMap);
				
				Intent activityIntent = null;
				if ((game.getLicense() == BaseGameInfo.GameLicense.PAID) && (game.getStatus() != BaseGameInfo.GameStatus.BILLED)) {
					activityIntent = new Intent(context, PaidGameInfoActivity.class);
				}else if (game.getStatus() != BaseGameInfo.GameStatus.INSTALLED && game.getStatus() != BaseGameInfo.GameStatus.NEW_UPDATE) {
					activityIntent = new Intent(context, FreeGameInfoActivity.class);
				} else {
					activityIntent = new Intent(context, InstalledGameInfoActivity.class);
				}
				// The database flag update runs before the activity starts, and the game is passed
				// as the "application" extra for the chosen screen to read.
				dbManager.updateGameFlagStatus(game.getApkId());
				activityIntent.putExtra("application", game);
				context.startActivity(activityIntent);
			}
		};
	}

	public static View.OnClickListener getMarketBtnClickListener(final Context context, final GameInfo game) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				Map<String, String> FlurryMap = new HashMap<String, String>();
				FlurryMap.put("App", game.getApkId());
				FlurryAgent.logEvent("MoreGamesEvent: Go to Android Market", FlurryMap);
				
				// Tries the market: scheme first; if starting it throws, for example because no
				// app handles that scheme, the game's own URL is opened in a browser view instead.
				String url = "market://details?id=" + game.getApkId();
				try {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
					context.startActivity(intent);
				} catch (Exception e) {
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(game.getUrl()));
					context.startActivity(intent);
				}

				Log.i(TAG, "CUSTOM BUTTON: BUYING STARTED");
			}
		};
	}

	/**
	 * Same screen choice as getStartGameInfoClickListener; position indexes gamesList directly, so
	 * the list must be in the same order as the adapter's items.
	 */
	public static AdapterView.OnItemClickListener getStartGameInfoItemClickListener(final Context context, final List<GameInfo> gamesList) {
		return new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				GameInfo game = gamesList.get(position);
				DBManager dbManager = DBManager.getInstance(context);

				Map<String, String> FlurryMap = new HashMap<String, String>();
				FlurryMap.put("App", game.getApkId());
				FlurryAgent.logEvent("MoreGamesEvent: App info", FlurryMap);
				
				Intent activityIntent = null;
				if ((game.getLicense() == BaseGameInfo.GameLicense.PAID) && (game.getStatus() != BaseGameInfo.GameStatus.BILLED)) {
					activityIntent = new Intent(context, PaidGameInfoActivity.class);
				}else if (game.getStatus() != BaseGameInfo.GameStatus.INSTALLED && game.getStatus() != BaseGameInfo.GameStatus.NEW_UPDATE) {
					activityIntent = new Intent(context, FreeGameInfoActivity.class);
				} else {
					activityIntent = new Intent(context, InstalledGameInfoActivity.class);
				}
				dbManager.updateGameFlagStatus(game.getApkId());
				activityIntent.putExtra("application", game);
				context.startActivity(activityIntent);
			}
		};
	}

	/**
	 * On each selection the indicator at position shows the checked drawable and every other
	 * indicator the unchecked one, so exactly one is marked; the list must have an entry for every
	 * position the adapter can select.
	 */
	public static AdapterView.OnItemSelectedListener getImageSelectListener(final ArrayList<ImageView> chekBallsList) {
		return new AdapterView.OnItemSelectedListener() {
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				ImageView ball = chekBallsList.get(position);
				ball.setImageResource(R.drawable.round_checked);
				for (int i = 0; i < chekBallsList.size(); i++) {
					if (i != position) {
						chekBallsList.get(i).setImageResource(R.drawable.round_unchecked);
					}
				}
			}

			// Clearing the selection leaves the indicators as they were.
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		};
	}

	/**
	 * path is matched case-insensitively against the configured Facebook and Twitter group
	 * addresses; any other path opens nothing but still logs the event with an empty parameter
	 * map.
	 */
	public static View.OnClickListener getSocialNetworkGroupBtnClickListener(final Context context, final String path) {
		return new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Map<String, String> FlurryMap = new HashMap<String, String>();
				if(path.equalsIgnoreCase(ApplicationParams.getFacebookGroup())){
					FlurryMap.put("App", "Go to Welberex Group in facebook");
					
					// The Facebook app address is tried first; if starting it throws, the group
					// path is opened as a plain web address.
					try{
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ApplicationParams.getFacebookApp()));
						context.startActivity(intent);
					}catch(Exception e){
						Log.i(TAG, "Facebook application not found");
						Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
						context.startActivity(intent);
					}
				} else if(path.equalsIgnoreCase(ApplicationParams.getTwitterGroup())){
					FlurryMap.put("App", "Go to Welberex Group in twitter");
					
					Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(path));
					context.startActivity(intent);
				}
				
				FlurryAgent.logEvent("MoreGamesEvent: Open Group in social Network", FlurryMap);
				
			}
		};
	}

}
