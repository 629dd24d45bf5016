/*
 * Reformats a yyyy-MM-dd date into the device locale's medium date style. Input that does not
 * parse, such as a date a user typed freely, is returned unchanged.
 */
package com.jallevo.educatednumbers;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateUtils {
    public static String formatDate(String date) {
        try {
            return DateFormat.getDateInstance(DateFormat.MEDIUM).format(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(date));
        } catch (ParseException e) {
            return date;
        }
    }
}
