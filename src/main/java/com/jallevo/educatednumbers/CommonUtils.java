/*
 * Shared helpers for preferences, the SQLite schema setup that every database open goes through,
 * storing and reading draws, parsing typed number lists, and a plain HTTP request. openDatabase
 * creates the draws and drawNumbers tables whenever the stored version is below the last entry of
 * getDatabaseVersions, and every other class opens the database through it. A draw is one draws
 * row plus one drawNumbers row per number, linked by drawID. insertDraw writes both inside one
 * transaction, and readDraws joins them back into a space-separated string.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;

public class CommonUtils {
    public static SharedPreferences getPreferences(Context contextParam) {
        return PreferenceManager.getDefaultSharedPreferences(contextParam);
    }

    /**
     * openDatabase treats the last element as the current schema version.
     */
    public static int[] getDatabaseVersions(Context contextParam) {
        return new int[]{1};
    }

    public static void log(String tag, String message) {
        Log.d(tag, message);
    }

    public static void pause(long millis, Object unused1, Object unused2) {
        SystemClock.sleep(millis);
    }

    public static SQLiteDatabase openDatabase(Context contextParam, ScreenData scrData, String databaseName) {
        SQLiteDatabase db = contextParam.openOrCreateDatabase(databaseName, Context.MODE_PRIVATE, null);
        int[] versions = getDatabaseVersions(contextParam);
        // A new database reports version 0, so with versions {1} the tables are created once and
        // the version is set to 1. Later opens skip this block.
        if (db.getVersion() < versions[versions.length - 1]) {
            db.execSQL("create table if not exists draws(drawID integer primary key, drawDate text, bonusNumber integer, userDraw integer default 0)");
            db.execSQL("create table if not exists drawNumbers(drawID integer, number integer)");
            db.setVersion(versions[versions.length - 1]);
        }
        return db;
    }

    public static void insertDraw(SQLiteDatabase db, int drawID, String drawDate, int[] numbers, int bonusNumber, int userDraw) {
        // Sorts the caller's array in place, so the caller also sees it sorted afterwards.
        Arrays.sort(numbers);
        db.beginTransaction();
        try {
            // The draw's old numbers are deleted before the replace, so writing a drawID again
            // replaces its numbers instead of adding to them.
            db.execSQL("delete from drawNumbers where drawID = ?", new Object[]{drawID});
            db.execSQL("insert or replace into draws(drawID, drawDate, bonusNumber, userDraw) values (?, ?, ?, ?)", new Object[]{drawID, drawDate, bonusNumber, userDraw});
            for (int number : numbers) {
                db.execSQL("insert into drawNumbers(drawID, number) values (?, ?)", new Object[]{drawID, number});
            }
            // Without this call endTransaction rolls back, so an exception in any insert discards
            // the whole draw.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // Newest first, each {drawID, drawDate, bonusNumber, userDraw, numbers as "3 17 22"}.
    public static List<String[]> readDraws(Context contextParam, String databaseName, String limit, String... args) {
        SQLiteDatabase db = openDatabase(contextParam, null, databaseName);
        // limit is appended verbatim after the order clause, so it must be empty or start with a
        // space, for example " limit ? offset ?", and args fill its placeholders. A draw with no
        // drawNumbers rows gets null in the last column.
        Cursor cursor = db.rawQuery("select drawID, drawDate, bonusNumber, userDraw, (select group_concat(number, ' ') from drawNumbers n where n.drawID = d.drawID)"
                + " from draws d order by drawID desc" + limit, args);
        List<String[]> draws = new ArrayList<String[]>();
        while (cursor.moveToNext()) {
            draws.add(new String[]{cursor.getString(0), cursor.getString(1), cursor.getString(2), cursor.getString(3), cursor.getString(4)});
        }
        cursor.close();
        db.close();
        return draws;
    }

    public static int[] toNumbers(String numbers) {
        // Splits on runs of whitespace, commas or plus signs, so "3, 17+22" gives {3, 17, 22}. Any
        // part that is not an integer empties the whole result. Blank input gives an empty result
        // too, because splitting "" yields one empty part. Input that starts with a comma also
        // does, because it yields an empty first part.
        String[] parts = numbers.trim().split("[\\s,+]+");
        int[] result = new int[parts.length];
        try {
            for (int i = 0; i < parts.length; i++) {
                result[i] = Integer.parseInt(parts[i]);
            }
        } catch (NumberFormatException e) {
            return new int[0];
        }
        return result;
    }

    /**
     * True when every wanted value occurs somewhere in numbers. Repeated wanted values are not
     * counted separately, and an empty wanted array always matches.
     */
    public static boolean containsAll(int[] numbers, int[] wanted) {
        for (final int number : wanted) {
            if (Arrays.stream(numbers).noneMatch(drawn -> drawn == number)) {
                return false;
            }
        }
        return true;
    }

    public static String read(InputStream in) {
        // The \A delimiter makes next() return the whole stream as one token. An empty stream
        // yields "".
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    // GET, or POST with a body; the setting "serverUrl" replaces url.
    public static String httpRequest(Context contextParam, String url, String path, String body) throws IOException {
        // path is appended to whichever base is used. A non-null body turns on output, which
        // HttpURLConnection sends as a POST. An error status makes getInputStream throw
        // IOException.
        HttpURLConnection con = (HttpURLConnection) new URL(getPreferences(contextParam).getString("serverUrl", url) + path).openConnection();
        if (body != null) {
            con.setDoOutput(true);
            con.getOutputStream().write(body.getBytes("UTF-8"));
        }
        return read(con.getInputStream());
    }
}
