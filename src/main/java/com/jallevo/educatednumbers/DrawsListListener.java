/*
 * Callbacks the draws list code uses to deliver results, keep the shared StatisticsController, and
 * call loadStatistics after a user draw is saved.
 */
package com.jallevo.educatednumbers;

import java.util.Map;

public interface DrawsListListener {
    void onSearchResults(Map<Integer, String> results, String filterConfig, String year1, String year2, String chosenGrouperStr, boolean isFullScreenDialog);

    DrawsList.StatisticsController getStatisticsController();

    void setStatisticsController(DrawsList.StatisticsController statsController);

    void loadStatistics();
}
