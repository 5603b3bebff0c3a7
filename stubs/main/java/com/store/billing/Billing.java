/*
 * STAND-IN for the app store's billing service (in-app purchases), which is not available here.
 * It answers every purchase as unpaid; only a test's own call to setPaidForTest makes it answer paid.
 */
package com.store.billing;

import android.os.Handler;
import android.os.Looper;

public final class Billing {

    public interface PurchaseListener {
        void onPurchaseResult(String sku, boolean paid);
    }

    private static boolean paid;

    private Billing() {
    }

    public static void setPaidForTest(boolean value) {
        paid = value;
    }

    // Answers on the main thread, as the store's purchase flow does
    public static void purchase(String sku, PurchaseListener listener) {
        boolean answer = paid;
        new Handler(Looper.getMainLooper()).post(() -> listener.onPurchaseResult(sku, answer));
    }
}
