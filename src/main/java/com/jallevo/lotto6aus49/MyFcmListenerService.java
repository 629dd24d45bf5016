/*
 * Receives Firebase data messages and turns a "jsonMessage" payload into a notification. Draw
 * payloads are written to the local database with up to five attempts on SQLite errors, and can
 * then show a notification listing the inserted numbers and bonus number. Plain message payloads
 * show a notification only when they carry a title. A refreshed messaging token is registered with
 * the server.
 */
package com.jallevo.lotto6aus49;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DateUtils;
import com.jallevo.educatednumbers.MessagingHelper;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.MessageFormat;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyFcmListenerService extends FirebaseMessagingService {

    private static void showMessageNotification(final Context contextParam, final String messageType, final String jsonMessage) {
        // Taken once before parsing and any retries, so the notification carries the time the
        // message arrived.
        long currentTimeMillis = System.currentTimeMillis();

        JSONObject jsonObj;
        try {
            jsonObj= new JSONObject(jsonMessage);
        } catch (JSONException e1) {
            // On invalid JSON the error is logged and the object stays null, so nothing is shown.
            CommonUtils.log("MyFcmListenerService JSONException", e1.toString());
            jsonObj = null;
        }

        if (jsonObj != null) {
            boolean isDraw = jsonObj.optBoolean("isDraw");
            boolean isMessage = jsonObj.optBoolean("isMessage");

            // With the statistics preference off, a draw payload is not inserted and falls through
            // to the isMessage check.
            if ( CommonUtils.getPreferences(contextParam).getBoolean("usrChooseStats", true) && isDraw) {
                int retry = 0;
                boolean success = false;
                // the database may be busy, so the insert is retried a few times
                while (!success && retry < 5) {
                    try {
                        // Counted before the work, so at most five attempts are made in total.
                        retry++;
                        String drawTitle = contextParam.getString(R.string.newDrawMessageGCM) + " " + DateUtils.formatDate(jsonObj.optString("drawDate"));
                        SQLiteDatabase db = CommonUtils.openDatabase(contextParam, MainActivityFragment.screenData, "jallevo.lotto6aus49.db");
                        DrawDataInserter.InsertResult insertResult;
                        try {
                            // The finally block closes the database whether the insert succeeds or
                            // throws.
                            insertResult = new DrawDataInserter(db).insertDraw(jsonObj);
                        } finally {
                            db.close();
                        }

                        if (jsonObj.optBoolean("generateNotification")) {
                            String userNumbersStr = "";
                            // Each number gets a leading comma that substring(1) later removes, so
                            // numbers 3, 17 and 42 give ",3,17,42" and then "3,17,42".
                            for (int i = 0; i < insertResult.numbers.length; i++) {
                                userNumbersStr = userNumbersStr + "," + insertResult.numbers[i];
                            }
                            // Uses only the first word of the chosen-numbers title and turns line
                            // breaks in the bonus label into spaces, so the notification lines
                            // stay intact.
                            String messageStr = MessageFormat.format(drawTitle + "\n" + contextParam.getString(R.string.userChosenNumbersTitle).split(" ")[0]
                                    + ": {0}\n" + contextParam.getString(R.string.bonusNumber).replaceAll("(\\r|\\n)", " ") + ": {1}"
                                    , userNumbersStr.substring(1), insertResult.bonusNumber);

                            MessagingHelper.showDrawNotification(contextParam, MainActivityFragment.class, messageType, jsonMessage, messageStr, drawTitle, R.drawable.logo_smal_notificationl, currentTimeMillis);
                        }
                        success = true;
                    } catch (SQLiteException e) {
                        // Only SQLiteException is retried, after a 700 ms pause; other exceptions
                        // leave the loop and the method.
                        CommonUtils.log("MyFcmListenerService generateNotification SQLiteException", e.toString());
                        CommonUtils.pause(700,null,null);
                        success = false;
                    }
                } //while
            } else if (isMessage) {
                String messageTitle = jsonObj.optString("messageTitle");
                String messageBody = jsonObj.optString("messageBody");
                String messageURL = jsonObj.optString("messageURL");
                // optString returns an empty string for a missing key, so a message without a
                // title is dropped.
                if (messageTitle.length()>0) {
                    MessagingHelper.showMessageNotification(contextParam, MainActivityFragment.class, messageType, jsonMessage, messageTitle, messageBody, messageURL, R.drawable.logo_smal_notificationl);
                }
            }
        }
    } //showMessageNotification

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Map<String,String> data = message.getData();
        // Data messages without this key are ignored.
        if (data.containsKey("jsonMessage")) {
            showMessageNotification(getApplicationContext(), "com.jallevo.lotto6aus49.DISPLAY_MESSAGE", data.get("jsonMessage"));

        }
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        CommonUtils.log("GCM", "Refreshed token received");
        // Sends the new token to the draws server so that later pushes reach this device.
        MessagingHelper.registerToken(getApplication().getApplicationContext(),token,"https://draws.example",false);
    }
}
