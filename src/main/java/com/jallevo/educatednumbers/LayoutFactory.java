/*
 * Derives screen settings from a Config. The default style is used only when the given layout id
 * equals the config's own layout. The list size cap is copied over, and upgradeCount is one less
 * than the number of version thresholds, so 3 thresholds give 2.
 */
package com.jallevo.educatednumbers;

public class LayoutFactory {
    public static class LayoutHolder {
        public int layoutId;
    }

    public static LayoutHolder wrapLayout(int layoutId) {
        LayoutHolder holder = new LayoutHolder();
        holder.layoutId = layoutId;
        return holder;
    }

    public static ScreenData.ScreenInfo buildScreenInfo(int layoutId, ScreenData.Config config) {
        ScreenData.ScreenInfo info = new ScreenData.ScreenInfo();
        info.useDefaultStyle = layoutId == config.layoutHolder.layoutId;
        info.maxListSize = config.listSize;
        info.upgradeCount = config.versionThresholds.size() - 1;
        return info;
    }
}
