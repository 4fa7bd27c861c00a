/*
 * Shows the more-games list. onCreate wires the two social buttons and starts a worker thread.
 * That thread fetches the catalogue JSON into DBManager, reads every stored game back, passes them
 * through InstalledGameSaver.checkIfInstalled, and hands the list and a message id to the UI
 * thread. showGames lists the names and toasts any failure message. The list always comes from the
 * database, so after a failed fetch it shows what was stored earlier.
 */
package com.welberex.moregames.activities;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.core.entity.Price;
import com.welberex.core.exceptions.NoNetworkConnectionException;
import com.welberex.core.exceptions.ServerUnavailableException;
import com.welberex.core.utils.InstalledGameSaver;
import com.welberex.moregames.R;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.utils.ApplicationParams;
import com.welberex.moregames.utils.Connector;
import com.welberex.moregames.utils.GamesListenerFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The more-games list: fetches the catalogue from the server in the background, stores it, and
 * lists what the database holds; without network or server it says so and lists the stored games.
 */
public class GamesListActivity extends Activity {
	private static final String TAG = "Welberex more games: " + GamesListActivity.class.getSimpleName();
	private ListView mList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.games_list);
		mList = (ListView) findViewById(R.id.games_list);
		findViewById(R.id.facebook_top).setOnClickListener(GamesListenerFactory.getSocialNetworkGroupBtnClickListener(this, ApplicationParams.getFacebookGroup()));
		findViewById(R.id.twitter_top).setOnClickListener(GamesListenerFactory.getSocialNetworkGroupBtnClickListener(this, ApplicationParams.getTwitterGroup()));

		// The base URL is a string resource looked up by name at run time. "games" is appended
		// directly, with no separator added.
		final String url = getString(getResources().getIdentifier("server_url", "string", getPackageName())) + "games";
		// Network and database work stay off the UI thread; views are touched only inside
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				final int message = loadCatalogue(url);
				// The database is read even when the fetch failed, so the list falls back to the
				// stored games.
				final List<GameInfo> games = DBManager.getInstance(GamesListActivity.this).getGames();
				InstalledGameSaver.checkIfInstalled(GamesListActivity.this, games);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						showGames(games, message);
					}
				});
			}
		}).start();
	}

	/**
	 * Fetches the catalogue and stores it. Returns the message to show when that failed, else 0.
	 */
	private int loadCatalogue(String url) {
		Map<String, String> params = new HashMap<String, String>();
		// The server is told which package is asking.
		params.put("apkId", getPackageName());
		try {
			// The "\\A" delimiter makes next() return the whole body as one token. An empty body
			// makes next() throw NoSuchElementException, which the last catch turns into the
			// server message.
			Scanner body = new Scanner(Connector.getInstance(getApplicationContext()).getResourcesFromResponse(url, params), "UTF-8");
			// parseGames runs before addGamesList, so a parse error leaves the database unchanged.
			DBManager.getInstance(this).addGamesList(parseGames(body.useDelimiter("\\A").next()));
			body.close();
			// The failure branches return string resource ids, which are never 0, so 0 can mean
			// success.
			return 0;
		} catch (NoNetworkConnectionException e) {
			return R.string.offline_mode;
		} catch (ServerUnavailableException e) {
			return R.string.serv_not_responding;
		} catch (Exception e) {
			Log.e(TAG, "Can't read the games catalogue", e);
			return R.string.serv_not_responding;
		}
	}

	private List<GameInfo> parseGames(String json) throws JSONException {
		// A root that is not an object, or a missing "games" array, throws JSONException.
		JSONArray array = new JSONObject(json).getJSONArray("games");
		List<GameInfo> games = new ArrayList<GameInfo>();
		for (int i = 0; i < array.length(); i++) {
			JSONObject item = array.getJSONObject(i);
			GameInfo game = new GameInfo();
			// apkId, version, name and license are required, because getString throws when they
			// are absent. The other text fields use optString and become "" when missing.
			game.setApkId(item.getString("apkId"));
			game.setVersion(item.getString("version"));
			game.setName(item.getString("name"));
			game.setShortDesciption(item.optString("shortDescription"));
			game.setDesciption(item.optString("description"));
			game.setUrl(item.optString("url"));
			game.setIconUrl(item.optString("iconUrl"));
			game.setShareText(item.optString("shareText"));
			// Any license other than FREE or PAID throws IllegalArgumentException, which
			// loadCatalogue reports as a server error.
			game.setLicense(BaseGameInfo.GameLicense.fromString(item.getString("license")));
			// Paid games start as NOT_BILLED; free games keep a null status here.
			if (game.getLicense() == BaseGameInfo.GameLicense.PAID) {
				game.setStatus(BaseGameInfo.GameStatus.NOT_BILLED);
			}
			// The price object is optional, but once present both amount and currency are
			// required.
			JSONObject price = item.optJSONObject("price");
			if (price != null) {
				game.setPrice(new Price(price.getString("amount")));
				game.getPrice().setCurrency(price.getString("currency"));
			}
			// A missing array becomes an empty list, never null.
			game.setScreenshots(toList(item.optJSONArray("screenshots")));
			game.setTags(toList(item.optJSONArray("tags")));
			games.add(game);
		}
		return games;
	}

	private List<String> toList(JSONArray array) throws JSONException {
		List<String> list = new ArrayList<String>();
		// A null array ends the loop at once and yields an empty list.
		for (int i = 0; array != null && i < array.length(); i++) {
			list.add(array.getString(i));
		}
		return list;
	}

	private void showGames(List<GameInfo> games, int message) {
		List<String> names = new ArrayList<String>();
		for (GameInfo game : games) {
			names.add(game.getName());
		}
		mList.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		// The listener gets the same list, so adapter positions line up with the games.
		mList.setOnItemClickListener(GamesListenerFactory.getStartGameInfoItemClickListener(this, games));
		// A message of 0 means the fetch worked, so no toast is shown.
		if (message != 0) {
			Toast.makeText(this, message, Toast.LENGTH_LONG).show();
		}
	}
}
