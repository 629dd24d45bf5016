/*
 * Shows the list of past draws with optional statistics. It acts as the DrawsListListener that
 * DrawsList calls back into for search results and statistics. onCreateView reads whether
 * statistics are available, prepares the views, and loads statistics and enables the options menu
 * only if the user has chosen statistics. The menu items export draws, start a search, add a draw
 * or ask the remote source for a new draw. The statistics controller is held here only so
 * DrawsList can store and fetch it through the listener methods.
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

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DataExporter;
import com.jallevo.educatednumbers.DrawsList;
import com.jallevo.educatednumbers.DrawsListListener;
import com.jallevo.educatednumbers.FeatureUtils;
import com.jallevo.educatednumbers.MessageUtils;

import java.util.Map;

public class DrawsListFragment extends Fragment implements DrawsListListener {
    /**
     * Starts as true but is replaced in onCreateView by FeatureUtils.hasStatistics, before
     * statistics are first loaded from there.
     */
    boolean hasStats = true;
    private DrawsList.StatisticsController statsController;
    private View rootView;


    @Override
    public void onSearchResults(Map<Integer, String> results, String filterConfig, String year1, String year2, String chosenGrouperStr, boolean isFullScreenDialog) {
        // A new populator is made for each search, so it always uses the current activity and root
        // view.
        DrawsListPopulator populator = new DrawsListPopulator(getActivity(), "jallevo.lotto6aus49.db", MainActivityFragment.screenData, MainActivityFragment.appResources, null, rootView);
        // The user-draw marker text is removed from the second year value before filtering, so a
        // marked year such as "2020" plus the marker becomes plain "2020".
        populator.populate(results, filterConfig, year1, year2.replace(getActivity().getResources().getString(R.string.userDrawExists), ""), chosenGrouperStr, isFullScreenDialog);
    }

    @Override
    public DrawsList.StatisticsController getStatisticsController() {
        // Returns whatever setStatisticsController last stored, or null if it was never called.
        return statsController;
    }

    @Override
    public void setStatisticsController(DrawsList.StatisticsController statsController) {
        this.statsController = statsController;
    }

    @Override
    public void loadStatistics() {
        // Collects the database, draw range, remote-check flag and the settings objects into one
        // statistics task, with this fragment as its listener.
        DrawsList.StatisticsPopulateData statsManager =  new DrawsList.StatisticsPopulateData(getActivity(), MainActivityFragment.screenData, "jallevo.lotto6aus49.db",
                "https://draws.example", rootView, this, MainActivityFragment.getRangeStart(), MainActivityFragment.getRangeEnd(),
                MainActivityFragment.isRemoteCheckEnabled(), MainActivityFragment.appResources, MainActivityFragment.statsSettings, MainActivityFragment.userSettings, hasStats, GenerateMainHelper.enabled);
        // Runs on the thread pool; the first parameter is the pair 0 and 30, and the other two are
        // null.
        statsManager.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new int[][]{new int[]{0, 30}, null, null});
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        DrawsList.createOptionsMenu(getActivity(), menu, MainActivityFragment.screenData, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((MainActivityFragment) getActivity()).setCurrentSection(3,false);
        rootView = inflater.inflate(R.layout.draw_list_main_stats, container, false);
        hasStats = FeatureUtils.hasStatistics(getActivity());
        GenerateMainHelper.applyDrawStyle(MainActivityFragment.screenData, MainActivityFragment.drawStyle, rootView, 3);
        DrawsList.initViews(getActivity(), MainActivityFragment.screenData, rootView, MainActivityFragment.userSettings, MainActivityFragment.chartSettings, hasStats);
        // The preference defaults to true; when it is off, neither the options menu nor the
        // statistics are loaded, and only a message is shown.
        if ( CommonUtils.getPreferences(getActivity()).getBoolean("usrChooseStats", true)) {
            setHasOptionsMenu(true); //to populate options menu

            loadStatistics();
        } else {
            MessageUtils.showMessage(getActivity(), getString(R.string.noDataChosenMsg));
        }

        return rootView;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Each handled item returns true; unknown ids fall through to the superclass.
        switch (item.getItemId()) {
            case R.id.actionBar_exportData:
                DataExporter.exportDraws(getActivity(), MainActivityFragment.screenData, "jallevo.lotto6aus49.db");
                return true;
            case R.id.actionBar_search:
                DrawsList.search(getActivity(), MainActivityFragment.screenData, "jallevo.lotto6aus49.db", rootView, this);
                return true;
            case R.id.actionBar_addNewDraw:
                DrawsList.addNewDraw(getActivity(), MainActivityFragment.screenData, "jallevo.lotto6aus49.db",
                        MainActivityFragment.getRangeStart(), MainActivityFragment.getRangeEnd(), "", "", rootView, this, hasStats);
                return true;

            case R.id.actionBar_checkRemoteForNewDraw:
                // When remote checking is disabled nothing happens, yet the item still counts as
                // handled.
                if (MainActivityFragment.isRemoteCheckEnabled()) {
                    ((MainActivityFragment) getActivity()).checkRemoteForNewDraw(
                            getActivity(), DrawsList.getRemoteCheckData(rootView), rootView, hasStats);
                }
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Tracks the draws list screen on each start.
        MainActivityFragment.trackScreen(getActivity(), getResources().getString(R.string.screenDrawslist));
    }



}
