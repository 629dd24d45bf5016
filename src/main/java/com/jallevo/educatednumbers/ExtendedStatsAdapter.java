/*
 * Builds and fills a fixed table of statistics rows. Each row shows either how often a single
 * number was drawn or how often a pair of numbers appeared in the same draw, together with the
 * last draw it appeared in. initRows adds a fixed number of hidden TextViews once. LoadTask
 * queries in the background, stores the rows in the adapter, shows one TextView per row and hides
 * the rest. handleClick turns a header click into a sort column, flips the direction on repeated
 * clicks and starts a new LoadTask. AdapterState.loading keeps clicks made during a load from
 * changing the query.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class ExtendedStatsAdapter {
    /**
     * Replaced as a whole by each finished LoadTask, and read by DataExporter for CSV export.
     */
    public List<String[]> rows = new ArrayList<String[]>();

    public ExtendedStatsAdapter(Activity activity) {
    }

    public static class QueryParams {
        public Activity activity;
        public ScreenData screenData;
        public String databaseName;
        public View rootView;
        public boolean allocationsEnabled, allocationsReversed, combinationsEnabled, combinationsReversed;
        public String allocationsOrder, combinationsOrder;
    }

    public static class AdapterState {
        /**
         * Set in onPreExecute and cleared in onPostExecute, both of which run on the main thread.
         */
        public boolean loading;
    }

    public static void initRows(View rootView, int rowCount, int padding) {
        LinearLayout table = rootView.findViewById(R.id.statsTable);
        // padding is in dp and is scaled by screen density, then truncated. For example, 8 at
        // density 2.0 gives 16 px.
        int px = (int) (padding * rootView.getResources().getDisplayMetrics().density);
        for (int i = 0; i < rowCount; i++) {
            TextView row = new TextView(rootView.getContext());
            row.setPadding(px, px, px, px);
            row.setVisibility(View.GONE);
            table.addView(row);
        }
    }

    // Rows are {numbers, hits, lastAppearDrawID, key}.
    public static class LoadTask extends AsyncTask<QueryParams, Void, List<String[]>> {
        private ExtendedStatsAdapter adapter;
        private QueryParams context;
        private AdapterState state;

        public LoadTask(ExtendedStatsAdapter adapter, QueryParams context, AdapterState state, Object unused) {
            this.adapter = adapter;
            this.context = context;
            this.state = state;
        }

        @Override
        protected void onPreExecute() {
            state.loading = true;
        }

        @Override
        protected List<String[]> doInBackground(QueryParams... params) {
            QueryParams query = params[0];
            // With allocations enabled there is one row per number. Otherwise there is one row per
            // pair from the same draw: a.number < b.number counts each pair once and skips pairing
            // a number with itself. The pair is packed into one integer key, so 7 and 23 become
            // 723. The order text and " desc" are appended after group by.
            String sql = query.allocationsEnabled
                    ? "select number as numbers, count(*) as hits, max(drawID) as lastAppearDrawID from drawNumbers group by number "
                    + query.allocationsOrder + (query.allocationsReversed ? " desc" : "")
                    : "select a.number * 100 + b.number as numbers, count(*) as hits, max(a.drawID) as lastAppearDrawID from drawNumbers a join drawNumbers b"
                    + " on a.drawID = b.drawID and a.number < b.number group by a.number, b.number " + query.combinationsOrder + (query.combinationsReversed ? " desc" : "");
            // The database and views come from the QueryParams given to the constructor, while the
            // query shape comes from the one passed to execute. handleClick depends on this,
            // because the object it executes with carries only sort settings.
            SQLiteDatabase db = CommonUtils.openDatabase(context.activity, context.screenData, context.databaseName);
            // Row count is capped at screenInfo.maxListSize. Rows beyond the number of TextViews
            // are kept in the adapter but not shown.
            Cursor cursor = db.rawQuery(sql + " limit ?", new String[]{"" + context.screenData.screenInfo.maxListSize});
            List<String[]> rows = new ArrayList<String[]>();
            while (cursor.moveToNext()) {
                int key = cursor.getInt(0);
                // Column 0 is unpacked for display, so 723 becomes "7-23". The raw key is kept in
                // column 3.
                rows.add(new String[]{query.allocationsEnabled ? "" + key : key / 100 + "-" + key % 100, cursor.getString(1), cursor.getString(2), "" + key});
            }
            cursor.close();
            db.close();
            return rows;
        }

        @Override
        protected void onPostExecute(List<String[]> rows) {
            adapter.rows = rows;
            LinearLayout table = context.rootView.findViewById(R.id.statsTable);
            for (int i = 0; i < table.getChildCount(); i++) {
                TextView row = (TextView) table.getChildAt(i);
                row.setVisibility(i < rows.size() ? View.VISIBLE : View.GONE);
                if (i < rows.size()) {
                    // Each visible row view takes its numeric key as its id, so a click or
                    // long-click listener receives a view whose id is that number or packed pair.
                    row.setId(Integer.parseInt(rows.get(i)[3]));
                    row.setText(rows.get(i)[0] + "\t\t" + rows.get(i)[1] + "\t\t" + rows.get(i)[2]);
                }
            }
            state.loading = false;
        }
    }

    public static QueryParams handleClick(int id, QueryParams params, ExtendedStatsAdapter adapter, AdapterState state) {
        // Any id other than the three headers returns null, telling the caller the click was not
        // on a header.
        String column = id == R.id.headerNumbers ? "numbers" : id == R.id.headerHits ? "hits" : id == R.id.headerLastAppear ? "lastAppearDrawID" : null;
        if (column == null) {
            return null;
        }
        // While a load runs, the current params are returned unchanged and no task starts.
        if (state.loading) {
            return params;
        }
        QueryParams next = new QueryParams();
        next.allocationsEnabled = params.allocationsEnabled;
        next.combinationsEnabled = params.combinationsEnabled;
        next.allocationsOrder = "order by " + column;
        next.combinationsOrder = next.allocationsOrder;
        // The direction flips only when the same column is clicked again. The first click on hits
        // sorts ascending, the second uses desc, and the third is ascending again. A different
        // column always starts ascending.
        next.allocationsReversed = next.allocationsOrder.equals(params.allocationsOrder) && !params.allocationsReversed;
        next.combinationsReversed = next.combinationsOrder.equals(params.combinationsOrder) && !params.combinationsReversed;
        // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queuing it
        // behind them. The returned next must be passed back on the following click for the
        // direction to flip.
        new LoadTask(adapter, params, state, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, next);
        return next;
    }

    public static void setClickListeners(View rootView, View.OnClickListener listener) {
        for (int id : new int[]{R.id.headerNumbers, R.id.headerHits, R.id.headerLastAppear}) {
            rootView.findViewById(id).setOnClickListener(listener);
        }
        LinearLayout table = rootView.findViewById(R.id.statsTable);
        // Covers only the row views present now, so initRows must run before this.
        for (int i = 0; i < table.getChildCount(); i++) {
            table.getChildAt(i).setOnClickListener(listener);
        }
    }

    public static void setLongClickListeners(View rootView, View.OnLongClickListener listener) {
        LinearLayout table = rootView.findViewById(R.id.statsTable);
        for (int i = 0; i < table.getChildCount(); i++) {
            table.getChildAt(i).setOnLongClickListener(listener);
        }
    }

    public static void createOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.statistics, menu);
    }
}
