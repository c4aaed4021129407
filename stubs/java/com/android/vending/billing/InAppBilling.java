package com.android.vending.billing;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google Play in-app billing (not served): the store's answer when its purchase
 * screen returns. It answers unpaid, unless a test's own call to {@link #setPurchase} gives the
 * purchase the store would report (the purchase JSON, its developerPayload being the order).
 */
public final class InAppBilling {
    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(boolean paid, String purchaseJson, String message);
    }

    private static String purchase;

    private InAppBilling() {
    }

    public static void setPurchase(String purchaseJson) {
        purchase = purchaseJson;
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data,
                                            OnPurchaseFinishedListener listener) {
        if (resultCode == Activity.RESULT_OK && purchase != null) {
            String paid = purchase;
            purchase = null;
            listener.onPurchaseFinished(true, paid, null);
        } else {
            listener.onPurchaseFinished(false, null, "Purchase not completed");
        }
    }
}
