/*
 * Robolectric tests for the more-games module. They cover the catalogue list loaded from a local
 * test server and its fallback to stored games, the info screens with their store, play and
 * download buttons, the social buttons, DBManager storage of games and news, Connector form
 * posting and its errors, and InstalledGameSaver's status marking. Each test resets the modules
 * and builds MainActivity first. Only tests that need the server start it, and it is stopped after
 * each test. The helpers build GameInfo objects, fake installed packages in the shadow
 * PackageManager, open the list once its adapter is ready, and remove the active network.
 */
package com.welberex.btrfull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixviro.core.Constants;
import com.ixviro.misc.CFPromos;
import com.welberex.core.entity.BaseGameInfo.GameLicense;
import com.welberex.core.entity.BaseGameInfo.GameStatus;
import com.welberex.core.entity.Price;
import com.welberex.core.exceptions.NoNetworkConnectionException;
import com.welberex.core.exceptions.ServerUnavailableException;
import com.welberex.core.utils.InstalledGameSaver;
import com.welberex.moregames.R;
import com.welberex.moregames.activities.GamesListActivity;
import com.welberex.moregames.activities.information.FreeGameInfoActivity;
import com.welberex.moregames.activities.information.InstalledGameInfoActivity;
import com.welberex.moregames.activities.information.PaidGameInfoActivity;
import com.welberex.moregames.db.DBManager;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.entities.News;
import com.welberex.moregames.utils.Connector;
import com.welberex.moregames.utils.GamesListenerFactory;
import com.welberex.stubserver.MoreGamesServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreGamesTest {
	private MainActivity activity;
	/**
	 * Null unless a test started the server; stopServer checks for that.
	 */
	private MoreGamesServer server;
	/**
	 * Tests that start no server rely on nothing listening here, which makes the Connector fail
	 * with ServerUnavailableException.
	 */
	private final String url = "http://127.0.0.1:8089/";

	@Before
	public void startGame() throws Exception {
		// Module state is reset before the activity is built, so data stored by one test does not
		// show up in the next.
		TestHost.freshModules();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * Name and description are derived from the apk id, e.g. "com.welberex.cavequest" gives
	 * "com.welberex.cavequest game" and "About com.welberex.cavequest". Screenshots and tags start
	 * as empty lists, and callers override fields as needed.
	 */
	static GameInfo game(String apkId, String version, GameLicense license, GameStatus status) {
		GameInfo game = new GameInfo();
		game.setApkId(apkId);
		game.setVersion(version);
		game.setName(apkId + " game");
		game.setDesciption("About " + apkId);
		game.setUrl("http://127.0.0.1:8089/games/" + apkId);
		game.setLicense(license);
		game.setStatus(status);
		game.setScreenshots(new ArrayList<String>());
		game.setTags(new ArrayList<String>());
		return game;
	}

	private void install(String apkId, String version) {
		PackageInfo info = new PackageInfo();
		info.packageName = apkId;
		info.versionName = version;
		// The versionName is what InstalledGameSaver compares against the listed version.
		shadowOf(activity.getPackageManager()).installPackage(info);
	}

	private ListView openList() throws Exception {
		Activity list = Robolectric.buildActivity(GamesListActivity.class).setup().get();
		final ListView games = (ListView) list.findViewById(R.id.games_list);
		// The list loads in the background; await polls until the adapter is set, and the test
		// fails if it never is.
		assertTrue(TestHost.await(() -> games.getAdapter() != null));
		return games;
	}

	private void offline() {
		// A null active network is how these tests make the device look offline.
		shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	@Test
	public void moreGamesListsTheServersCatalogueAndRowsOpenTheGamesScreen() throws Exception {
		server = TestHost.startServer(activity);
		// Installing this package at version 3.1 is what sends the Sky Racer row to the
		// installed-game screen.
		install("com.welberex.skyracer", "3.1");
		CFPromos.callMoreGames();
		assertEquals(GamesListActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(TestHost.logged("FlurryAgent", "MoreGames_Tap"));

		ListView games = openList();
		// The rows keep the server's catalogue order.
		assertEquals(Arrays.asList("Puzzle Box", "Cave Quest", "Sky Racer"), Arrays.asList(games.getAdapter().getItem(0), games.getAdapter().getItem(1), games.getAdapter().getItem(2)));
		assertEquals(3, DBManager.getInstance(activity).getFreshGamesCount());

		// Row positions map in order to the free, paid and installed info screens.
		Class<?>[] screens = {FreeGameInfoActivity.class, PaidGameInfoActivity.class, InstalledGameInfoActivity.class};
		for (int row = 0; row < 3; row++) {
			games.performItemClick(null, row, row);
			// Read from the application shadow rather than MainActivity's, since the row clicks
			// start activities through the list's context.
			Intent info = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			assertEquals(screens[row].getName(), info.getComponent().getClassName());
		}
		// Opening each game clears its new flag, so the fresh count drops from 3 to 0.
		assertEquals("the new flags are cleared", 0, DBManager.getInstance(activity).getFreshGamesCount());
	}

	@Test
	public void amazonBuildsOpenTheMakersAppList() {
		CFPromos.mDeviceProvider = Constants.DeviceProvider.AMAZON;
		// The AMAZON provider opens the store's app list for this package instead of the list
		// activity.
		CFPromos.callMoreGames();
		assertEquals("amzn://apps/android?p=com.welberex.btrfull&showAll=1", shadowOf(activity).getNextStartedActivity().getDataString());
	}

	@Test
	public void withoutNetworkOrServerTheStoredGamesAreListedAndItSaysSo() throws Exception {
		// The game is stored before the list opens and no server is started, so the list can only
		// come from the database.
		DBManager.getInstance(activity).addGamesList(Arrays.asList(game("com.welberex.stored", "1", GameLicense.FREE, null)));
		ListView games = openList();
		assertEquals("stored game listed when the server is down", 1, games.getCount());
		assertEquals("The server is not responding.", ShadowToast.getTextOfLatestToast());

		// Without a network the list still comes from storage, but the toast changes to the
		// offline message.
		offline();
		games = openList();
		assertEquals(1, games.getCount());
		assertEquals("Offline mode: showing saved games.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void infoScreensShowTheGameAndTheirButtonsGoToTheStoreOrTheGame() {
		GameInfo paid = game("com.welberex.cavequest", "2", GameLicense.PAID, GameStatus.NOT_BILLED);
		paid.setPrice(new Price("2.99"));
		paid.getPrice().setCurrency("USD");
		Activity screen = Robolectric.buildActivity(PaidGameInfoActivity.class, new Intent().putExtra("application", paid)).setup().get();
		assertEquals("com.welberex.cavequest game", ((TextView) screen.findViewById(R.id.games_title)).getText().toString());
		assertEquals("About com.welberex.cavequest", ((TextView) screen.findViewById(R.id.description)).getText().toString());
		// The price shows the amount, then a space, then the currency.
		assertEquals("2.99 USD", ((TextView) screen.findViewById(R.id.games_price)).getText().toString());
		screen.findViewById(R.id.buyBtn).performClick();
		assertEquals("market://details?id=com.welberex.cavequest", shadowOf(screen).getNextStartedActivity().getDataString());
		assertTrue(TestHost.logged("FlurryAgent", "MoreGamesEvent: Go to Android Market {App=com.welberex.cavequest}"));

		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.welberex.skyracer");
		// A launcher entry for the package lets the play button resolve an intent to start the
		// game.
		shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, TestHost.resolveInfo("com.welberex.skyracer", "com.welberex.skyracer.Main"));
		screen = Robolectric.buildActivity(InstalledGameInfoActivity.class, new Intent().putExtra("application", game("com.welberex.skyracer", "3", GameLicense.FREE, GameStatus.INSTALLED))).setup().get();
		screen.findViewById(R.id.playBtn).performClick();
		assertEquals("com.welberex.skyracer", shadowOf(screen).getNextStartedActivity().getComponent().getPackageName());

		// With checkActivities on, starting an intent that nothing resolves throws, so the
		// download button must fall back to the URL registered by installAppFor.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		TestHost.installAppFor(activity, "http://127.0.0.1:8089/games/com.welberex.free");
		screen = Robolectric.buildActivity(FreeGameInfoActivity.class, new Intent().putExtra("application", game("com.welberex.free", "1", GameLicense.FREE, null))).setup().get();
		screen.findViewById(R.id.downloadBtn).performClick();
		assertEquals("no store app: the game's page", "http://127.0.0.1:8089/games/com.welberex.free", shadowOf(screen).getNextStartedActivity().getDataString());
	}

	@Test
	public void socialButtonsOpenTheMakersGroups() throws Exception {
		Activity list = (Activity) openList().getContext();
		list.findViewById(R.id.twitter_top).performClick();
		assertEquals("https://twitter.com/welberex", shadowOf(list).getNextStartedActivity().getDataString());
		list.findViewById(R.id.facebook_top).performClick();
		// With no app for the first link, the button falls back to the web page once that page
		// alone resolves.
		assertEquals("fb://facewebmodal/f?href=https://www.facebook.com/welberex", shadowOf(list).getNextStartedActivity().getDataString());

		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		TestHost.installAppFor(activity, "https://www.facebook.com/welberex");
		list.findViewById(R.id.facebook_top).performClick();
		assertEquals("no Facebook app: its web page", "https://www.facebook.com/welberex", shadowOf(list).getNextStartedActivity().getDataString());
	}

	@Test
	public void gamesAreStoredByApkIdKeepingTheFirstStatusAndTheNewFlag() throws Exception {
		DBManager db = DBManager.getInstance(activity);
		GameInfo paid = game("com.welberex.cavequest", "2", GameLicense.PAID, GameStatus.NOT_BILLED);
		paid.setPrice(new Price("2.99"));
		paid.getPrice().setCurrency("USD");
		paid.setTags(Arrays.asList("adventure", "caves"));
		paid.setScreenshots(Arrays.asList("a.png", "b.png"));
		GameInfo free = game("com.welberex.free", "1", GameLicense.FREE, null);
		free.setTags(null);
		free.setScreenshots(null);
		db.addGamesList(Arrays.asList(paid, free));
		// Clears the new flag of the paid game only.
		db.updateGameFlagStatus("com.welberex.cavequest");

		paid.setName("Cave Quest 2");
		paid.setStatus(GameStatus.BILLED);
		// Adding a game with the same apk id again updates the stored row instead of adding a
		// second one.
		db.addGamesList(Arrays.asList(paid));

		List<GameInfo> stored = db.getGames();
		assertEquals(2, stored.size());
		GameInfo back = db.getGameByApkId("com.welberex.cavequest");
		// The name is taken from the newer copy, but the status keeps the first stored value:
		// NOT_BILLED, not BILLED.
		assertEquals("Cave Quest 2", back.getName());
		assertEquals(GameStatus.NOT_BILLED, back.getStatus());
		// Price, tags and screenshots all survive the round trip through the database.
		assertEquals("2.99 USD", back.getPrice().toString());
		assertEquals(Arrays.asList("adventure", "caves"), back.getTags());
		assertEquals(Arrays.asList("a.png", "b.png"), back.getScreenshots());
		assertFalse(db.checkGameFresh("com.welberex.cavequest"));
		// The cleared flag stays cleared after the update; only the free game still counts as
		// fresh.
		assertEquals(1, db.getFreshGamesCount());
		assertNull("a free game has no status", stored.get(1).getStatus());
		// Null tags and screenshots are read back as null, not as empty lists.
		assertNull("no tags stay none", stored.get(1).getTags());
		assertNull(db.getGameByApkId("com.welberex.free").getScreenshots());
	}

	@Test
	public void newsAreStoredByTitleAndDateReadOnceAndExpire() throws Exception {
		DBManager db = DBManager.getInstance(activity);
		// A fixed time makes the expiry comparisons exact: one item expires after it, one at it,
		// one before it.
		long now = 1800000000000L;
		News fresh = news("Fresh", now + 1000);
		db.addNewsList(Arrays.asList(fresh, news("Ends now", now), news("Old", now - 1)));
		fresh.setFullDescription("Updated");
		// Adding news with the same title and date updates the stored row: the table then holds
		// two rows, not four.
		db.addNewsList(Arrays.asList(fresh));

		// Only an expiry strictly after the given time counts as fresh.
		assertEquals("only the fresh one counts; the one ending now stays unread", 1, db.getFreshNewsCount(now));
		assertEquals(2, db.getReadableDatabase().query(DBManager.TABLE_NEWS, null, null, null, null, null, null).getCount());
		// Reading a news item by id marks it read, so the next count is 0 and no updates are
		// reported.
		assertEquals("Updated", db.getNewsWithId(1).getFullDescription());
		assertEquals(0, db.getFreshNewsCount(now));
		assertFalse(db.checkForNewsUpdates(now));
	}

	private static News news(String title, long expires) {
		News news = new News();
		news.setTitle(title);
		// The dates are stored as strings of epoch milliseconds.
		news.setPublishDate("1700000000000");
		news.setExpiresDate(String.valueOf(expires));
		news.setNewsType(News.NewsType.NEWS);
		return news;
	}

	@Test
	public void theConnectorPostsTheFormSkippingNullValues() throws Exception {
		server = TestHost.startServer(activity);
		Map<String, String> form = new HashMap<String, String>();
		form.put("email", "ann@example.com");
		form.put("name", null);
		// The entry with a null value is dropped, so two form entries become one parameter.
		assertEquals(1, Connector.getInstance(activity).prepareParametrs(form).size());

		Scanner answer = new Scanner(Connector.getInstance(activity).getResourcesFromResponse(url + "subscribe", form), "UTF-8");
		// The \A delimiter makes the Scanner return the whole response body as one token.
		assertEquals("{\"status\":\"ok\"}", answer.useDelimiter("\\A").next());
		// The server records the missing name as "null" before the address in angle brackets.
		assertEquals(Arrays.asList("null <ann@example.com>"), server.getSubscribers());
	}

	@Test(expected = ServerUnavailableException.class)
	public void theConnectorSaysWhenTheServerCantBeReached() throws Exception {
		Connector.getInstance(activity).getResourcesFromResponse(url + "games", new HashMap<String, String>());
	}

	@Test(expected = NoNetworkConnectionException.class)
	public void theConnectorSaysWhenThereIsNoNetwork() throws Exception {
		// With no active network the Connector fails before trying the server at all.
		offline();
		Connector.getInstance(activity).getResourcesFromResponse(url + "games", new HashMap<String, String>());
	}

	@Test
	public void installedGamesAreMarkedAndUninstalledOnesLoseTheMark() {
		install("com.welberex.a", "1");
		install("com.welberex.b", "3");
		GameInfo a = game("com.welberex.a", "1", GameLicense.FREE, null);
		GameInfo again = game("com.welberex.a", "1", GameLicense.FREE, null);
		GameInfo b = game("com.welberex.b", "2", GameLicense.PAID, GameStatus.BILLED);
		GameInfo paidGone = game("com.welberex.c", "1", GameLicense.PAID, GameStatus.INSTALLED);
		GameInfo freeGone = game("com.welberex.d", "1", GameLicense.FREE, GameStatus.NEW_UPDATE);
		List<GameInfo> games = Arrays.asList(a, b, paidGone, freeGone, again);

		// a matches its installed version, and so does the duplicate entry for it; b is listed at
		// 2 but 3 is installed, so it becomes NEW_UPDATE; the packages that are not installed fall
		// back to BILLED if paid and to no status if free.
		InstalledGameSaver.checkIfInstalled(activity, games);

		assertEquals(GameStatus.INSTALLED, a.getStatus());
		assertEquals(GameStatus.INSTALLED, again.getStatus());
		assertEquals("another version installed", GameStatus.NEW_UPDATE, b.getStatus());
		assertEquals(GameStatus.BILLED, paidGone.getStatus());
		assertNull(freeGone.getStatus());

		GameInfo single = game("com.welberex.b", "3", GameLicense.PAID, GameStatus.BILLED);
		InstalledGameSaver.checkCurrentgame(activity, single);
		assertEquals(GameStatus.INSTALLED, single.getStatus());
		// b was only given to checkIfInstalled, yet it changes here: the saver keeps that list and
		// copies the single game's status into the entry with the same apk id.
		InstalledGameSaver.updateGameStatus(single);
		assertEquals(GameStatus.INSTALLED, b.getStatus());
		paidGone.setStatus(GameStatus.NEW_UPDATE);
		// A paid game that is no longer installed goes back to BILLED, even from NEW_UPDATE.
		InstalledGameSaver.checkCurrentgame(activity, paidGone);
		assertEquals("uninstalled since", GameStatus.BILLED, paidGone.getStatus());
	}

	@Test
	public void listenersForCallersCheckTheSelectedBallAndRouteLikeTheRowTap() {
		List<ImageView> balls = new ArrayList<ImageView>();
		for (int i = 0; i < 3; i++) {
			balls.add(new ImageView(activity));
		}
		// Selecting position 1 checks the second ball and unchecks the others; the listener is
		// given a copy of the list, but the same ImageViews.
		GamesListenerFactory.getImageSelectListener(new ArrayList<ImageView>(balls)).onItemSelected(null, null, 1, 1);
		assertEquals(R.drawable.round_unchecked, shadowOf(balls.get(0).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.round_checked, shadowOf(balls.get(1).getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.round_unchecked, shadowOf(balls.get(2).getDrawable()).getCreatedFromResId());

		// A billed paid game opens the free-game screen, the same routing as a row tap.
		GamesListenerFactory.getStartGameInfoClickListener(activity, game("com.welberex.bought", "1", GameLicense.PAID, GameStatus.BILLED)).onClick(null);
		assertEquals("a bought game routes like a free one", FreeGameInfoActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
