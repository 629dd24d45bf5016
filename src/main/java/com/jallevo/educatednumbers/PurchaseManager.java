/*
 * Starts the upgrade purchase through BillingHelper. When the listener reports payment, it stores
 * the next user level and hides the upgrade message; otherwise it shows a purchase-not-completed
 * toast. DrawData groups parallel lists of draw dates and number arrays.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class PurchaseManager {
    public static class DrawData {
        public List<String> dates = new ArrayList<String>();
        public List<int[]> numbers = new ArrayList<int[]>();
    }

    public static void startUpgradePurchase(final Activity activity, BillingHelper billingHelper, final SharedPreferences userSettings, StyleResources resources,
                                            Object unused, final int userLevel, final View rootView) {
        billingHelper.launchPurchaseFlow(activity, "upgrade", new BillingHelper.PurchaseListener() {
            public void onPurchaseFinished(boolean paid) {
                if (paid) {
                    // The saved level is the userLevel captured when the flow started, plus one.
                    // So level 1 is saved as 2 even if the setting changed while the purchase ran.
                    userSettings.edit().putInt("savedUserLevel", userLevel + 1).apply();
                    rootView.findViewById(R.id.upgradeMsgContainer).setVisibility(View.GONE);
                } else {
                    MessageUtils.showMessage(activity, activity.getString(R.string.purchaseNotCompleted));
                }
            }
        });
    }
}
