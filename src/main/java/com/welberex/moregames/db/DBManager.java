/*
 * Persists news items and a game catalogue in a local SQLite database through one shared helper
 * that callers reach with getInstance. addNewsList and addGamesList insert rows not yet stored and
 * update known ones in place. The other methods read rows back as News and GameInfo objects,
 * cursors, flags or counts. News rows are matched by title plus publish date and carry a read
 * flag, and game rows are matched by apkId and carry a text 'new' flag. Every news query first
 * deletes expired rows, so reads also prune the table.
 */
package com.welberex.moregames.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorIndexOutOfBoundsException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.welberex.core.entity.BaseGameInfo;
import com.welberex.core.entity.Price;
import com.welberex.core.exceptions.NoDatabase;
import com.welberex.moregames.entities.GameInfo;
import com.welberex.moregames.entities.News;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DBManager extends SQLiteOpenHelper {

    private static final String TAG = "Welberex more games: DatabaseMng";
    private static final String DATABASE_NAME = "more_games.db";
    /**
     * Lazily created by getInstance under the class lock, so concurrent first calls still build a
     * single helper.
     */
    private static DBManager instance = null;
    /**
     * Static handle opened once in the constructor; every query, insert, update and delete in this
     * class goes through it, and close() shuts it.
     */
    private static SQLiteDatabase mDataBase;
    public static final String TABLE_NEWS = "news";
    private static final String TABLE_GAMES = "games";
    public static final String NEWS_ID = "_id";
    public static final String NEWS_TITLE = "title";
    public static final String NEWS_SHDC = "shdc";
    public static final String NEWS_GAMEAPKID = "apkId";
    public static final String NEWS_FLDC = "fldc";
    public static final String NEWS_BANNER = "banner";
    public static final String NEWS_LINK = "link";
    public static final String NEWS_PUBLISH_DATE = "publish_date";
    public static final String NEWS_EXPIRES_DATE = "expires_date";
    public static final String NEWS_READ = "read";
    /**
     * Maps to the user_type column, which stores News.NewsType codes; getNewsWithId treats the
     * PROMO code as a promo and any other value as plain news.
     */
    public static final String NEWS_TYPE = "user_type";

    private static final String GAMES_ID = "id";
    private static final String GAMES_NAME_COLUMN = "name";
    private static final String GAMES_VERSION_COLUMN = "version";
    private static final String GAMES_APK_ID_COLUMN = "apkId";
    private static final String GAMES_SHDSC_COLUMN = "shdsc";
    private static final String GAMES_DSC_COLUMN = "dsc";
    /**
     * This column holds the strings "true" or "false", not a number, so the freshness queries
     * compare against the quoted literal 'true'.
     */
    private static final String GAMES_NEW_FLAG_COLUMN = "new";
    private static final String GAMES_URL_COLUMN = "url";
    private static final String GAMES_LICENSE_COLUMN = "license";
    private static final String GAMES_ICON_URL_COLUMN = "icon_url";
    private static final String GAMES_DATE_COLUMN = "date";
    private static final String GAMES_SCREENSHOTS_COLUMN = "screenshots";
    private static final String GAMES_SHARETEXT_COLUMN = "sharetext";
    private static final String GAMES_COST_COLUMN = "cost";
    private static final String GAMES_STATUS_COLUMN = "status";
    private static final String GAMES_TAGS_COLUMN = "tags";

    /**
     * Keeps one helper per process; once the instance exists, the Context passed on later calls is
     * ignored.
     */
    public static synchronized DBManager getInstance(Context ctx) {
        if (instance == null) {
            instance = new DBManager(ctx);
        }
        return instance;
    }

    private DBManager(Context context) {
        super(context, DATABASE_NAME, null, 1);
        // Opening the database here runs onCreate on first use, so both tables exist before any
        // other method touches mDataBase.
        mDataBase = this.getReadableDatabase();
    }

    public long removeAllNews() {
        // A null where clause deletes every row, and the return value is the number of rows
        // removed.
        return mDataBase.delete(TABLE_NEWS, null, null);
    }

    /**
     * A null list does nothing; otherwise each item is inserted or updated, keyed by the same
     * title and publish_date pair that checkNews looks up.
     */
    public void addNewsList(List<News> newses) throws NoDatabase {
        if (newses != null) {
            for (News mNews : newses) {
                ContentValues values_news = new ContentValues();
                values_news.put(NEWS_TITLE, mNews.getTitle());
                values_news.put(NEWS_GAMEAPKID, mNews.getGameApkId());
                values_news.put(NEWS_SHDC, mNews.getShortDescription());
                values_news.put(NEWS_FLDC, mNews.getFullDescription());
                values_news.put(NEWS_BANNER, mNews.getBannerUrl());
                values_news.put(NEWS_PUBLISH_DATE, mNews.getPublishDate());
                values_news.put(NEWS_EXPIRES_DATE, mNews.getExpiresDate());
                values_news.put(NEWS_TYPE, mNews.getNewsType().getCode());
                values_news.put(NEWS_LINK, mNews.getLink());

                // read is set to 0 only for new rows, so updating an existing item keeps its read
                // state; an item already opened through getNewsWithId and sent again stays read.
                if (!this.checkNews(mNews)) {
                    values_news.put(NEWS_READ, 0);
                    mDataBase.insert(TABLE_NEWS, null, values_news);
                } else {
                    mDataBase.update(TABLE_NEWS, values_news, "title=? AND publish_date=?",
                            new String[]{String.valueOf(mNews.getTitle()), String.valueOf(mNews.getPublishDate())});
                }
            }
        }
    }

    /**
     * Returns true when at least one row has the same title and publish date; both values are
     * bound as strings.
     */
    public Boolean checkNews(News news) {
        Cursor cs = mDataBase.query(TABLE_NEWS, null, "title=? AND publish_date=?",
                new String[]{String.valueOf(news.getTitle()), String.valueOf(news.getPublishDate())}, null, null, null);
        if (cs.moveToFirst()) {
            cs.close();
            return true;
        } else {
            cs.close();
            return false;
        }
    }

    /**
     * Loads one row by primary key and, as a side effect, marks it read, which lowers
     * getFreshNewsCount and can turn checkForNewsUpdates false. When no row matches it returns
     * null and updates nothing.
     */
    public News getNewsWithId(long _id) throws NoDatabase {
        News mNews = null;
        Cursor cs = mDataBase.query(TABLE_NEWS, null,
                NEWS_ID + "=" + _id, null, null, null, null);
        if (cs.moveToFirst()) {
            mNews = new News();
            mNews.setTitle(cs.getString(cs.getColumnIndexOrThrow(NEWS_TITLE)));
            mNews.setGameApkId(cs.getString(cs.getColumnIndexOrThrow(NEWS_GAMEAPKID)));
            mNews.setPublishDate(cs.getString(cs.getColumnIndexOrThrow(NEWS_PUBLISH_DATE)));
            mNews.setExpiresDate(cs.getString(cs.getColumnIndexOrThrow(NEWS_EXPIRES_DATE)));
            // Only the fields for the stored type are filled: promos get banner and link, and
            // every other type gets the two descriptions.
            if (cs.getInt(cs.getColumnIndexOrThrow(NEWS_TYPE)) == News.NewsType.PROMO.getCode()) {
                mNews.setNewsType(News.NewsType.PROMO);
                mNews.setBannerUrl(cs.getString(cs.getColumnIndexOrThrow(NEWS_BANNER)));
                mNews.setLink(cs.getString(cs.getColumnIndexOrThrow(NEWS_LINK)));
            } else {
                mNews.setNewsType(News.NewsType.NEWS);
                mNews.setShortDescription(cs.getString(cs.getColumnIndexOrThrow(NEWS_SHDC)));
                mNews.setFullDescription(cs.getString(cs.getColumnIndexOrThrow(NEWS_FLDC)));
            }

            ContentValues cv = new ContentValues();

            cv.put(NEWS_READ, 1);
            mDataBase.update(TABLE_NEWS, cv, NEWS_ID + "=" + _id, null);
        }

        cs.close();

        return mNews;
    }

    /**
     * Clears the 'new' flag on every row with this apkId, which drops the game from
     * checkGameFresh, checkForGamesUpdates and getFreshGamesCount.
     */
    public void updateGameFlagStatus(String apkid) {
        ContentValues cv = new ContentValues();
        cv.put(GAMES_NEW_FLAG_COLUMN, "false");
        mDataBase.update(TABLE_GAMES, cv, GAMES_APK_ID_COLUMN + "=?", new String[]{String.valueOf(apkid)});
    }

    /**
     * Prunes expired rows first and returns an open cursor over the rest, which the caller must
     * close. The delete uses '<' and the query '>', so with currentDate 100 a row expiring at 100
     * stays in the table but is not returned.
     */
    public Cursor getNewsCursor(long currentDate) {
        cleanNews(currentDate);
        return mDataBase.query(TABLE_NEWS, null,
                NEWS_EXPIRES_DATE + ">" + currentDate, null, null, null, null);
    }

    /**
     * True when any unexpired row still has read=0; expired rows are deleted before the check.
     */
    public boolean checkForNewsUpdates(long currentDate) throws NoDatabase {
        cleanNews(currentDate);
        Cursor cs = mDataBase.query(TABLE_NEWS, null,
                NEWS_EXPIRES_DATE + ">" + currentDate + " AND " + NEWS_READ + "=0", null, null, null, null);

        if (cs.moveToFirst()) {
            cs.close();
            return true;
        }
        cs.close();
        return false;
    }

    /**
     * Deletes rows whose expiry is strictly before currentDate; the number is concatenated
     * straight into the where clause.
     */
    private void cleanNews(long currentDate) {
        mDataBase.delete(TABLE_NEWS, NEWS_EXPIRES_DATE + "<" + currentDate, null);
    }

    /**
     * Counts unexpired unread rows after pruning; both branches only close the cursor, and an
     * empty result returns 0.
     */
    public int getFreshNewsCount(long currentTime) {
        this.cleanNews(currentTime);
        Cursor cs = mDataBase.query(TABLE_NEWS, null,
                NEWS_EXPIRES_DATE + ">" + currentTime + " AND " + NEWS_READ + "=0", null, null, null, null);
        int resultNumber = cs.getCount();
        if (resultNumber != 0) {
            cs.close();

        } else {
            cs.close();
            resultNumber = 0;
        }

        return resultNumber;
    }

    public long removeAllGames() {
        return mDataBase.delete(TABLE_GAMES, null, null);
    }

    /**
     * A null list does nothing; otherwise each game is inserted or updated, keyed by apkId.
     * getLicense() must be non-null here because toString is called on it.
     */
    public void addGamesList(List<GameInfo> games) throws NoDatabase {
        if (games != null) {
            for (GameInfo game : games) {
                ContentValues values_game = new ContentValues();

                values_game.put(GAMES_APK_ID_COLUMN, game.getApkId());
                values_game.put(GAMES_SHDSC_COLUMN, game.getShortDesciption());
                values_game.put(GAMES_DSC_COLUMN, game.getDesciption());
                values_game.put(GAMES_NAME_COLUMN, game.getName());
                values_game.put(GAMES_VERSION_COLUMN, game.getVersion());
                values_game.put(GAMES_URL_COLUMN, game.getUrl());
                values_game.put(GAMES_LICENSE_COLUMN, game.getLicense().toString());
                values_game.put(GAMES_ICON_URL_COLUMN, game.getIconUrl());
                values_game.put(GAMES_SHARETEXT_COLUMN, game.getShareText());
                // Cost is stored as Price.toString(), which convertStringToPricePrice later splits
                // on a space. With no price the column is left out, so an update keeps the old
                // cost.
                if (game.getPrice() != null) {
                    values_game.put(GAMES_COST_COLUMN, game.getPrice().toString());
                }
                // Null screenshot or tag lists are stored as null and clear the column on update;
                // non-null lists are joined with ';' after each entry.
                values_game.put(GAMES_SCREENSHOTS_COLUMN, converScreenshootsUrlsToString(game.getScreenshots()));
                values_game.put(GAMES_TAGS_COLUMN, convertTagsToString(game.getTags()));

                // Status and the 'new' flag are written only on insert. Updating a known game
                // keeps its stored status and flag, so a game cleared by updateGameFlagStatus
                // stays cleared.
                if (!this.checkGame(game)) {
                    if (game.getLicense() != BaseGameInfo.GameLicense.FREE) {
                        values_game.put(GAMES_STATUS_COLUMN, game.getStatus().toString());
                    }
                    values_game.put(GAMES_NEW_FLAG_COLUMN, "true");
                    mDataBase.insert(TABLE_GAMES, null, values_game);
                } else {
                    mDataBase.update(TABLE_GAMES, values_game, GAMES_APK_ID_COLUMN + "=?",
                            new String[]{String.valueOf(game.getApkId())});
                }
            }
        }
    }

    /**
     * Appends ';' after each tag: ["a","b"] gives "a;b;", an empty list gives "" and null gives
     * null. A tag that itself contains ';' comes back as two tags from
     * convertStringToTagsContainer.
     */
    private String convertTagsToString(List<String> tags) {
        String resultTags = null;
        if (tags != null) {
            resultTags = "";
            for (String tag : tags) {
                resultTags += tag + ";";
            }
        }
        return resultTags;
    }

    /**
     * Reverses convertTagsToString: "a;b;" becomes ["a","b"] and null stays null. StringTokenizer
     * skips empty tokens, so the trailing ';' and any ";;" add no empty tags.
     */
    private List<String> convertStringToTagsContainer(String tagsString) {
        if (tagsString == null) return null;
        StringTokenizer tokenizer = new StringTokenizer(tagsString, ";");
        List<String> tags = new ArrayList<String>();
        String token;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            tags.add(token);
        }
        return tags;
    }

    /**
     * Same encoding as convertTagsToString, applied to screenshot URLs;
     * convertStringToScreensContainer reverses it.
     */
    private String converScreenshootsUrlsToString(List<String> regions) {
        String resultRegions = null;
        if (regions != null) {
            resultRegions = "";
            for (String region : regions) {
                resultRegions += region + ";";
            }
        }
        return resultRegions;
    }

    /**
     * True when any row has this apkId; addGamesList uses the result to choose between insert and
     * update.
     */
    public Boolean checkGame(GameInfo game) throws NoDatabase {
        Cursor cs = mDataBase.query(TABLE_GAMES, null, GAMES_APK_ID_COLUMN + "=?",
                new String[]{String.valueOf(game.getApkId())}, null, null, null);
        if (cs.moveToFirst()) {
            cs.close();
            return true;
        } else {
            cs.close();
            return false;
        }
    }

    /**
     * Builds a GameInfo for every row in query order and returns an empty list when the table has
     * no rows.
     */
    public List<GameInfo> getGames() {
        List<GameInfo> resultGames = new ArrayList<GameInfo>();
        GameInfo gameInst;
        Cursor cs = mDataBase.query(TABLE_GAMES, null, null, null, null, null, null);
        try {
            do {
                // The first moveToNext lands on row 0. On an empty table it moves past the end,
                // the first getString throws CursorIndexOutOfBoundsException, and the catch below
                // turns that into an empty result.
                cs.moveToNext();
                gameInst = new GameInfo();
                gameInst.setApkId(cs.getString(cs.getColumnIndex(GAMES_APK_ID_COLUMN)));
                gameInst.setDesciption(cs.getString(cs.getColumnIndex(GAMES_DSC_COLUMN)));
                gameInst.setShortDesciption(cs.getString(cs.getColumnIndex(GAMES_SHDSC_COLUMN)));
                gameInst.setIconUrl(cs.getString(cs.getColumnIndex(GAMES_ICON_URL_COLUMN)));
                gameInst.setLicense(BaseGameInfo.GameLicense.fromString(cs.getString(cs.getColumnIndex(GAMES_LICENSE_COLUMN))));
                gameInst.setName(cs.getString(cs.getColumnIndex(GAMES_NAME_COLUMN)));
                gameInst.setScreenshots(convertStringToScreensContainer(cs.getString(cs.getColumnIndex(GAMES_SCREENSHOTS_COLUMN))));
                gameInst.setShareText(cs.getString(cs.getColumnIndex(GAMES_SHARETEXT_COLUMN)));
                // Status and price are read only for non-free games, the same condition under
                // which addGamesList stores a status.
                if (gameInst.getLicense() != BaseGameInfo.GameLicense.FREE) {
                    gameInst.setStatus(BaseGameInfo.GameStatus.fromString(cs.getString(cs.getColumnIndex(GAMES_STATUS_COLUMN))));
                    String cost = cs.getString(cs.getColumnIndex(GAMES_COST_COLUMN));
                    if (cost != null) {
                        gameInst.setPrice(convertStringToPricePrice(cs.getString(cs.getColumnIndex(GAMES_COST_COLUMN))));
                    }
                }
                gameInst.setTags(convertStringToTagsContainer(cs.getString(cs.getColumnIndex(GAMES_TAGS_COLUMN))));
                gameInst.setUrl(cs.getString(cs.getColumnIndex(GAMES_URL_COLUMN)));
                gameInst.setVersion(cs.getString(cs.getColumnIndex(GAMES_VERSION_COLUMN)));

                resultGames.add(gameInst);
                // The loop has no exit condition of its own, so it stops here after adding the
                // last row.
                if (cs.isLast()) break;
            } while (true);
        } catch (CursorIndexOutOfBoundsException e) {
            Log.i(TAG, "Cursor is empty");
        } finally {
            cs.close();
        }

        return resultGames;
    }

    /**
     * Uses the same column mapping as getGames for a single apkId. Returns null when no row
     * matches and reads only the first row when several match.
     */
    public GameInfo getGameByApkId(String apkId) {
        GameInfo gameInst = null;
        Cursor cs = mDataBase.query(TABLE_GAMES, null, GAMES_APK_ID_COLUMN + "=?",
                new String[]{String.valueOf(apkId)}, null, null, null);
        if (cs.moveToFirst()) {
            gameInst = new GameInfo();
            gameInst.setApkId(cs.getString(cs.getColumnIndex(GAMES_APK_ID_COLUMN)));
            gameInst.setDesciption(cs.getString(cs.getColumnIndex(GAMES_DSC_COLUMN)));
            gameInst.setShortDesciption(cs.getString(cs.getColumnIndex(GAMES_SHDSC_COLUMN)));
            gameInst.setIconUrl(cs.getString(cs.getColumnIndex(GAMES_ICON_URL_COLUMN)));
            gameInst.setLicense(BaseGameInfo.GameLicense.fromString(cs.getString(cs.getColumnIndex(GAMES_LICENSE_COLUMN))));
            gameInst.setName(cs.getString(cs.getColumnIndex(GAMES_NAME_COLUMN)));
            gameInst.setScreenshots(convertStringToScreensContainer(cs.getString(cs.getColumnIndex(GAMES_SCREENSHOTS_COLUMN))));
            gameInst.setShareText(cs.getString(cs.getColumnIndex(GAMES_SHARETEXT_COLUMN)));
            if (gameInst.getLicense() != BaseGameInfo.GameLicense.FREE) {
                gameInst.setStatus(BaseGameInfo.GameStatus.fromString(cs.getString(cs.getColumnIndex(GAMES_STATUS_COLUMN))));
                String cost = cs.getString(cs.getColumnIndex(GAMES_COST_COLUMN));
                if (cost != null) {
                    gameInst.setPrice(convertStringToPricePrice(cs.getString(cs.getColumnIndex(GAMES_COST_COLUMN))));
                }
            }
            gameInst.setTags(convertStringToTagsContainer(cs.getString(cs.getColumnIndex(GAMES_TAGS_COLUMN))));
            gameInst.setUrl(cs.getString(cs.getColumnIndex(GAMES_URL_COLUMN)));
            gameInst.setVersion(cs.getString(cs.getColumnIndex(GAMES_VERSION_COLUMN)));
        }
        cs.close();
        return gameInst;
    }

    /**
     * Splits stored screenshot URLs on ';'. StringTokenizer drops the empty token after the
     * trailing separator, so "u1;u2;" gives two URLs, and null stays null.
     */
    private List<String> convertStringToScreensContainer(String regions) {
        if (regions == null) return null;
        StringTokenizer tokenizer = new StringTokenizer(regions, ";");
        List<String> regionsCont = new ArrayList<String>();
        String token;
        while (tokenizer.hasMoreTokens()) {
            token = tokenizer.nextToken();
            regionsCont.add(token);
        }
        return regionsCont;
    }

    /**
     * Expects "amount currency": "1.99 USD" gives new Price("1.99") with currency "USD". With
     * fewer than two space-separated tokens, nextToken throws NoSuchElementException, and a null
     * string also throws.
     */
    public Price convertStringToPricePrice(String costStr) {
        StringTokenizer tokenizer = new StringTokenizer(costStr, " ");
        String token;
        token = tokenizer.nextToken();
        Price price = new Price(token);
        price.setCurrency(tokenizer.nextToken());
        return price;
    }

    /**
     * True if at least one game still carries the 'new' flag.
     */
    public boolean checkForGamesUpdates() throws NoDatabase {
        Cursor cs = mDataBase.query(TABLE_GAMES, null, GAMES_NEW_FLAG_COLUMN + "='true'", null, null, null, null);
        if (cs.moveToFirst()) {
            cs.close();
            return true;
        } else {
            cs.close();
            return false;
        }
    }

    /**
     * Checks one apkId for the 'new' flag; it returns false both when the game is absent and when
     * its flag was cleared.
     */
    public boolean checkGameFresh(String apkid) {
        Cursor cs = mDataBase.query(TABLE_GAMES, null, GAMES_APK_ID_COLUMN + "=? AND " + GAMES_NEW_FLAG_COLUMN + "='true'",
                new String[]{String.valueOf(apkid)}, null, null, null);
        if (cs.moveToFirst()) {
            cs.close();
            return true;
        } else {
            cs.close();
            return false;
        }
    }

    /**
     * Counts games flagged 'new'; both branches only close the cursor, and an empty result returns
     * 0.
     */
    public int getFreshGamesCount() {
        Cursor cs = mDataBase.query(TABLE_GAMES, null, GAMES_NEW_FLAG_COLUMN + "='true'", null, null, null, null);
        int resultNumber = cs.getCount();

        if (resultNumber != 0) {
            cs.close();

        } else {
            cs.close();
            resultNumber = 0;
        }

        return resultNumber;
    }

    /**
     * Closes the shared static handle before the helper's own close. The singleton field stays
     * assigned, so later getInstance calls return this same object.
     */
    @Override
    public synchronized void close() {
        if (mDataBase != null) {
            mDataBase.close();
        }
        super.close();
    }

    /**
     * Runs only when the database file is first created, and both statements also use 'if not
     * exists'. In news, title, publish_date and expires_date are not null, so an insert missing
     * any of them fails.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        Log.i(TAG, "On Create");
        db.execSQL("create table if not exists news(_id integer primary key autoincrement, title text not null, " +
                "shdc text default null, apkId text default null," +
                "fldc text default null, publish_date integer not null, expires_date integer not null, " +
                "banner text default null, user_type integer default 0, read integer default 0, " +
                "link text default null)");

        // Every games column except id is TEXT, including the 'new' flag and the cost string.
        db.execSQL("create table if not exists games ("
                + "id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "apkId TEXT,"
                + "version TEXT,"
                + "name TEXT,"
                + "shdsc TEXT,"
                + "dsc TEXT,"
                + "new TEXT,"
                + "url TEXT,"
                + "license TEXT,"
                + "icon_url TEXT,"
                + "date TEXT,"
                + "screenshots TEXT,"
                + "sharetext TEXT,"
                + "cost TEXT,"
                + "status TEXT,"
                + "tags TEXT"
                + ");");
    }

    /**
     * The constructor passes schema version 1, so this runs only if that number is raised, and it
     * changes nothing.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

}
