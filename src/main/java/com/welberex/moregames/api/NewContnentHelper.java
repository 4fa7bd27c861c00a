/*
 * Opens the more-games list from the context given. MainActivity passes itself, so the list starts
 * over the game.
 */
package com.welberex.moregames.api;

import android.content.Context;
import android.content.Intent;

import com.welberex.moregames.activities.GamesListActivity;

/** The game's entry into the more-games module. */
public class NewContnentHelper {
	private final Context mContext;

	public NewContnentHelper(Context context) {
		mContext = context;
	}

	public void startMoreGamesModule(LaunchEnum launch) {
		mContext.startActivity(new Intent(mContext, GamesListActivity.class));
	}
}
