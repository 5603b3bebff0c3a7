/*
 * Drives rewarded video ads by listening to named event streams from Rx and publishing requests
 * and status back to the same bus. Three readiness flags (network, promo video, hard promo) live
 * in shared static BehaviorSubjects. A "show_rewarded" request is routed to the first ready
 * source. The static block runs first and may feed the cross-promo flag from the app JSON. The
 * constructor then wires every subscription, and start() sends the first network load request.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.ssd.utils.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.BehaviorSubject;

public class RewardedVideo {
    private static final String BANNER_TYPE = "2";
    private static final String TAG = "SSDLOG-Wrapper-rv";

    private static volatile RewardedVideo instance;
    /**
     * Overwritten by each constructor run; start() reads the activity from it.
     */
    private static AdInstance adInstance;

    private static Observable<Void> rewardedRequested;
    private static Observable<Map<String, Object>> rewardedLoaded;
    private static Observable<Map<String, Object>> rewardedFailed;
    private static Observable<Map<String, Object>> rewardedRewarded;
    private static Observable<Map<String, Object>> rewardedClosed;
    private static Observable<Map<String, Object>> rewardedShown;
    private static Observable<Map<String, Object>> rewardedPromoClosed;
    private static Observable<Map<String, Object>> rewardedPromoShown;
    final static Handler handler = new Handler(Looper.getMainLooper());

    /**
     * True only between a network "rewarded_loaded" event and the next "rewarded_shown" event;
     * starts false.
     */
    private static BehaviorSubject<Boolean> isReady = BehaviorSubject.create(false);
    /**
     * This flag and the next one are only ever set to true here, each at most once per
     * subscription.
     */
    private static BehaviorSubject<Boolean> promoVideoAvailable = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> hardPromoAvailable = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> rewardedCrosspromo = BehaviorSubject.create(false);

    static {
        rewardedLoaded = Rx.subscribe("rewarded_loaded");
        rewardedRequested = Rx.subscribeVoid("rewarded_requested");
        rewardedClosed = Rx.subscribe("rewarded_closed");
        rewardedShown = Rx.subscribe("rewarded_shown");
        rewardedFailed = Rx.subscribe("rewarded_failed");
        rewardedRewarded = Rx.subscribe("rewarded_rewarded");

        // Only the first app JSON counts. A missing "crosspromo_parameters" object stops the
        // chain, and a missing "rewarded" key reads as false.
        Rx.subscribe("app_json", JSONObject.class)
                .take(1)
                .map(app -> app.optJSONObject("crosspromo_parameters"))
                .filter(app -> app != null)
                .map(app -> app.optBoolean("rewarded"))
                .filter(r -> r != null)
                .subscribe(rewarded -> {
                    rewardedCrosspromo.onNext(rewarded);
                });
    }

    /**
     * Only the first call builds the instance, so later arguments are ignored. A constructor
     * exception is rethrown wrapped in a RuntimeException.
     */
    public static RewardedVideo getInstance(AdInstance adInstance,Activity a) {
        if (instance == null) {
            synchronized (Banner.class) {
                try {
                    if (instance == null) instance = new RewardedVideo(adInstance,a);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }
        return instance;
    }

    public RewardedVideo(AdInstance adInstance,Activity activity) {
        this.adInstance = adInstance;
        Logger.d(TAG, "Rewarded  initialization");

        // This pushes the flag just before take(1) reads the subject, so the wiring below depends
        // on this value rather than on any earlier app JSON value.
        rewardedCrosspromo.onNext(AdInstance.isCrossPromoRewardedNeeded);
        rewardedCrosspromo
                .take(1)
                .filter(f -> f)
                .subscribe(f -> {
                    Rx.subscribeVoid("promo_video_available")
                            .take(1)
                            .subscribe(i -> promoVideoAvailable.onNext(true));

                    Rx.subscribeVoid("hard_promo_available")
                            .take(1)
                            .subscribe(i -> hardPromoAvailable.onNext(true));

                        // The promo event streams are created only when cross-promo is enabled.
                        rewardedPromoClosed = Rx.subscribe("promo_rewarded_closed");
                        rewardedPromoShown = Rx.subscribe("promo_rewarded_shown");

                    rewardedPromoShown
                            .subscribe(x -> {
                                Logger.d(TAG, "" + x);
                                Rx.publish(Wrapper.events, "rewarded_shown", "Promo");
                            });

                    rewardedPromoClosed
                            .subscribe(x -> {
                                Logger.d(TAG, "" + x);
                                // A closed promo is reported as a reward of 3, then a close, then
                                // readiness, so listeners see the same sequence as for a network
                                // ad.
                                Rx.publish(Wrapper.events, "rewarded_rewarded", "Promo", "value", 3);
                                Rx.publish(Wrapper.events, "rewarded_closed", "Promo");
                                Rx.publish(Wrapper.events, "rewarded_ready", TAG, "value", true);
                            });
                });
        // Requests within 5000 ms of the last accepted one are dropped; for example, requests at 0
        // s, 2 s and 6 s let through 0 s and 6 s. share() makes both branches below use one
        // throttle.
        Observable<Boolean> showObservable = Rx.subscribeVoid("show_rewarded")
                .throttleFirst(5000, TimeUnit.MILLISECONDS)
                .map(x -> isReady.getValue() || promoVideoAvailable.getValue() || hardPromoAvailable.getValue())
                .share();
        // The ready branch below reads the flags again on the main thread. If every flag has
        // turned false by then, first() fails; that failure is logged and swallowed so later
        // requests still work.
        showObservable
                .filter(b -> !b)
                .subscribe(x -> Logger.w(TAG, "is not ready"));

        // Show from the first available source: network, then promo, then hard promo
        showObservable
                .filter(b -> b)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(x -> Observable.concat(
                        Observable.just(isReady.getValue())
                                .filter(b -> b)
                                .doOnNext(i -> Rx.publish("show_rewarded_network", TAG)),
                        Observable.just(promoVideoAvailable.getValue())
                                .filter(b -> b)
                                .doOnNext(i -> Rx.publish("show_promo_rewarded", TAG)),
                        Observable.just(hardPromoAvailable.getValue())
                                .filter(b -> b)
                                .doOnNext(i -> Rx.publish("show_hard_rewarded", TAG))
                )
                        .first()
                        .doOnError(e -> Logger.w("RX", "no reward"))
                        .onErrorResumeNext(Observable.empty()))
                .toCompletable()
                .subscribe(() -> { }, Throwable::printStackTrace);

        Observable.merge(rewardedShown, rewardedClosed, rewardedFailed, rewardedRewarded, rewardedLoaded)
                .subscribe(x -> Logger.d(TAG, "" + x));

        // Showing uses up the loaded network ad, so readiness drops to false until the next load.
        // This status goes to the default bus, not Wrapper.events.
        rewardedShown
                .subscribe(x -> {
                    isReady.onNext(false);
                    Rx.publish("rewarded_ready", TAG, "value", isReady.getValue());
                });

        // Both subjects replay their current value on subscription, so the initial false values
        // are filtered out.
        Observable.merge(promoVideoAvailable, hardPromoAvailable)
                .filter(available -> available)
                .subscribe(x -> Rx.publish(Wrapper.events, "rewarded_ready", TAG, "value", true));

        // A load event also ends the 15-second retry interval below through takeUntil. Each new
        // failure restarts that interval through switchMap, so the first retry comes 15 s after
        // the latest failure.
        rewardedLoaded
                .subscribe(x -> {
                    isReady.onNext(true);
                    Rx.publish(Wrapper.events, "rewarded_ready", TAG, "value", true);
                });

        // Reload after a close, or every 15 seconds after a failure until something loads
        Observable.merge(
                rewardedClosed,
                rewardedFailed
                        .switchMap(v -> Observable.interval(15, TimeUnit.SECONDS)
                                .takeUntil(rewardedLoaded))
        )
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(x -> Rx.publish(Wrapper.events, "load_rewarded_network", TAG, "value", adInstance.currentActivity));
    }

    /**
     * Sends only the first load request; later loads come from the close and failure subscriptions
     * set up in the constructor.
     */
    public void start() {
        Rx.publish(Wrapper.events, "load_rewarded_network", TAG, "value", adInstance.currentActivity);
    }
}
