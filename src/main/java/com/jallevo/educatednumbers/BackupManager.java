/*
 * Copies the app's SQLite database file to and from the app-specific external files directory,
 * deletes draws the user entered, and enables the backup screen's buttons only when they have
 * something to act on. backup copies the live database file out under the same name and then calls
 * initButtons, so the restore and delete buttons match the new state at once. restore copies the
 * file back only when a backup exists. Every outcome, including I/O errors, is reported by toast
 * through MessageUtils instead of being thrown.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.text.MessageFormat;

public class BackupManager {
    private Activity activity;
    private String databaseName;

    public BackupManager(Activity activity, String databaseName, ScreenData scrData, View rootView, boolean enabled) {
        this.activity = activity;
        this.databaseName = databaseName;
    }

    /**
     * The backup keeps the database's own file name, so there is one backup per database and each
     * backup overwrites the last.
     */
    private static File backupFile(Activity activity, String databaseName) {
        return new File(activity.getExternalFilesDir(null), databaseName);
    }

    /**
     * REPLACE_EXISTING lets the target be overwritten. On IOException the exception text is shown
     * in place of the success message, so a failure never reaches the caller as an exception.
     */
    private static void copy(Activity activity, File from, File to, String message) {
        try {
            Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
            MessageUtils.showMessage(activity, message);
        } catch (IOException e) {
            MessageUtils.showMessage(activity, e.toString());
        }
    }

    public void backup(Button backupButton, Button restoreButton, Button deleteButton) {
        File backup = backupFile(activity, databaseName);
        // The backup path is passed as argument 0 to MessageFormat for the saved string.
        copy(activity, activity.getDatabasePath(databaseName), backup, MessageFormat.format(activity.getString(R.string.saved), backup.getPath()));
        initButtons(backupButton, restoreButton, deleteButton);
    }

    public static void restore(Activity activity, ScreenData scrData, String databaseName, View rootView, boolean enabled, int rangeStart, int rangeEnd) {
        File backup = backupFile(activity, databaseName);
        if (backup.exists()) {
            copy(activity, backup, activity.getDatabasePath(databaseName), activity.getString(R.string.restored));
        } else {
            MessageUtils.showMessage(activity, activity.getString(R.string.noBackup));
        }
    }

    public static void deleteUserArchive(Activity activity, ScreenData scrData, String databaseName, View rootView, boolean enabled, int rangeStart, int rangeEnd) {
        SQLiteDatabase db = CommonUtils.openDatabase(activity, scrData, databaseName);
        // Child rows in drawNumbers are removed first, while the subquery can still find the user
        // draws in draws. Reversing the two statements would leave their numbers behind with
        // nothing to select them by.
        db.execSQL("delete from drawNumbers where drawID in (select drawID from draws where userDraw = 1)");
        // deleted counts only draws rows, not number rows, and is the figure the message reports.
        int deleted = db.delete("draws", "userDraw = 1", null);
        db.close();
        MessageUtils.showMessage(activity, MessageFormat.format(activity.getString(R.string.userDrawsDeleted), deleted));
    }

    public void initButtons(Button backupButton, Button restoreButton, Button deleteButton) {
        // Restore is enabled exactly when a backup file exists.
        restoreButton.setEnabled(backupFile(activity, databaseName).exists());
        SQLiteDatabase db = CommonUtils.openDatabase(activity, null, databaseName);
        // Opening the database also creates its tables if needed. Delete is enabled only when at
        // least one draw has userDraw = 1.
        deleteButton.setEnabled(DatabaseUtils.queryNumEntries(db, "draws", "userDraw = 1") > 0);
        db.close();
    }

    public static void setupUpdateButton(Activity activity, Button updateButton, View rootView) {
        // The state is a snapshot of connectivity at this call and is not updated later.
        updateButton.setEnabled(new InternetConnection(activity).isConnected());
    }

    public static void showServerInfo(Activity activity, View rootView, String url, String updateInfo) {
        ((TextView) rootView.findViewById(R.id.serverInfo)).setText(MessageFormat.format(activity.getString(R.string.serverInfo), url, updateInfo));
    }
}
