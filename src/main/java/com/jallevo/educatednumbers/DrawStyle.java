/*
 * Gives every TextView under a view, except buttons, the second colour of a DrawStyle, walking
 * view groups recursively. Nothing happens unless useDefaultStyle is set and a style is given.
 */
package com.jallevo.educatednumbers;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class DrawStyle {
    public int[] colors;

    public static DrawStyle create(StyleResources resources) {
        DrawStyle style = new DrawStyle();
        // The array is shared with resources, and apply reads index 1, so it needs at least two
        // entries.
        style.colors = resources.colors;
        return style;
    }

    public static void apply(boolean useDefaultStyle, DrawStyle style, View view) {
        if (!useDefaultStyle || style == null) {
            return;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                apply(true, style, ((ViewGroup) view).getChildAt(i));
            }
        } else if (view instanceof TextView && !(view instanceof Button)) {
            ((TextView) view).setTextColor(style.colors[1]);
        }
    }
}
