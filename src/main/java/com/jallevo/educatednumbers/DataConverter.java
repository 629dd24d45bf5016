/*
 * Turns a CurrentData number list into text such as "3, 17, 22". When asked, it sorts a copy, so
 * the caller's list keeps its order.
 */
package com.jallevo.educatednumbers;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class DataConverter {
    public static String convert(CurrentData data, ScreenDataWrapper wrapper, boolean sorted) {
        List<Integer> numbers = new ArrayList<Integer>(data.numbers);
        if (sorted) {
            Collections.sort(numbers);
        }
        return TextUtils.join(", ", numbers);
    }
}
