/*
 * Stores watch history, a watch-later list and search history in a local SQLite database behind a
 * process-wide singleton. Each insert or remove method opens the database through the nested
 * helper, writes or deletes rows and reports success as a boolean. Each list method queries one
 * table newest first and rebuilds Movie or SearchHistoryItem objects from the columns. Movie
 * languages are saved as the list's toString text and split back on commas when read. The helper
 * creates the three tables; on a version upgrade it drops and recreates them, discarding stored
 * rows.
 */
package com.example.movieapp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.example.movieapp.model.Movie;
import com.example.movieapp.model.SearchHistoryItem;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class SQLite {

    private static final String TAG = SQLite.class.getSimpleName();

    /**
     * Created lazily by getInstance and kept for the life of the process.
     */
    private static SQLite instance;
    private Context context;
    private SQLiteHelper sqLiteHelper;

    private SQLite(Context context) {
        this.context = context;
        this.sqLiteHelper = new SQLiteHelper(context);
    }

    /**
     * Only the context from the first call builds the helper; contexts passed on later calls are
     * ignored.
     */
    public static SQLite getInstance(Context context) {
        if (instance == null) {
            instance = new SQLite(context);
        }
        return instance;
    }

    /**
     * Adds a movie to watch history or refreshes it. The id column is unique and CONFLICT_REPLACE
     * is used, so inserting an id that already exists removes the old row and writes a new one.
     * The new row carries a fresh date, so it sorts first, and the current last playing position.
     * Returns false only when the insert returns -1.
     */
    public boolean insertHistoryItem(Movie movie) {
        boolean status = false;

        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_ID, movie.getId());
        values.put(SQLiteHelper.COLUMN_TITLE, movie.getTitle());
        values.put(SQLiteHelper.COLUMN_COVER, movie.getCover());
        values.put(SQLiteHelper.COLUMN_DETAILS_URL, movie.getDetailsUrl());
        // Stored as the list's toString text, for example [en, fr], which the list methods turn
        // back into a list. A null languages list throws NullPointerException here.
        values.put(SQLiteHelper.COLUMN_LANGUAGES, movie.getLanguages().toString());
        values.put(SQLiteHelper.COLUMN_IMDB_RATING, movie.getImdbRating());
        // The date is the insert time in epoch milliseconds. The list queries sort on it in
        // descending order.
        values.put(SQLiteHelper.COLUMN_DATE, System.currentTimeMillis());
        values.put(SQLiteHelper.COLUMN_LAST_PLAYING_POSITION, movie.getLastPlayingPosition());

        long id = db.insertWithOnConflict(SQLiteHelper.TABLE_HISTORY, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        if (id != -1) status = true;

        return status;
    }

    /**
     * Uses the same replace-on-duplicate-id rule as insertHistoryItem. The watch-later table has
     * no playing position column, so none is written.
     */
    public boolean insertWatchListItem(Movie movie) {
        boolean status = false;

        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_ID, movie.getId());
        values.put(SQLiteHelper.COLUMN_TITLE, movie.getTitle());
        values.put(SQLiteHelper.COLUMN_COVER, movie.getCover());
        values.put(SQLiteHelper.COLUMN_DETAILS_URL, movie.getDetailsUrl());
        values.put(SQLiteHelper.COLUMN_LANGUAGES, movie.getLanguages().toString());
        values.put(SQLiteHelper.COLUMN_IMDB_RATING, movie.getImdbRating());
        values.put(SQLiteHelper.COLUMN_DATE, System.currentTimeMillis());

        long id = db.insertWithOnConflict(SQLiteHelper.TABLE_WATCH_LATER, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        if (id != -1) status = true;

        return status;
    }

    /**
     * Records a search term. The text column is unique, so a repeated term makes insert return -1
     * instead of throwing. The else branch then finds the existing row and moves its search_date
     * to now, so it rises to the top of recent searches and keeps its original id.
     */
    public boolean insertSearchHistoryItem(String text) {
        boolean status = false;

        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(SQLiteHelper.COLUMN_SEARCH_TEXT, text);
        values.put(SQLiteHelper.COLUMN_SEARCH_DATE, System.currentTimeMillis());

        long id = db.insert(SQLiteHelper.TABLE_SEARCH_HISTORY, null, values);

        if (id != -1) {
            status = true;
        } else {
            // Because text is unique, this matches at most one row. The loop only confirms the row
            // exists before updating it, so status stays false if the insert failed and no such
            // row is found.
            Cursor cursor = db.query(
                    SQLiteHelper.TABLE_SEARCH_HISTORY,
                    new String[]{SQLiteHelper.COLUMN_SEARCH_DATE},
                    SQLiteHelper.COLUMN_SEARCH_TEXT + "=?",
                    new String[]{text},
                    null,
                    null,
                    null
            );

            while (cursor.moveToNext()) {

                // values still holds the text column, so the update rewrites the same text and
                // sets the new date.
                values.put(SQLiteHelper.COLUMN_SEARCH_DATE, System.currentTimeMillis());

                db.update(
                        SQLiteHelper.TABLE_SEARCH_HISTORY,
                        values,
                        SQLiteHelper.COLUMN_SEARCH_TEXT + "=?",
                        new String[]{text});

                status = true;
            }
            cursor.close();
        }

        return status;
    }

    public boolean checkWatchListItemExists(String id) {
        boolean status = false;

        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        Cursor cursor = db.query(
                SQLiteHelper.TABLE_WATCH_LATER,
                new String[]{SQLiteHelper.COLUMN_ID},
                SQLiteHelper.COLUMN_ID + "=?",
                new String[]{id},
                null,
                null,
                null
        );

        // The first row found is enough to prove the id is on the watch list, so the loop stops
        // after one step.
        while (cursor.moveToNext()) {
            status = true;
            break;
        }
        cursor.close();

        return status;
    }

    /**
     * Returns true only when a row with this id was deleted. An id that is not present returns
     * false.
     */
    public boolean removeWatchListItem(String id) {
        boolean status = false;

        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        int row = db.delete(SQLiteHelper.TABLE_WATCH_LATER, SQLiteHelper.COLUMN_ID + "=?", new String[]{id});

        if (row > 0) status = true;

        return status;
    }

    /**
     * Search rows are removed by their integer autoincrement id, the uid read into
     * SearchHistoryItem. The id is joined directly into the where clause.
     */
    public boolean removeSearchHistoryItem(int uid) {
        boolean status = false;

        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        int row = db.delete(SQLiteHelper.TABLE_SEARCH_HISTORY, SQLiteHelper.COLUMN_ID + "=" + uid, null);

        if (row > 0) status = true;

        return status;
    }

    /**
     * Returns every history row, newest insert or replacement first. An empty table gives an empty
     * list.
     */
    public List<Movie> getHistoryList() {
        List<Movie> movieList = new ArrayList<>();

        SQLiteDatabase db = sqLiteHelper.getReadableDatabase();

        Cursor cursor = db.query(
                SQLiteHelper.TABLE_HISTORY,
                new String[]{
                        SQLiteHelper.COLUMN_ID,
                        SQLiteHelper.COLUMN_TITLE,
                        SQLiteHelper.COLUMN_COVER,
                        SQLiteHelper.COLUMN_DETAILS_URL,
                        SQLiteHelper.COLUMN_LANGUAGES,
                        SQLiteHelper.COLUMN_IMDB_RATING,
                        SQLiteHelper.COLUMN_DATE,
                        SQLiteHelper.COLUMN_LAST_PLAYING_POSITION},
                null,
                null,
                null,
                null,
                SQLiteHelper.COLUMN_DATE + " DESC"
        );

        while (cursor.moveToNext()) {
            Movie movie = new Movie();

            movie.setId(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_ID)));
            movie.setTitle(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_TITLE)));
            movie.setCover(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_COVER)));
            movie.setDetailsUrl(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_DETAILS_URL)));
            // Reverses the toString storage: the brackets are removed and the text is split at
            // each comma. An empty list saved as [] comes back as a one-element list holding an
            // empty string.
            movie.setLanguages(
                    Arrays.asList(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_LANGUAGES))
                            .replaceAll("\\[", "")
                            .replaceAll("]", "")
                            .split(","))
            );
            movie.setImdbRating(cursor.getDouble(cursor.getColumnIndex(SQLiteHelper.COLUMN_IMDB_RATING)));
            movie.setDate(cursor.getLong(cursor.getColumnIndex(SQLiteHelper.COLUMN_DATE)));
            movie.setLastPlayingPosition(cursor.getLong(cursor.getColumnIndex(SQLiteHelper.COLUMN_LAST_PLAYING_POSITION)));

            movieList.add(movie);
        }

        cursor.close();

        return movieList;
    }

    /**
     * Maps rows the same way as getHistoryList, but reads the watch-later table, newest first.
     */
    public List<Movie> getWatchList() {
        List<Movie> movieList = new ArrayList<>();

        SQLiteDatabase db = sqLiteHelper.getReadableDatabase();

        Cursor cursor = db.query(
                SQLiteHelper.TABLE_WATCH_LATER,
                new String[]{
                        SQLiteHelper.COLUMN_ID,
                        SQLiteHelper.COLUMN_TITLE,
                        SQLiteHelper.COLUMN_COVER,
                        SQLiteHelper.COLUMN_DETAILS_URL,
                        SQLiteHelper.COLUMN_LANGUAGES,
                        SQLiteHelper.COLUMN_IMDB_RATING,
                        SQLiteHelper.COLUMN_DATE},
                null,
                null,
                null,
                null,
                SQLiteHelper.COLUMN_DATE + " DESC"
        );

        while (cursor.moveToNext()) {
            Movie movie = new Movie();

            movie.setId(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_ID)));
            movie.setTitle(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_TITLE)));
            movie.setCover(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_COVER)));
            movie.setDetailsUrl(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_DETAILS_URL)));
            movie.setLanguages(
                    Arrays.asList(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_LANGUAGES))
                            .replaceAll("\\[", "")
                            .replaceAll("]", "")
                            .split(","))
            );
            movie.setImdbRating(cursor.getDouble(cursor.getColumnIndex(SQLiteHelper.COLUMN_IMDB_RATING)));
            movie.setDate(cursor.getLong(cursor.getColumnIndex(SQLiteHelper.COLUMN_DATE)));
            // The watch-later table has no playing position column, so every item starts at
            // position 0.
            movie.setLastPlayingPosition(0L);

            movieList.add(movie);
        }

        cursor.close();

        return movieList;
    }

    /**
     * Returns up to five past searches that contain text anywhere, newest first. This query
     * overload has no limit parameter, so the limit is appended to the order-by text.
     */
    public List<SearchHistoryItem> getSearchHistoryItemListByText(String text) {
        List<SearchHistoryItem> historyItemList = new ArrayList<>();

        SQLiteDatabase db = sqLiteHelper.getWritableDatabase();

        // The pattern wraps text in %, so any % or _ inside text also acts as a LIKE wildcard. In
        // SQLite, LIKE ignores case for ASCII letters.
        Cursor cursor = db.query(
                SQLiteHelper.TABLE_SEARCH_HISTORY,
                new String[]{
                        SQLiteHelper.COLUMN_ID,
                        SQLiteHelper.COLUMN_SEARCH_TEXT,
                        SQLiteHelper.COLUMN_SEARCH_DATE
                },
                SQLiteHelper.COLUMN_SEARCH_TEXT + " LIKE?",
                new String[]{"%" + text + "%"},
                null,
                null,
                SQLiteHelper.COLUMN_SEARCH_DATE + " DESC limit 5"
        );

        while (cursor.moveToNext()) {
            SearchHistoryItem historyItem = new SearchHistoryItem();

            historyItem.setUid(cursor.getInt(cursor.getColumnIndex(SQLiteHelper.COLUMN_ID)));
            historyItem.setText(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_SEARCH_TEXT)));
            historyItem.setDate(cursor.getLong(cursor.getColumnIndex(SQLiteHelper.COLUMN_SEARCH_DATE)));

            historyItemList.add(historyItem);
        }

        cursor.close();

        return historyItemList;
    }

    /**
     * Returns the 30 most recent searches, newest first, with the limit appended to the order-by
     * text in the same way.
     */
    public List<SearchHistoryItem> getSearchHistoryItemList() {
        List<SearchHistoryItem> historyItemList = new ArrayList<>();

        SQLiteDatabase db = sqLiteHelper.getReadableDatabase();

        Cursor cursor = db.query(
                SQLiteHelper.TABLE_SEARCH_HISTORY,
                new String[]{
                        SQLiteHelper.COLUMN_ID,
                        SQLiteHelper.COLUMN_SEARCH_TEXT,
                        SQLiteHelper.COLUMN_SEARCH_DATE
                },
                null,
                null,
                null,
                null,
                SQLiteHelper.COLUMN_SEARCH_DATE + " DESC limit 30"
        );

        while (cursor.moveToNext()) {
            SearchHistoryItem historyItem = new SearchHistoryItem();

            historyItem.setUid(cursor.getInt(cursor.getColumnIndex(SQLiteHelper.COLUMN_ID)));
            historyItem.setText(cursor.getString(cursor.getColumnIndex(SQLiteHelper.COLUMN_SEARCH_TEXT)));
            historyItem.setDate(cursor.getLong(cursor.getColumnIndex(SQLiteHelper.COLUMN_SEARCH_DATE)));

            historyItemList.add(historyItem);
        }

        cursor.close();

        return historyItemList;
    }

    /**
     * Owns the schema: the table and column names, and the create and drop statements for the
     * three tables.
     */
    private static class SQLiteHelper extends SQLiteOpenHelper {

        private static final String SQLITE_DB_NAME = "cinemalux_db";
        /**
         * Raising this number makes onUpgrade run on existing installs, which deletes every stored
         * row.
         */
        private static final int DATABASE_VERSION = 4;

        private static final String TABLE_HISTORY = "history";
        private static final String TABLE_WATCH_LATER = "watch_later";
        private static final String TABLE_SEARCH_HISTORY = "search_history_list";

        private static final String COLUMN_ID = "id";
        private static final String COLUMN_TITLE = "title";
        private static final String COLUMN_COVER = "cover";
        private static final String COLUMN_DETAILS_URL = "details_url";
        private static final String COLUMN_LANGUAGES = "languages";
        private static final String COLUMN_IMDB_RATING = "imdbRating";
        private static final String COLUMN_DATE = "date";
        private static final String COLUMN_LAST_PLAYING_POSITION = "lastPlayingPosition";
        private static final String COLUMN_SEARCH_TEXT = "text";
        private static final String COLUMN_SEARCH_DATE = "search_date";

        /**
         * id is unique but not a primary key. That unique constraint is what lets CONFLICT_REPLACE
         * in the insert methods swap out an existing row for the same movie.
         */
        private static final String CREATE_TABLE_HISTORY =
                "create table " + TABLE_HISTORY + "("
                        + COLUMN_ID + " varchar(255) unique, "
                        + COLUMN_TITLE + " varchar(255), "
                        + COLUMN_COVER + " varchar(255), "
                        + COLUMN_DETAILS_URL + " varchar(255), "
                        + COLUMN_LANGUAGES + " varchar(255), "
                        + COLUMN_IMDB_RATING + " double, "
                        + COLUMN_DATE + " long, "
                        + COLUMN_LAST_PLAYING_POSITION + " long" + ")";
        private static final String DROP_TABLE_HISTORY =
                "drop table if exists " + TABLE_HISTORY;

        /**
         * The columns match history except that there is no playing position column. Column order
         * differs, but every read looks columns up by name.
         */
        private static final String CREATE_TABLE_WATCH_LATER =
                "create table " + TABLE_WATCH_LATER + "("
                        + COLUMN_ID + " varchar(255) unique, "
                        + COLUMN_TITLE + " varchar(255), "
                        + COLUMN_COVER + " varchar(255), "
                        + COLUMN_DETAILS_URL + " varchar(255), "
                        + COLUMN_LANGUAGES + " varchar(255), "
                        + COLUMN_DATE + " long, "
                        + COLUMN_IMDB_RATING + " double" + ")";
        private static final String DROP_TABLE_WATCH_LATER =
                "drop table if exists " + TABLE_WATCH_LATER;

        /**
         * Each search row gets an autoincrement integer id, used as the SearchHistoryItem uid. The
         * not-null unique text makes insertSearchHistoryItem fall back to an update for repeated
         * terms.
         */
        private static final String CREATE_TABLE_SEARCH_HISTORY =
                "create table " + TABLE_SEARCH_HISTORY + "("
                        + COLUMN_ID + " integer primary key autoincrement, "
                        + COLUMN_SEARCH_TEXT + " varchar(255) not null unique, "
                        + COLUMN_SEARCH_DATE + " long" + ")";
        private static final String DROP_TABLE_SEARCH_HISTORY =
                "drop table if exists " + TABLE_SEARCH_HISTORY;

        public SQLiteHelper(Context context) {
            super(context, SQLITE_DB_NAME, null, DATABASE_VERSION);
        }

        /**
         * Runs only when the database file does not yet exist, and creates all three tables.
         */
        @Override
        public void onCreate(SQLiteDatabase sqLiteDatabase) {
            sqLiteDatabase.execSQL(CREATE_TABLE_HISTORY);
            sqLiteDatabase.execSQL(CREATE_TABLE_WATCH_LATER);
            sqLiteDatabase.execSQL(CREATE_TABLE_SEARCH_HISTORY);
        }

        /**
         * Ignores both version numbers. Every upgrade drops the history, watch-later and search
         * tables with their rows, then recreates them empty through onCreate.
         */
        @Override
        public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
            sqLiteDatabase.execSQL(DROP_TABLE_HISTORY);
            sqLiteDatabase.execSQL(DROP_TABLE_WATCH_LATER);
            sqLiteDatabase.execSQL(DROP_TABLE_SEARCH_HISTORY);

            onCreate(sqLiteDatabase);
        }
    }
}
