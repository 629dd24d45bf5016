/*
 * The listener is called synchronously, before launchPurchaseFlow returns.
 */
package com.jallevo.educatednumbers;

import android.app.Activity;

/**
 * Stand-in for the app store's billing service, which can't be had here: every purchase answers
 * unpaid. Only a test's own call to setPaidForTest makes it answer paid.
 */
public class BillingHelper {
    public interface PurchaseListener {
        void onPurchaseFinished(boolean paid);
    }

    private boolean paid;

    public void setPaidForTest(boolean paid) {
        this.paid = paid;
    }

    public void launchPurchaseFlow(Activity activity, String sku, PurchaseListener listener) {
        listener.onPurchaseFinished(paid);
    }
}
