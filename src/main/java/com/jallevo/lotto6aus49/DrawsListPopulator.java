/*
 * Loads the stored draws into a DrawData made of parallel date and number lists. It also fills the
 * drawsList layout with one colored TextView per line: an optional filter heading, then a
 * not-found line when there are no results, then each result.
 */
package com.jallevo.lotto6aus49;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.PurchaseManager;
import com.jallevo.educatednumbers.ScreenData;
import com.jallevo.educatednumbers.StyleResources;

import java.util.Map;

public class DrawsListPopulator {
    private Activity activity;
    private String databaseName;
    private StyleResources resources;
    private View rootView;

    public DrawsListPopulator(Activity activity, String databaseName, ScreenData scrData, StyleResources resources, Object unused, View rootView) {
        this.activity = activity;
        this.databaseName = databaseName;
        this.resources = resources;
        this.rootView = rootView;
    }

    public PurchaseManager.DrawData loadDrawResults() {
        PurchaseManager.DrawData drawData = new PurchaseManager.DrawData();
        // Each row is a string array: index 1 holds the draw date and index 4 holds the number
        // text that CommonUtils.toNumbers parses.
        for (String[] draw : CommonUtils.readDraws(activity, databaseName, "")) {
            drawData.dates.add(draw[1]);
            drawData.numbers.add(CommonUtils.toNumbers(draw[4]));
        }
        return drawData;
    }

    public void populate(Map<Integer, String> results, String filterConfig, String year1, String year2, String chosenGrouperStr, boolean isFullScreenDialog) {
        LinearLayout list = rootView.findViewById(R.id.drawsList);
        // Clears earlier lines so that repeated calls don't stack them.
        list.removeAllViews();
        if (filterConfig.length() > 0) {
            addLine(list, filterConfig);
        }
        // Even with no results, the filter heading stays above the not-found line.
        if (results.isEmpty()) {
            addLine(list, activity.getString(R.string.noDrawsFound));
        }
        // Lines appear in the map's own iteration order, so the caller's choice of map decides
        // whether the newest draw comes first.
        for (String line : results.values()) {
            addLine(list, line);
        }
    }

    private void addLine(LinearLayout list, String text) {
        TextView line = new TextView(activity);
        line.setText(text);
        // A line ending in the userDrawExists text gets colors[0], and every other line gets
        // colors[1]; in the tests, a line ending in "(user draw)" shows red.
        line.setTextColor(resources.colors[text.endsWith(activity.getString(R.string.userDrawExists)) ? 0 : 1]);
        list.addView(line);
    }
}
