/*
 * Builds the fixed game description for this app. It covers the number range, how many numbers a
 * draw and a ticket hold, the bonus range and the nine prize categories. createScreenData combines
 * that config with screen info built from a layout and with an optional style. The static
 * applyDrawStyle and enabled members are used directly by the fragments.
 */
package com.jallevo.lotto6aus49;

import android.content.Context;
import android.view.View;

import com.jallevo.educatednumbers.CommonUtils;
import com.jallevo.educatednumbers.DrawStyle;
import com.jallevo.educatednumbers.LayoutFactory;
import com.jallevo.educatednumbers.PrizeCategory;
import com.jallevo.educatednumbers.ScreenData;
import com.jallevo.educatednumbers.StyleResources;

import java.util.HashMap;

public class GenerateMainHelper {
    protected static final float[] scaleFactors = new float[] {0.7f, 0.8f, 0.8f, 0.8f, 0.75f, 0.9f, 0.8f, 0.95f};

    /**
     * Static flag passed to BackupManager and to the statistics loader; it starts as false.
     */
    public static boolean enabled = false;

    GenerateMainHelper() {

    }

    /**
     * Returns a new config on every call, so a ScreenData never shares it with another one.
     */
    private ScreenData.Config createConfig() {
        ScreenData.Config config = new ScreenData.Config();

        config.databaseVersions = CommonUtils.getDatabaseVersions(null);
        config.active = true;
        config.layoutHolder = LayoutFactory.wrapLayout(R.layout.generate_main_container_ver_1b);
        config.firstDrawId = 5011;
        config.drawIdOffset = 0;
        config.drawCount = 2596;
        config.listSize = 30;
        // A selection may hold 5 or 6 numbers, while each draw and each ticket has exactly 6.
        config.minSelectedNumbers = 5;
        config.numbersPerDraw = 6;
        config.maxSelectedNumbers = 6;
        config.numbersPerTicket = 6;
        // Main numbers run from 1 to 49 and bonus numbers from 0 to 9.
        config.minNumber = 1;
        config.minTickets = 1;
        config.maxNumber = 49;
        config.minBonusNumber = 0;
        config.maxBonusNumber = 9;
        config.hasBonusNumber = true;
        config.hasSecondDraw = false;
        config.hasExtraNumbers = false;
        config.hasPowerNumber = false;
        config.isChronicleGame = false;
        // Prize rows are built here and stored in rank order from the lowest to the highest.
        config.prizeCategories = createRows();
        config.extraCategories = null;
        // Maps two version keys to thresholds; a new map is made each time, so the two entries are
        // the only ones.
        config.versionThresholds = new HashMap<String, Integer>();
        config.versionThresholds.put("0.9",334);
        config.versionThresholds.put("9.1",9999);

        return config;
    }

    /**
     * Index 0 gets the red color, and indexes 1 to 3 all get the numbers title color.
     */
    static int[] getColors(Context contextParam) {
        int colors[] = new int[4];
        colors[0] = contextParam.getResources().getColor(R.color.red);
        colors[1] = contextParam.getResources().getColor(R.color.numbersTitleColor);
        colors[2] = contextParam.getResources().getColor(R.color.numbersTitleColor);
        colors[3] = contextParam.getResources().getColor(R.color.numbersTitleColor);
        return colors;
    }

    /**
     * Nine rows, with index 0 the lowest prize (9th: 2 matches with bonus) and index 8 the highest
     * (1st: 6 matches with bonus); from there each pair alternates bonus 0 and 1 within the same
     * match count.
     */
    private PrizeCategory[] createRows() {
        PrizeCategory[] rows = new PrizeCategory[9];
        rows[8] = new PrizeCategory();
        rows[8].name = "1st";
        rows[8].matches = 6;
        rows[8].bonus = 1;
        rows[7] = new PrizeCategory();
        rows[7].name = "2nd";
        rows[7].matches = 6;
        rows[7].bonus = 0;
        rows[6] = new PrizeCategory();
        rows[6].name = "3rd";
        rows[6].matches = 5;
        rows[6].bonus = 1;
        rows[5] = new PrizeCategory();
        rows[5].name = "4th";
        rows[5].matches = 5;
        rows[5].bonus = 0;
        rows[4] = new PrizeCategory();
        rows[4].name = "5th";
        rows[4].matches = 4;
        rows[4].bonus = 1;
        rows[3] = new PrizeCategory();
        rows[3].name = "6th";
        rows[3].matches = 4;
        rows[3].bonus = 0;
        rows[2] = new PrizeCategory();
        rows[2].name = "7th";
        rows[2].matches = 3;
        rows[2].bonus = 1;
        rows[1] = new PrizeCategory();
        rows[1].name = "8th";
        rows[1].matches = 3;
        rows[1].bonus = 0;
        rows[0] = new PrizeCategory();
        rows[0].name = "9th";
        rows[0].matches = 2;
        rows[0].bonus = 1;

        return rows;
    }

    static void applyDrawStyle(ScreenData scrData, DrawStyle drawStyle, View mainview, int section) {
        // Only the screen's default-style flag and the given style decide the result.
        DrawStyle.apply(scrData.screenInfo.useDefaultStyle, drawStyle, mainview);
    }

    ScreenData createScreenData(int layoutId, Context contextParam, StyleResources resources) {
        ScreenData scrData = new ScreenData();
        // The config must be set first, because buildScreenInfo reads it.
        scrData.config = createConfig();
        scrData.screenInfo =  LayoutFactory.buildScreenInfo(layoutId, scrData.config);
        // Style data is null only when the screen does not use the default style and the saved
        // user level is at least 4 (for example level 4 gives null, while level 1 gets a created
        // style).
        scrData.styleData = (!scrData.screenInfo.useDefaultStyle && CommonUtils.getPreferences(contextParam).getInt("savedUserLevel", 1) >= 4)? null : DrawStyle.create(resources);
        return scrData;
    }


}
