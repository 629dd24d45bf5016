/*
 * Reads the hasStatistics preference, so statistics are on unless it is stored as false.
 */
package com.jallevo.educatednumbers;

import android.content.Context;

public class FeatureUtils {
    public static boolean hasStatistics(Context contextParam) {
        return CommonUtils.getPreferences(contextParam).getBoolean("hasStatistics", true);
    }
}
