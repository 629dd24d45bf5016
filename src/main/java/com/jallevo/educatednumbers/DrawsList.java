/*
 * Drives the draws list screen: loading a page of draws with an optional most-drawn summary,
 * searching draws by numbers, and adding a user draw through a dialog. Each path turns rows from
 * CommonUtils.readDraws into a drawID-to-text map through toResults and passes it to the
 * DrawsListListener, which also keeps the shared StatisticsController. StatisticsPopulateData does
 * its database work in doInBackground and touches views only in onPostExecute. It stores the
 * highest loaded drawID as the tag of the drawsList view, and getRemoteCheckData reads that tag
 * back. Saving a user draw ends with a call to listener.loadStatistics.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DrawsList {

    public static void initViews(Activity activity, ScreenData scrData, View rootView, SharedPreferences userSettings, SharedPreferences chartSettings, boolean hasStats) {
        rootView.findViewById(R.id.statsView).setVisibility(hasStats ? View.VISIBLE : View.GONE);
    }

    /**
     * The LinkedHashMap keeps readDraws' newest-first order. Each entry reads "date: numbers +
     * bonus", for example "3 17 22 + 5" after the date, with a marker added for user draws. An
     * empty filter keeps every draw.
     */
    static Map<Integer, String> toResults(Activity activity, List<String[]> draws, int[] filter) {
        Map<Integer, String> results = new LinkedHashMap<Integer, String>();
        for (String[] draw : draws) {
            if (CommonUtils.containsAll(CommonUtils.toNumbers(draw[4]), filter)) {
                results.put(Integer.valueOf(draw[0]), DateUtils.formatDate(draw[1]) + ": " + draw[4] + " + " + draw[2]
                        + (draw[3].equals("1") ? activity.getString(R.string.userDrawExists) : ""));
            }
        }
        return results;
    }

    // ranges[0] is {offset, count} of the draws page.
    public static class StatisticsPopulateData extends AsyncTask<int[], Void, Map<Integer, String>> {
        private Activity activity;
        private String databaseName;
        private View rootView;
        private DrawsListListener listener;
        private int rangeStart, rangeEnd;
        private boolean hasStats;
        /**
         * Written on the background thread and read in onPostExecute, which AsyncTask runs only
         * after doInBackground has returned.
         */
        private String mostDrawn;

        public StatisticsPopulateData(Activity activity, ScreenData scrData, String databaseName, String url, View rootView, DrawsListListener listener,
                                      int rangeStart, int rangeEnd, boolean remoteCheck, StyleResources resources, SharedPreferences statsSettings,
                                      SharedPreferences userSettings, boolean hasStats, boolean enabled) {
            this.activity = activity;
            this.databaseName = databaseName;
            this.rootView = rootView;
            this.listener = listener;
            this.rangeStart = rangeStart;
            this.rangeEnd = rangeEnd;
            this.hasStats = hasStats;
        }

        @Override
        protected Map<Integer, String> doInBackground(int[]... ranges) {
            // The page values go in as strings, limit first and then offset. So ranges {20, 10}
            // skips 20 draws and loads the 21st to 30th counting from the newest.
            Map<Integer, String> results = toResults(activity, CommonUtils.readDraws(activity, databaseName, " limit ? offset ?", "" + ranges[0][1], "" + ranges[0][0]), new int[0]);
            if (hasStats) {
                SQLiteDatabase db = CommonUtils.openDatabase(activity, null, databaseName);
                // Counts how often each number in rangeStart..rangeEnd was drawn and keeps the six
                // most frequent, ties going to the smaller number, joined as for example "7 (12x)
                // 3 (11x)". Bonus numbers are never stored in drawNumbers, so they are not
                // counted. ifnull turns the no-match case into "".
                mostDrawn = DatabaseUtils.stringForQuery(db, "select ifnull(group_concat(number || ' (' || hits || 'x)', ' '), '') from (select number, count(*) as hits from drawNumbers"
                        + " where number between ? and ? group by number order by hits desc, number limit 6)", new String[]{"" + rangeStart, "" + rangeEnd});
                db.close();
            }
            return results;
        }

        @Override
        protected void onPostExecute(Map<Integer, String> results) {
            listener.onSearchResults(results, "", "", "", "", false);
            // Results are newest first, so the first key is the highest drawID on this page. 0
            // marks an empty page.
            rootView.findViewById(R.id.drawsList).setTag(results.isEmpty() ? 0 : results.keySet().iterator().next());
            if (hasStats) {
                // The controller is created once and kept by the listener, so later loads reuse
                // the same view.
                if (listener.getStatisticsController() == null) {
                    listener.setStatisticsController(new StatisticsController(rootView));
                }
                listener.getStatisticsController().show(mostDrawn);
            }
        }
    }

    public static class StatisticsController {
        private TextView statsView;

        public StatisticsController(View rootView) {
            statsView = rootView.findViewById(R.id.statsView);
        }

        public void show(String mostDrawn) {
            statsView.setText(statsView.getContext().getString(R.string.mostDrawn) + " " + mostDrawn);
        }
    }

    // The newest drawID loaded, or 0.
    public static int getRemoteCheckData(View rootView) {
        Object newest = rootView.findViewById(R.id.drawsList).getTag();
        // The tag is null before the first load completes.
        return newest == null ? 0 : (Integer) newest;
    }

    public static void createOptionsMenu(Activity activity, Menu menu, ScreenData scrData, MenuInflater inflater) {
        inflater.inflate(R.menu.draws_list, menu);
    }

    private static EditText addField(LinearLayout layout, CharSequence hint, String text) {
        EditText field = new EditText(layout.getContext());
        field.setHint(hint);
        field.setText(text);
        layout.addView(field);
        return field;
    }

    private static void showDialog(Activity activity, int title, View view, DialogInterface.OnClickListener onOk) {
        new AlertDialog.Builder(activity).setTitle(title).setView(view).setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, onOk).show();
    }

    public static void search(final Activity activity, ScreenData scrData, final String databaseName, View rootView, final DrawsListListener listener) {
        LinearLayout layout = new LinearLayout(activity);
        final EditText input = addField(layout, activity.getString(R.string.searchHint), "");
        showDialog(activity, R.string.search, layout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // toNumbers returns an empty array for blank or malformed input, and that is the
                // only input rejected here. The search then scans all draws with no limit.
                int[] wanted = CommonUtils.toNumbers(input.getText().toString());
                if (wanted.length == 0) {
                    MessageUtils.showMessage(activity, activity.getString(R.string.invalidInput));
                    return;
                }
                // The trimmed query text goes back to the listener as the filter description.
                listener.onSearchResults(toResults(activity, CommonUtils.readDraws(activity, databaseName, ""), wanted), input.getText().toString().trim(), "", "", "", false);
            }
        });
    }

    public static void addNewDraw(final Activity activity, final ScreenData scrData, final String databaseName, final int rangeStart, final int rangeEnd,
                                  String date, String numbers, View rootView, final DrawsListListener listener, boolean hasStats) {
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        final EditText dateInput = addField(layout, "yyyy-MM-dd", date);
        final EditText numbersInput = addField(layout, activity.getString(R.string.addNewDrawHint), numbers);
        showDialog(activity, R.string.addNewDraw, layout, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Input must hold exactly numbersPerDraw main numbers followed by one bonus
                // number. With 6 per draw, "1 5 12 20 33 41 7" has 7 values, and 7 is checked
                // against the bonus range.
                int count = scrData.config.numbersPerDraw;
                int[] drawn = CommonUtils.toNumbers(numbersInput.getText().toString());
                Set<Integer> distinct = new HashSet<Integer>();
                // The length test comes first, so drawn[count] is read only when it exists.
                boolean valid = drawn.length == count + 1 && drawn[count] >= scrData.config.minBonusNumber && drawn[count] <= scrData.config.maxBonusNumber;
                // Main numbers must lie in rangeStart..rangeEnd and be distinct, and the loop
                // stops at the first failure. The bonus is not in the set, so it may repeat a main
                // number.
                for (int i = 0; i < count && valid; i++) {
                    valid = drawn[i] >= rangeStart && drawn[i] <= rangeEnd && distinct.add(drawn[i]);
                }
                if (!valid) {
                    MessageUtils.showMessage(activity, activity.getString(R.string.invalidInput));
                    return;
                }
                SQLiteDatabase db = CommonUtils.openDatabase(activity, null, databaseName);
                // The new drawID is one above the current maximum, or 1 for an empty table. Only
                // the main numbers are copied out, so insertDraw sorts and stores those and the
                // bonus goes to bonusNumber; userDraw is 1. The date is stored as typed, and
                // formatDate shows it unchanged if it does not parse.
                CommonUtils.insertDraw(db, (int) DatabaseUtils.longForQuery(db, "select ifnull(max(drawID), 0) + 1 from draws", null),
                        dateInput.getText().toString().trim(), Arrays.copyOf(drawn, count), drawn[count], 1);
                db.close();
                listener.loadStatistics();
            }
        });
    }
}
