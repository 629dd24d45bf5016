/*
 * Writes CSV files to the app-specific external files directory. One file comes from the
 * statistics rows an ExtendedStatsAdapter currently holds, the other from every stored draw. Each
 * method builds the text in memory under a header line and hands it to write, which overwrites the
 * file and reports the path or the error by toast.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.MessageFormat;

public class DataExporter {

    public static void exportStatistics(Activity activity, ExtendedStatsAdapter adapter, View rootView) {
        String csv = "numbers,hits,lastAppearDrawID\n";
        for (String[] row : adapter.rows) {
            // Only the first three columns are written; the fourth, the numeric key, is left out.
            csv = csv + row[0] + "," + row[1] + "," + row[2] + "\n";
        }
        write(activity, "statistics.csv", csv);
    }

    public static void exportDraws(Activity activity, ScreenData scrData, String databaseName) {
        String csv = "drawID,drawDate,bonusNumber,userDraw,numbers\n";
        for (String[] draw : CommonUtils.readDraws(activity, databaseName, "")) {
            // The numbers column is space-separated, so it stays one CSV field.
            csv = csv + TextUtils.join(",", draw) + "\n";
        }
        write(activity, "draws.csv", csv);
    }

    private static void write(Activity activity, String fileName, String csv) {
        File file = new File(activity.getExternalFilesDir(null), fileName);
        try {
            Files.write(file.toPath(), csv.getBytes("UTF-8"));
            MessageUtils.showMessage(activity, MessageFormat.format(activity.getString(R.string.saved), file.getPath()));
        } catch (IOException e) {
            MessageUtils.showMessage(activity, e.toString());
        }
    }
}
