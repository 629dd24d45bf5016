/*
 * Shows the combinations statistics screen and works like the other extended statistics fragments.
 * onCreateView applies the draw style, sets up the upgrade offer, builds the rows and starts a
 * background load with only the combinations query enabled. Clicks are first passed to
 * ExtendedStatsAdapter.handleClick. Its returned QueryParams become the state for later clicks,
 * and a null result opens the row menu for the clicked row. The adapter, adapter state and query
 * parameters live in fields created during view creation and are reused by the click, long-click
 * and export handlers.
 */
package com.jallevo.lotto6aus49;

import android.app.Fragment;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.CurrentData;
import com.jallevo.educatednumbers.DataConverter;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.ExtendedStatsAdapter;
import com.jallevo.educatednumbers.PurchaseManager;
import com.jallevo.educatednumbers.RowMenu;
import com.jallevo.educatednumbers.ScreenDataWrapper;

import java.text.MessageFormat;

public class CombinationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    private View rootView;

    private ExtendedStatsAdapter adapter;
    private ExtendedStatsAdapter.AdapterState adapterState;
    private ExtendedStatsAdapter.QueryParams queryParams;

    /**
     * The framework needs a public no-argument constructor so it can recreate the fragment, for
     * example after a configuration change.
     */
    public CombinationsFragment() {
    }

    /**
     * Builds the row menu from the stored draw results and the activity's current data, keyed by
     * the id of the clicked view.
     */
    private void showRowMenu(View v) {
        PurchaseManager.DrawData drawResults = new DrawsListPopulator(getActivity(), "jallevo.lotto6aus49.db", MainActivityFragment.screenData, MainActivityFragment.appResources, null, rootView).loadDrawResults();
        CurrentData curData = ((MainActivityFragment) getActivity()).getCurrentData();
        RowMenu.show(getActivity(), MainActivityFragment.screenData, drawResults, v.getId(), DataConverter.convert(curData, new ScreenDataWrapper(MainActivityFragment.screenData), true), curData, null);
    }

    @Override
    public void onClick(View v) {
        // Fills in context that may have changed since the parameters were created, so the query
        // runs against the live activity and root view.
        queryParams.activity = getActivity();
        queryParams.screenData = MainActivityFragment.screenData;
        queryParams.databaseName = "jallevo.lotto6aus49.db";
        queryParams.rootView = rootView;
        // A null return means the click did not change the query, so it is treated as a row
        // selection and opens the menu.
        ExtendedStatsAdapter.QueryParams ret = ExtendedStatsAdapter.handleClick(v.getId(), queryParams, adapter, adapterState);
        if (ret == null) {
            showRowMenu(v);
        } else {
            queryParams = ret;
        }

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        ExtendedStatsAdapter.createOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setHasOptionsMenu(true);

        ((MainActivityFragment) getActivity()).setCurrentSection(6, true);
        rootView = inflater.inflate(R.layout.extened_statistics_screen_combinations, container, false);

        // Applies the shared style; section number 6 matches the one passed to setCurrentSection.
        GenerateMainHelper.applyDrawStyle(MainActivityFragment.screenData, MainActivityFragment.drawStyle, rootView, 6);
        //first check how many upgrade options exist

        if (MainActivityFragment.screenData.screenInfo.upgradeCount > 0) {
            ((TextView) rootView.findViewById(R.id.popupWindowTvUpgrade)).setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion),
                    MainActivityFragment.screenData.screenInfo.upgradeCount));
            // The button stays wired only in this branch; with no upgrades the separator and
            // message container are hidden instead.
            Button buyUpgrade = rootView.findViewById(R.id.popupWindowBtnUpgrade);
            buyUpgrade.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Uses the activity's billing helper and the saved user level, which defaults
                    // to 1 when unset.
                    PurchaseManager.startUpgradePurchase(getActivity(), ((MainActivityFragment) getActivity()).getBillingHelper(),
                            MainActivityFragment.userSettings, MainActivityFragment.appResources, null, CommonUtils.getPreferences(getActivity()).getInt("savedUserLevel", 1),
                            rootView);

                }
            });
        } else {
            rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
            rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
        }

        // Rows must exist before the load task and the click listeners use them.
        ExtendedStatsAdapter.initRows(rootView, MainActivityFragment.screenData.screenInfo.maxListSize, 8);


        adapter = new ExtendedStatsAdapter(getActivity());
        adapterState = new ExtendedStatsAdapter.AdapterState();

        queryParams = new ExtendedStatsAdapter.QueryParams();
        // Only the combinations query is active, ordered by lastAppearDrawID and not reversed.
        queryParams.combinationsEnabled = true;
        queryParams.combinationsOrder = "order by lastAppearDrawID";
        queryParams.combinationsReversed = false;
        queryParams.activity = getActivity();
        queryParams.screenData = MainActivityFragment.screenData;
        queryParams.databaseName = "jallevo.lotto6aus49.db";
        queryParams.rootView = rootView;
        // The same QueryParams object is given to the task constructor and as the first execute
        // argument, followed by two nulls.
        new ExtendedStatsAdapter.LoadTask(adapter, queryParams, adapterState, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryParams, null, null);
        // From here on, row clicks and long clicks reach this fragment's handlers.
        ExtendedStatsAdapter.setClickListeners(rootView, this);
        ExtendedStatsAdapter.setLongClickListeners(rootView, this);

        return rootView;
    }

    @Override
    public boolean onLongClick(View v) {
        showRowMenu(v);
        // true consumes the long click, so no click follows.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Exports the statistics currently held by the shared adapter; other items fall back to
        // the superclass.
        if (item.getItemId() == R.id.actionBar_exportData) {
            DataExporter.exportStatistics(getActivity(), adapter, rootView);
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Reports the combinations screen on every start of the fragment.
        MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenCombinations));
    }



}
