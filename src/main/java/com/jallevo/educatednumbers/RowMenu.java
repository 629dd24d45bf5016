/*
 * Shows a dialog for one statistics row, either a single number or a pair, that lists the
 * formatted dates of every draw holding all of the row's numbers. Its positive button adds those
 * numbers to the current selection.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class RowMenu {
    // rowId is the row's key: one number, or a * 100 + b for the pair a-b.
    public static void show(Activity activity, final ScreenData scrData, PurchaseManager.DrawData drawResults, int rowId, String converted,
                            final CurrentData curData, Object unused) {
        // For example, rowId 317 splits into {3, 17}, while rowId 11 stays {11}.
        final int[] rowNumbers = rowId < 100 ? new int[]{rowId} : new int[]{rowId / 100, rowId % 100};
        List<String> dates = new ArrayList<String>();
        for (int i = 0; i < drawResults.numbers.size(); i++) {
            // drawResults.numbers and drawResults.dates are parallel lists, so index i ties a
            // draw's numbers to its date.
            if (CommonUtils.containsAll(drawResults.numbers.get(i), rowNumbers)) {
                dates.add(DateUtils.formatDate(drawResults.dates.get(i)));
            }
        }
        new AlertDialog.Builder(activity).setTitle(rowId < 100 ? "" + rowId : rowNumbers[0] + "-" + rowNumbers[1])
                .setMessage(MessageFormat.format(activity.getString(R.string.rowMenuMsg), converted, TextUtils.join(", ", dates)))
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(R.string.addToNumbers, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        for (int number : rowNumbers) {
                            // Numbers already chosen are skipped, and adding stops once
                            // maxSelectedNumbers is reached, so a pair may get only its first
                            // number in.
                            if (!curData.numbers.contains(number) && curData.numbers.size() < scrData.config.maxSelectedNumbers) {
                                curData.numbers.add(number);
                            }
                        }
                    }
                }).show();
    }
}
