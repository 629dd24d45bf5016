/*
 * Keeps the app's shared state in static fields and seeds the draws database from the bundled raw
 * resource when it holds no draws. For each menu choice it swaps one fragment into R.id.container.
 * Fragments call back into it for the current selection, the billing helper, the number range and
 * the settings. Seeding runs synchronously, while server updates go through download: an AsyncTask
 * that stores the fetched draws off the main thread. Back on the main thread it reports the count,
 * reloads statistics on a visible draws list and re-inits the backup buttons. Both paths end in
 * insertDraws, which writes every draw through DrawDataInserter.
 */
package com.jallevo.lotto6aus49;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import com.jallevo.educatednumbers.BackupManager;
import com.jallevo.educatednumbers.BillingHelper;
import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.CurrentData;
import com.jallevo.educatednumbers.DrawStyle;
import com.jallevo.educatednumbers.DrawsListListener;
import com.jallevo.educatednumbers.MessageUtils;
import com.jallevo.educatednumbers.ScreenData;
import com.jallevo.educatednumbers.StyleResources;

import org.json.JSONArray;
import org.json.JSONException;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** The launcher: shows section 3 (draws list), 5 (allocations), 6 (combinations) or 9 (data). */
public class MainActivityFragment extends Activity {
    /**
     * These are static so that helpers can read them without an instance reference; they are set
     * in onCreate, so the static getters fail if called before any instance exists.
     */
    public static ScreenData screenData;
    public static StyleResources appResources;
    public static DrawStyle drawStyle;
    public static SharedPreferences userSettings, statsSettings, chartSettings;
    /**
     * Starts at 0, which matches no section, and changes only through setCurrentSection.
     */
    private int currentSection;
    private CurrentData currentData = new CurrentData();
    private BillingHelper billingHelper = new BillingHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // All three settings fields share one preferences object, so a key written through any of
        // them is seen by all.
        userSettings = statsSettings = chartSettings = CommonUtils.getPreferences(this);
        appResources = new StyleResources(GenerateMainHelper.getColors(this));
        // Must run before setContentView, because the layout id comes from its config;
        // newestDrawId also passes screenData when it opens the database.
        screenData = new GenerateMainHelper().createScreenData(R.layout.generate_main_container_ver_1b, this, appResources);
        drawStyle = screenData.styleData;
        setContentView(screenData.config.layoutHolder.layoutId);
        // An empty draws table reads as 0, which triggers seeding; the null buttons make
        // reInsertDrawData skip the backup-button setup.
        if (newestDrawId() == 0) {
            reInsertDrawData(null, null, null, null);
        }
        showSection(3);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Home and draws list map to section 3, allocations to 5, combinations to 6 and data info
        // to 9. Any other id gives 0 and is passed to the framework.
        int section = id == android.R.id.home || id == R.id.actionBar_drawsList ? 3 : id == R.id.actionBar_allocations ? 5
                : id == R.id.actionBar_combinations ? 6 : id == R.id.actionBar_dataInfo ? 9 : 0;
        if (section == 0) {
            return super.onOptionsItemSelected(item);
        }
        showSection(section);
        return true;
    }

    private void showSection(int section) {
        // Re-choosing the recorded section does nothing; any section other than 5, 6 or 9 gets the
        // draws list.
        if (section != currentSection) {
            Fragment fragment = section == 5 ? new AllocationsFragment() : section == 6 ? new CombinationsFragment()
                    : section == 9 ? new DataInfoFragment() : new DrawsListFragment();
            // commit is asynchronous, so the fragment appears only once the main looper runs,
            // which is why the tests idle after each menu click.
            getFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
        }
    }

    /**
     * Records the shown section so that showSection skips a repeat, and toggles the up arrow,
     * which onOptionsItemSelected maps back to section 3.
     */
    public void setCurrentSection(int section, boolean showHomeAsUp) {
        currentSection = section;
        getActionBar().setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    // Analytics can't be had here, so the screen name is only logged.
    public static void trackScreen(Context contextParam, String name) {
        CommonUtils.log("trackScreen", name);
    }

    public static int getRangeStart() {
        return screenData.config.minNumber;
    }

    public static int getRangeEnd() {
        return screenData.config.maxNumber;
    }

    /**
     * Defaults to true when the key has never been written.
     */
    public static boolean isRemoteCheckEnabled() {
        return userSettings.getBoolean("remoteCheck", true);
    }

    /**
     * Gives "-" until a download succeeds, and after that the date of that download as yyyy-MM-dd.
     */
    public static String getUpdateInfo() {
        return userSettings.getString("lastUpdate", "-");
    }

    public CurrentData getCurrentData() {
        return currentData;
    }

    public BillingHelper getBillingHelper() {
        return billingHelper;
    }

    private int insertDraws(JSONArray draws) throws JSONException {
        // try-with-resources closes the database even when a JSON error aborts the loop.
        try (SQLiteDatabase db = CommonUtils.openDatabase(this, screenData, "jallevo.lotto6aus49.db")) {
            DrawDataInserter inserter = new DrawDataInserter(db);
            for (int i = 0; i < draws.length(); i++) {
                inserter.insertDraw(draws.getJSONObject(i));
            }
        }
        // The count reported is the array's length; for example, [] gives 0.
        return draws.length();
    }

    public void reInsertDrawData(BackupManager backupManager, Button backupButton, Button restoreButton, Button deleteButton) {
        try {
            // Parses and stores the bundled draws on the calling thread, unlike download.
            int count = insertDraws(new JSONArray(CommonUtils.read(getResources().openRawResource(R.raw.draws))));
            MessageUtils.showMessage(this, MessageFormat.format(getString(R.string.drawsInserted), count));
        } catch (JSONException e) {
            // Only JSON errors are caught, and in that case the exception text is shown instead of
            // a count.
            MessageUtils.showMessage(this, e.toString());
        }
        // This is null when called from onCreate; other callers pass the manager so that its
        // buttons reflect the re-inserted data.
        if (backupManager != null) {
            backupManager.initButtons(backupButton, restoreButton, deleteButton);
        }
    }

    private int newestDrawId() {
        SQLiteDatabase db = CommonUtils.openDatabase(this, screenData, "jallevo.lotto6aus49.db");
        // ifnull turns the NULL max of an empty table into 0; a table ending at draw 5015 gives
        // 5015.
        int newest = (int) DatabaseUtils.longForQuery(db, "select ifnull(max(drawID), 0) from draws", null);
        db.close();
        return newest;
    }

    public void updateFromInternet(Activity activity, BackupManager backupManager, Button backupButton, Button restoreButton, Button deleteButton) {
        // Asks only for draws newer than the newest one stored, so a repeat call with nothing new
        // stores none.
        download(newestDrawId(), backupManager, backupButton, restoreButton, deleteButton);
    }

    public void checkRemoteForNewDraw(Activity activity, int afterDrawId, View rootView, boolean hasStats) {
        // Uses the caller's afterDrawId rather than the database's newest id, and passes no backup
        // manager, so no buttons are touched.
        download(afterDrawId, null);
    }

    // Stores the server's draws after the given drawID and shows their count, or the error.
    private void download(final int afterDrawId, final BackupManager backupManager, final Button... buttons) {
        // The result is either the Integer count or, on any exception, the error text as a String;
        // onPostExecute tells the two apart by type.
        new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... unused) {
                try {
                    int count = insertDraws(new JSONArray(CommonUtils.httpRequest(MainActivityFragment.this, "https://draws.example", "/draws?after=" + afterDrawId, null)));
                    // The date is stamped after the inserts, even when the server returned zero
                    // draws; apply writes it asynchronously.
                    userSettings.edit().putString("lastUpdate", new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date())).apply();
                    return count;
                } catch (Exception e) {
                    // A network failure or a JSON failure both become error text, and nothing here
                    // undoes draws inserted before the failure.
                    return e.toString();
                }
            }

            @Override
            protected void onPostExecute(Object result) {
                // A String result selects the failure message and an Integer selects the new-draws
                // message, each formatted with the result as argument {0}.
                MessageUtils.showMessage(MainActivityFragment.this, MessageFormat.format(getString(result instanceof String ? R.string.updateFailed : R.string.newDraws), result));
                Fragment shown = getFragmentManager().findFragmentById(R.id.container);
                // Statistics reload only when the fragment now in the container listens for it and
                // at least one draw was stored.
                if (shown instanceof DrawsListListener && result instanceof Integer && (Integer) result > 0) {
                    ((DrawsListListener) shown).loadStatistics();
                }
                if (backupManager != null) {
                    // The buttons come in the order backup, restore, delete, matching
                    // updateFromInternet's parameters.
                    backupManager.initButtons(buttons[0], buttons[1], buttons[2]);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
