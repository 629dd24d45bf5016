/*
 * Base for the Robolectric tests. Before each test it starts the launcher with AsyncTasks running
 * inline and drains the main looper. Its helpers click menu items, edit preferences, count stored
 * draws, collect visible texts, read the latest toast and answer the latest dialog.
 */
package com.jallevo.lotto6aus49;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.*;
import android.widget.*;
import com.jallevo.educatednumbers.CommonUtils;
import java.util.*;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

/** AsyncTasks run at once and deliver on idle(). */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A draw newer than the shipped ones; tests change its id or prepend flags to build other
     * payloads.
     */
    static final String DRAW_5016 = "{\"drawID\":5016,\"drawDate\":\"2026-12-02\",\"numbers\":[10,5,6,7,8,9],\"bonusNumber\":1}";
    MainActivityFragment activity;

    @Before
    public void start() {
        // Must come before the activity is built, so that tasks started in onCreate already run
        // inline.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        activity = Robolectric.buildActivity(MainActivityFragment.class).setup().get();
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    View menu(int itemId) {
        shadowOf(activity).clickMenuItem(itemId);
        idle();
        // Returns the view of the fragment now in the container, once idle() has let the
        // transaction finish.
        return activity.getFragmentManager().findFragmentById(R.id.container).getView();
    }

    SharedPreferences.Editor settings() {
        return CommonUtils.getPreferences(activity).edit();
    }

    long draws(String where) {
        // A null where counts every row.
        try (SQLiteDatabase db = CommonUtils.openDatabase(activity, null, "jallevo.lotto6aus49.db")) {
            return DatabaseUtils.queryNumEntries(db, "draws", where);
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<String>();
        // Collects only shown TextViews, depth-first in child order, so hidden views are left out.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    static void answerDialog(String... inputs) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < inputs.length; i++) {
            ((EditText) ((ViewGroup) shadowOf(dialog).getView()).getChildAt(i)).setText(inputs[i]);
        }
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }
}
