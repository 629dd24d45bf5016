/*
 * Shows the allocations statistics screen. On view creation it styles the layout, shows or hides
 * the upgrade offer, prepares the statistic rows and starts a background ExtendedStatsAdapter load
 * with only the allocations query enabled. Row clicks go first to
 * ExtendedStatsAdapter.handleClick, and the QueryParams it returns replace the current ones. Long
 * clicks, and clicks that handleClick does not take, open the row menu instead. The adapter, its
 * state and the query parameters are created in onCreateView and shared by the click and export
 * handlers.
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

public class AllocationsFragment extends Fragment implements View.OnClickListener, View.OnLongClickListener {
    private View rootView;
    /**
     * The load task, every click and the export action all use this same adapter instance.
     */
    private ExtendedStatsAdapter adapter;
    private ExtendedStatsAdapter.AdapterState adapterState;
    private ExtendedStatsAdapter.QueryParams queryParams;

    /**
     * Loads the stored draw results, then opens the row menu for the clicked view's id, passing
     * the current selection converted against the shared screen data.
     */
    private void showRowMenu(View v) {
        PurchaseManager.DrawData drawResults = new DrawsListPopulator(getActivity(), "jallevo.lotto6aus49.db", MainActivityFragment.screenData, MainActivityFragment.appResources, null, rootView).loadDrawResults();
        CurrentData curData = ((MainActivityFragment) getActivity()).getCurrentData();
        RowMenu.show(getActivity(), MainActivityFragment.screenData, drawResults, v.getId(), DataConverter.convert(curData, new ScreenDataWrapper(MainActivityFragment.screenData), true), curData, null);
    }

    @Override
    public void onClick(View v) {
        // These four fields are set again before each click, so handleClick gets the current
        // activity and view even when it receives a QueryParams object it returned on an earlier
        // click.
        queryParams.activity = getActivity();
        queryParams.screenData = MainActivityFragment.screenData;
        queryParams.databaseName = "jallevo.lotto6aus49.db";
        queryParams.rootView = rootView;
        // A null result opens the row menu; otherwise the returned parameters replace the old ones
        // and are used on the next click.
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
        // Without this the framework would not call onCreateOptionsMenu or onOptionsItemSelected
        // for this fragment.
        setHasOptionsMenu(true);
        ((MainActivityFragment) getActivity()).setCurrentSection(5, true);
        rootView = inflater.inflate(R.layout.extened_statistics_screen_allocations, container, false);
        GenerateMainHelper.applyDrawStyle(MainActivityFragment.screenData, MainActivityFragment.drawStyle, rootView, 5);

        // When at least one upgrade is available, the count is placed into the message's first
        // placeholder (a count of 2 fills it with 2); otherwise the separator and the message area
        // are both hidden.
        if (MainActivityFragment.screenData.screenInfo.upgradeCount > 0) {
            ((TextView) rootView.findViewById(R.id.popupWindowTvUpgrade)).setText(MessageFormat.format(getActivity().getString(R.string.purchaseMsgToUpgradeVersion),
                    MainActivityFragment.screenData.screenInfo.upgradeCount));

            Button buyUpgrade = rootView.findViewById(R.id.popupWindowBtnUpgrade);

            buyUpgrade.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // The purchase starts from the saved user level, which reads as 1 when none
                    // has been stored.
                    PurchaseManager.startUpgradePurchase(getActivity(), ((MainActivityFragment) getActivity()).getBillingHelper(),
                            MainActivityFragment.userSettings, MainActivityFragment.appResources, null, CommonUtils.getPreferences(getActivity()).getInt("savedUserLevel", 1),
                            rootView);

                }
            });
        } else {
            rootView.findViewById(R.id.upgradeButtonSeperator).setVisibility(View.GONE);
            rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
        }
        // Sets up rows using the screen's maximum list size and the value 8.
        ExtendedStatsAdapter.initRows(rootView, MainActivityFragment.screenData.screenInfo.maxListSize, 8);
        adapter = new ExtendedStatsAdapter(getActivity());
        adapterState = new ExtendedStatsAdapter.AdapterState();
        queryParams = new ExtendedStatsAdapter.QueryParams();
        // Only the allocations part of the query is switched on, sorted by lastAppearDrawID in
        // normal order.
        queryParams.allocationsEnabled = true;
        queryParams.allocationsOrder = "order by lastAppearDrawID";
        queryParams.allocationsReversed = false;
        queryParams.activity = getActivity();
        queryParams.screenData = MainActivityFragment.screenData;
        queryParams.databaseName = "jallevo.lotto6aus49.db";
        queryParams.rootView = rootView;
        // The thread pool executor lets this load run alongside other async tasks instead of
        // queuing behind them on the default serial executor.
        new ExtendedStatsAdapter.LoadTask(adapter, queryParams, adapterState, null).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, queryParams, null, null);
        // Listeners are attached after the load has started, and each row then reports to onClick
        // and onLongClick here.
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
        // Only the export item is handled here; every other item goes to the superclass.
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
        // Runs on every start, so the screen is tracked each time it becomes visible, not only
        // when it is first created.
        MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenAllocations));
    }



}
