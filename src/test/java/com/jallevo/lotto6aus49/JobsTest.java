/*
 * End-to-end checks of the launcher's jobs on the shipped draws: search, adding a user draw, CSV
 * export, remote checks and internet updates against a local DrawServer, and allocation and
 * combination statistics with the row menu. They also cover the unpaid upgrade, backup and
 * restore, re-seeding and the push-message service. Each test starts from AppTest's fresh activity
 * and reads its results from texts, toasts, dialogs, notifications, files or row counts.
 */
package com.jallevo.lotto6aus49;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.google.firebase.messaging.RemoteMessage;
import com.jallevo.educatednumbers.CommonUtils;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class JobsTest extends AppTest {
    /**
     * The visible lines of the draws list, in screen order.
     */
    List<String> list() {
        return texts(activity.findViewById(R.id.drawsList));
    }

    @Test
    public void searchShowsTheDrawsHoldingAllNumbers() {
        menu(R.id.actionBar_search);
        // The first line echoes the query, followed by the draws holding both 3 and 17, newest
        // first; a blank query only gives a toast.
        answerDialog("3 17");
        assertEquals(List.of("3 17", "Nov 28, 2026: 3 17 22 31 40 49 + 5", "Nov 25, 2026: 3 11 17 28 36 47 + 0"), list());
        menu(R.id.actionBar_search);
        answerDialog(" ");
        assertEquals("Invalid input", toast());
    }

    @Test
    public void addNewDrawStoresAValidUserDrawAndRejectsInvalidOnes() {
        // Rejected inputs are 50, beyond the range, a repeated 3, and a bonus of 10; afterwards
        // the list still has its five lines.
        for (String numbers : new String[]{"3 17 22 31 40 50 + 5", "3 3 22 31 40 49 + 5", "3 17 22 31 40 49 + 10"}) {
            menu(R.id.actionBar_addNewDraw);
            answerDialog("2026-12-02", numbers);
            assertEquals("Invalid input", toast());
        }
        assertEquals(5, list().size());
        menu(R.id.actionBar_addNewDraw);
        // Unsorted numbers are shown ascending, and the new user draw heads the list in red.
        answerDialog("2026-12-02", "49 1 22 31 40 17 + 9");
        TextView top = (TextView) ((ViewGroup) activity.findViewById(R.id.drawsList)).getChildAt(0);
        assertEquals("Dec 2, 2026: 1 17 22 31 40 49 + 9 (user draw)", top.getText().toString());
        assertEquals(activity.getColor(R.color.red), top.getCurrentTextColor());
    }

    @Test
    public void exportWritesEveryDraw() throws Exception {
        menu(R.id.actionBar_exportData);
        // Index 1 skips the header row; the columns are drawID, date, bonus, a 0 flag, then the
        // numbers.
        assertEquals("5015,2026-11-28,5,0,3 17 22 31 40 49", Files.readAllLines(new File(activity.getExternalFilesDir(null), "draws.csv").toPath()).get(1));
    }

    @Test
    public void checkForNewDrawStoresTheServersNewDraws() throws Exception {
        // The server holds only draw 5016: the first check stores it, and the second, and the one
        // after the server stops with remoteCheck off, both toast that there is no new draw.
        DrawServer server = new DrawServer("[" + DRAW_5016 + "]");
        settings().putString("serverUrl", server.url()).commit();
        menu(R.id.actionBar_checkRemoteForNewDraw);
        assertEquals("Dec 2, 2026: 5 6 7 8 9 10 + 1", list().get(0));
        menu(R.id.actionBar_checkRemoteForNewDraw);
        assertEquals("No new draw", toast());
        server.stop();
        settings().putBoolean("remoteCheck", false).commit();
        menu(R.id.actionBar_checkRemoteForNewDraw);
        assertEquals("No new draw", toast());
    }

    @Test
    public void allocationsCountEachNumberAndTheRowMenuAddsIt() {
        View root = menu(R.id.actionBar_allocations);
        // A row's view id is its number: 11 shows 3 hits and 5014, the newest draw holding it.
        assertEquals(List.of("11\t\t3\t\t5014"), texts(root.findViewById(11)));
        // The long click is handled, and the plain click opens the row menu with the three dates
        // holding 11, newest first.
        assertTrue(root.findViewById(11).performLongClick());
        root.findViewById(11).performClick();
        assertEquals("Your numbers: \nDrawn on: Nov 25, 2026, Nov 18, 2026, Nov 14, 2026", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // Pressing the positive button with no inputs puts 11 into the current selection.
        answerDialog();
        assertEquals(List.of(11), activity.getCurrentData().numbers);
    }

    @Test
    public void combinationsSortByAHeaderThenReversedAndExport() throws Exception {
        View root = menu(R.id.actionBar_combinations);
        // After two clicks on the hits header, the pair 3-17 with 2 hits and 5015 comes first.
        root.findViewById(R.id.headerHits).performClick();
        idle();
        root.findViewById(R.id.headerHits).performClick();
        idle();
        assertEquals("3-17\t\t2\t\t5015", texts(root.findViewById(R.id.statsTable)).get(0));
        // A pair row's id is a * 100 + b, so 317 is the pair 3-17, the same key RowMenu splits.
        assertTrue(root.findViewById(317).performLongClick());
        menu(R.id.actionBar_exportData);
        // With combinations shown, export writes statistics.csv instead of draws.csv.
        assertEquals("3-17,2,5015", Files.readAllLines(new File(activity.getExternalFilesDir(null), "statistics.csv").toPath()).get(1));
    }

    @Test
    public void upgradeStaysUnpaid() {
        View root = menu(R.id.actionBar_allocations);
        // The stub billing answers unpaid, so the saved level reads 1.
        root.findViewById(R.id.popupWindowBtnUpgrade).performClick();
        assertEquals("Purchase not completed", toast());
        assertEquals(1, CommonUtils.getPreferences(activity).getInt("savedUserLevel", 1));
    }

    View click(View root, int buttonId) {
        root.findViewById(buttonId).performClick();
        idle();
        return root;
    }

    void addUserDraw() {
        try (SQLiteDatabase db = CommonUtils.openDatabase(activity, null, "jallevo.lotto6aus49.db")) {
            // The last argument 1 marks a user draw, which the restore and delete-archive steps
            // act on.
            CommonUtils.insertDraw(db, 5016, "2026-12-02", new int[]{1, 2, 3, 4, 5, 6}, 7, 1);
        }
    }

    @Test
    public void backupRestoreAndDeleteUserArchive() {
        // Restore before any backup fails and leaves delete disabled. A backup enables restore,
        // restoring drops a user draw added after the backup, and deleting the archive removes one
        // user draw, leaving the five shipped draws.
        View root = click(menu(R.id.actionBar_dataInfo), R.id.btnRestore);
        assertEquals("No backup found", toast());
        assertFalse(root.findViewById(R.id.btnDeleteUserArchive).isEnabled());
        click(root, R.id.btnBackup);
        assertTrue(root.findViewById(R.id.btnRestore).isEnabled());
        addUserDraw();
        click(root, R.id.btnRestore);
        assertEquals(0, draws("userDraw = 1"));
        addUserDraw();
        click(root, R.id.btnDeleteUserArchive);
        assertEquals("1 user draws deleted", toast());
        assertEquals(5, draws(null));
    }

    @Test
    public void updateFromInternetStoresTheServersNewDraws() throws Exception {
        DrawServer server = new DrawServer("[" + DRAW_5016 + "]");
        settings().putString("serverUrl", server.url()).commit();
        // Three outcomes in turn: one draw stored with lastUpdate set, a failure message once the
        // server has stopped, and a no-connection message with no active network.
        View root = click(menu(R.id.actionBar_dataInfo), R.id.doInternetUpdate);
        assertEquals("1 new draw(s) stored", toast());
        assertEquals(6, draws(null));
        assertNotEquals("-", MainActivityFragment.getUpdateInfo());
        server.stop();
        click(root, R.id.doInternetUpdate);
        assertTrue(toast().startsWith("Update failed: "));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(root, R.id.doInternetUpdate);
        assertEquals("No internet connection\nTry again when connected.", toast());
    }

    @Test
    public void reInsertDrawDataStoresTheShippedDraws() {
        // Deleting the database first means the five draws can only come from the bundled
        // resource.
        activity.deleteDatabase("jallevo.lotto6aus49.db");
        click(menu(R.id.actionBar_dataInfo), R.id.btnReInsertDrawData);
        assertEquals(5, draws(null));
    }

    /**
     * JUnit makes a new test instance per test, so each test gets its own service.
     */
    MyFcmListenerService service = Robolectric.setupService(MyFcmListenerService.class);

    void receive(String json) {
        // Sends json as the jsonMessage data field of a push message.
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").addData("jsonMessage", json).build());
    }

    List<Notification> notifications() {
        return shadowOf(activity.getSystemService(NotificationManager.class)).getAllNotifications();
    }

    @Test
    public void drawPayloadStoresTheDrawAndNotifies() {
        // Three draw payloads, only the first of which asks for a notification; seven stored draws
        // means the five shipped plus two of the three.
        receive(DRAW_5016.replace("{", "{\"isDraw\":true,\"generateNotification\":true,"));
        Notification notification = notifications().get(0);
        assertEquals("New draw of Dec 2, 2026\nNumbers: 5,6,7,8,9,10\nBonus number: 1", notification.extras.getString(Notification.EXTRA_TEXT));
        assertEquals(MainActivityFragment.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        receive(DRAW_5016.replace("5016", "5017").replace("{", "{\"isDraw\":true,"));
        settings().putBoolean("usrChooseStats", false).commit();
        receive(DRAW_5016.replace("5016", "5018").replace("{", "{\"isDraw\":true,"));
        assertEquals(7, draws(null));
        assertEquals(1, notifications().size());
    }

    @Test
    public void messagePayloadNotifiesUnlessItsTitleIsEmpty() {
        // Only the titled message notifies; an empty title, non-JSON text and a message with no
        // data add nothing, and the one notification opens messageURL.
        receive("{\"isMessage\":true,\"messageTitle\":\"Jackpot\",\"messageURL\":\"https://example.org\"}");
        receive("{\"isMessage\":true,\"messageTitle\":\"\"}");
        receive("not json");
        service.onMessageReceived(new RemoteMessage.Builder("x@fcm").build());
        assertEquals(1, notifications().size());
        assertEquals("https://example.org", shadowOf(notifications().get(0).contentIntent).getSavedIntent().getDataString());
    }

    @Test
    public void newTokenIsPostedToTheServer() throws Exception {
        DrawServer server = new DrawServer("[]");
        settings().putString("serverUrl", server.url()).commit();
        service.onNewToken("token1");
        // Polls up to 100 times at 50 ms each, about 5 s, until the server records the token.
        for (int i = 0; i < 100 && server.tokens.isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals(List.of("token1"), server.tokens);
        server.stop();
    }
}
