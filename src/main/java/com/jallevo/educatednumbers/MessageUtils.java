/*
 * Shows every message passed to it as a long toast, which needs no dismissal and blocks nothing.
 */
package com.jallevo.educatednumbers;

import android.content.Context;
import android.widget.Toast;

public class MessageUtils {
    public static void showMessage(Context contextParam, String message) {
        Toast.makeText(contextParam, message, Toast.LENGTH_LONG).show();
    }
}
