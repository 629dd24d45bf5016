/*
 * Posts system notifications for new draws and for general messages, and sends a messaging token
 * to the server. Both kinds of notification go through notify, which makes sure the "draws"
 * channel exists and attaches a tap action. Tapping opens the given activity with the JSON message
 * as an extra, or, for a message with a non-empty url, views that url.
 */
package com.jallevo.educatednumbers;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.IOException;

public class MessagingHelper {
    public static void showDrawNotification(Context contextParam, Class<?> activityClass, String action, String jsonMessage, String text, String title, int icon, long when) {
        notify(contextParam, new Intent(contextParam, activityClass).setAction(action).putExtra("jsonMessage", jsonMessage), title, text, icon, when);
    }

    public static void showMessageNotification(Context contextParam, Class<?> activityClass, String action, String jsonMessage, String title, String body, String url, int icon) {
        // url must not be null; an empty string selects the in-app intent.
        Intent intent = url.length() > 0 ? new Intent(Intent.ACTION_VIEW, Uri.parse(url))
                : new Intent(contextParam, activityClass).setAction(action).putExtra("jsonMessage", jsonMessage);
        notify(contextParam, intent, title, body, icon, System.currentTimeMillis());
    }

    private static void notify(Context contextParam, Intent intent, String title, String text, int icon, long when) {
        NotificationManager manager = (NotificationManager) contextParam.getSystemService(Context.NOTIFICATION_SERVICE);
        // Creating a channel that already exists leaves the existing one in place, so doing this
        // before every notification only ensures it exists.
        manager.createNotificationChannel(new NotificationChannel("draws", contextParam.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // PendingIntents with the same request code and an equal intent (same action, data and
        // component) are shared, and FLAG_UPDATE_CURRENT replaces their extras with the latest
        // ones.
        PendingIntent pending = PendingIntent.getActivity(contextParam, 0, intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK),
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
        // The notification id is the timestamp cast to int. Notifications with different times
        // stay separate, and one with the same when replaces the earlier.
        manager.notify((int) when, new Notification.Builder(contextParam, "draws").setSmallIcon(icon).setContentTitle(title).setContentText(text)
                .setWhen(when).setAutoCancel(true).setContentIntent(pending).build());
    }

    public static void registerToken(final Context contextParam, final String token, final String url, boolean unused) {
        // The token is saved locally before the network attempt, so it is kept even if the request
        // fails. The POST runs on its own thread because Android forbids network calls on the main
        // thread, and a failure is only logged.
        CommonUtils.getPreferences(contextParam).edit().putString("fcmToken", token).apply();
        new Thread(new Runnable() {
            public void run() {
                try {
                    CommonUtils.httpRequest(contextParam, url, "/register", token);
                } catch (IOException e) {
                    CommonUtils.log("registerToken", e.toString());
                }
            }
        }).start();
    }
}
