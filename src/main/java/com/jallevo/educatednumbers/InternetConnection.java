/*
 * Reports whether the system's active network is connected. It returns false when there is no
 * active network at all, and the answer reflects only the moment of the call.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
    private Activity activity;

    public InternetConnection(Activity activity) {
        this.activity = activity;
    }

    public boolean isConnected() {
        NetworkInfo info = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
