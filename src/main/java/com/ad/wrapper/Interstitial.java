/*
 * Keeps the interstitial loading. start() asks the network adapters to load by publishing
 * "load_interstitial_network" with the current activity, and the constructor re-runs start() after
 * every interstitial_closed and on a 15-second timer after interstitial_failed. Nothing loads
 * until start() is first called or one of those events arrives.
 */
package com.ad.wrapper;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class Interstitial {
    private static final String TAG = "SSDLOG-Wrapper-interstitial";

    private static volatile Interstitial instance;
    private final AdInstance adInstance;

    public static Interstitial getInstance(AdInstance adInstance) {
        if (instance == null) {
            synchronized (Interstitial.class) {
                if (instance == null) {
                    instance = new Interstitial(adInstance);
                }
            }
        }
        return instance;
    }

    private Interstitial(AdInstance adInstance) {
        this.adInstance = adInstance;
        // A load stops the retry timer. switchMap cancels a running timer on each new failure, so
        // failures at 0 s and 10 s give the first retry at 25 s.
        Observable<Map<String, Object>> interstitialLoaded = Rx.subscribe("interstitial_loaded");

        // Reload after a close, or every 15 seconds after a failure until something loads
        Observable.merge(
                Rx.subscribe("interstitial_closed"),
                Rx.subscribe("interstitial_failed")
                        .switchMap(v -> Observable.interval(15, TimeUnit.SECONDS)
                                .takeUntil(interstitialLoaded))
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> start());
    }

    public void start() {
        Rx.publish(Wrapper.events, "load_interstitial_network", TAG, "value", adInstance.currentActivity);
    }
}
