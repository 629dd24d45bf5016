/*
 * Bundles the game's settings (number ranges, selection limits, draw counts, prize categories),
 * its screen info and its draw style. The launcher builds one through
 * GenerateMainHelper.createScreenData and keeps it in a static field.
 */
package com.jallevo.educatednumbers;

import java.util.HashMap;

public class ScreenData {
    public Config config;
    public ScreenInfo screenInfo;
    public DrawStyle styleData;

    public static class Config {
        public int[] databaseVersions;
        public boolean active, hasBonusNumber, hasSecondDraw, hasExtraNumbers, hasPowerNumber, isChronicleGame;
        /**
         * layoutHolder.layoutId is the content view that the launcher sets in onCreate.
         */
        public LayoutFactory.LayoutHolder layoutHolder;
        /**
         * minNumber and maxNumber back getRangeStart and getRangeEnd, and maxSelectedNumbers caps
         * the numbers that RowMenu adds.
         */
        public int firstDrawId, drawIdOffset, drawCount, listSize, minSelectedNumbers, numbersPerDraw, maxSelectedNumbers,
                numbersPerTicket, minNumber, minTickets, maxNumber, minBonusNumber, maxBonusNumber;
        public PrizeCategory[] prizeCategories, extraCategories;
        public HashMap<String, Integer> versionThresholds;
    }

    public static class ScreenInfo {
        public int upgradeCount, maxListSize;
        public boolean useDefaultStyle;
    }
}
