/*
 * Builds one shared instance, on the first getInstance call, that wires the bus for the flex ad:
 * show_flex and close_flex are forwarded to Wrapper.events as their network events, and a
 * flex_close or a run of flex_failed retries calls start, which asks the network to load for the
 * AdInstance's current activity. Later getInstance calls return that first instance and do not use
 * their arguments.
 */
package com.ad.wrapper;

import android.app.Activity;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class FlexAd {
    private static final String TAG = "SSDLOG-Wrapper-flex";

    /**
     * Volatile so the double-checked lock in getInstance never hands out a half-built instance.
     */
    private static volatile FlexAd instance;
    private final AdInstance adInstance;

    public static FlexAd getInstance(AdInstance adInstance, Activity activity) {
        if (instance == null) {
            synchronized (FlexAd.class) {
                if (instance == null) {
                    instance = new FlexAd(adInstance);
                }
            }
        }
        return instance;
    }

    private FlexAd(AdInstance adInstance) {
        this.adInstance = adInstance;
        // Ends the retry ticks: after a failure, loads are asked every 15 s until flex_loaded; a
        // new failure replaces the running interval through switchMap, so retries never pile up.
        // Example: a failure at 0 s asks again at 15 s and 30 s, and a load at 20 s stops the tick
        // due at 30 s.
        Observable<Map<String, Object>> flexLoaded = Rx.subscribe("flex_loaded");

        Rx.subscribeVoid("show_flex")
                .subscribe(x -> Rx.publish(Wrapper.events, "show_flex_network", TAG));
        Rx.subscribeVoid("close_flex")
                .subscribe(x -> Rx.publish(Wrapper.events, "close_flex_network", TAG));

        // Reload after a close, or every 15 seconds after a failure until something loads
        Observable.merge(
                Rx.subscribe("flex_close"),
                Rx.subscribe("flex_failed")
                        .switchMap(v -> Observable.interval(15, TimeUnit.SECONDS)
                                .takeUntil(flexLoaded))
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> start());
    }

    public void start() {
        // Reads currentActivity at each call, so a reload goes to the activity in front then, not
        // to the one at construction.
        Rx.publish(Wrapper.events, "load_flex_network", TAG, "value", adInstance.currentActivity);
    }
}
