package com.jallevo.lotto6aus49;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.view.View;
import com.jallevo.educatednumbers.CommonUtils;
import org.junit.Test;

public class DataInfoFragmentTest extends AppTest {
    View click(View root, int buttonId) {
        root.findViewById(buttonId).performClick();
        idle();
        return root;
    }

    void addUserDraw() {
        try (SQLiteDatabase db = CommonUtils.openDatabase(activity, null, "jallevo.lotto6aus49.db")) {
            CommonUtils.insertDraw(db, 5016, "2026-12-02", new int[]{1, 2, 3, 4, 5, 6}, 7, 1);
        }
    }

    @Test
    public void backupRestoreAndDeleteUserArchive() {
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
        View root = click(menu(R.id.actionBar_dataInfo), R.id.doInternetUpdate);
        assertEquals("1 new draw(s) stored", toast());
        assertEquals(6, draws(null));
        assertNotEquals("-", MainActivityFragment.getUpdateInfo());
        server.stop();
        click(root, R.id.doInternetUpdate);
        assertTrue(toast().startsWith("Update failed: "));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(root, R.id.doInternetUpdate);
        assertEquals("No internet connection\nConnect to the internet and try again.", toast());
    }

    @Test
    public void reInsertDrawDataStoresTheShippedDraws() {
        activity.deleteDatabase("jallevo.lotto6aus49.db");
        click(menu(R.id.actionBar_dataInfo), R.id.btnReInsertDrawData);
        assertEquals(5, draws(null));
    }
}
