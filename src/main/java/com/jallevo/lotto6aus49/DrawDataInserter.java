/*
 * Turns one draw JSON object into its number array and bonus number, and writes them with
 * CommonUtils.insertDraw. The last argument there is 0, where the tests pass 1 for user draws. The
 * caller gets back the parsed values.
 */
package com.jallevo.lotto6aus49;

import android.database.sqlite.SQLiteDatabase;

import com.jallevo.educatednumbers.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/** Stores a draw in its JSON form, as the server sends it. */
public class DrawDataInserter {
    private SQLiteDatabase db;

    public static class InsertResult {
        public int[] numbers;
        public int bonusNumber;
    }

    public DrawDataInserter(SQLiteDatabase db) {
        this.db = db;
    }

    public InsertResult insertDraw(JSONObject draw) {
        InsertResult result = new InsertResult();
        // If "numbers" is missing or is not an array, optJSONArray gives null and the next line
        // throws.
        JSONArray numbers = draw.optJSONArray("numbers");
        result.numbers = new int[numbers.length()];
        for (int i = 0; i < numbers.length(); i++) {
            // optInt gives 0 for an element that is not a number, and the same holds for a missing
            // drawID or bonusNumber.
            result.numbers[i] = numbers.optInt(i);
        }
        result.bonusNumber = draw.optInt("bonusNumber");
        CommonUtils.insertDraw(db, draw.optInt("drawID"), draw.optString("drawDate"), result.numbers, result.bonusNumber, 0);
        return result;
    }
}
