/*
 * Static hub for the remove-ads purchase. init stores the event subject, showInnerInApp starts the
 * Billing purchase of "remove_ads", and the callback publishes "disable_ad" on that subject only
 * when paid; that is the event name Video's request subscriptions end on. init must run before a
 * paid callback arrives.
 */
package com.ssd.events;

import com.ad.wrapper.Rx;
import com.ssd.utils.Logger;
import com.store.billing.Billing;

import java.util.Map;

import rx.subjects.SerializedSubject;

public final class Event {
    private static final String TAG = "SSDLOG-Event";
    static final String REMOVE_ADS_SKU = "remove_ads";

    private static SerializedSubject<Map<String, Object>, Map<String, Object>> events;

    private Event() {
    }

    public static void init(SerializedSubject<Map<String, Object>, Map<String, Object>> events) {
        Event.events = events;
    }

    // Offers the in-app purchase that removes ads; only a paid purchase disables them
    public static void showInnerInApp() {
        Logger.i(TAG, "Offer in-app " + REMOVE_ADS_SKU);
        Billing.purchase(REMOVE_ADS_SKU, Event::onPurchase);
    }

    static void onPurchase(String sku, boolean paid) {
        Logger.i(TAG, sku + (paid ? " purchased" : " not purchased"));
        if (paid) {
            Rx.publish(events, "disable_ad", TAG);
        }
    }
}
