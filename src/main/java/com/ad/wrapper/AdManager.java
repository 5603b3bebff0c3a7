/*
 * Gates interstitial ads on a cooldown timer and on which ad sources are available, and reacts to
 * named events on the shared event subject and on Rx channels. init wires every subscription once,
 * and the static BehaviorSubjects then act as shared state read both by reactive pipelines and by
 * synchronous getValue calls. A restart_timer event starts a per-second count that stops when any
 * interstitial is shown; reaching DELAY flips timerPassed, which combines with the source flags
 * into a published interstitial_ready value. A show_interstitial request then picks the first
 * available source, in the order network, promo, hard. DELAY is read once from an asset JSON file
 * on the first activity creation.
 */
package com.ad.wrapper;

import android.app.Activity;

import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;

class AdManager {

    private static final String TAG = "AdManager";
    public static final String RX = "Rx";

    /**
     * Fallback cooldown in seconds, used when the asset file cannot be read or parsed or lacks the
     * key.
     */
    private static final long REGLAMENT_DELAY = 60;
    /**
     * Overwritten by setDelay and read on every tick by isDelayPassed and by logRemaining.
     */
    private static long DELAY = REGLAMENT_DELAY;

    /**
     * Each flag starts false so combineLatest below can emit as soon as every input has a value.
     */
    private static BehaviorSubject<Boolean> interstitialLoaded = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> promoInterstitialAvailable = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> hardPromoAvailable = BehaviorSubject.create(false);

    /**
     * Holds the latest combined readiness, which currentReady and currentReadyVoid read
     * synchronously.
     */
    private static BehaviorSubject<Boolean> isReady = BehaviorSubject.create(false);
    private static BehaviorSubject<Boolean> isCommercialReady = BehaviorSubject.create(false);

    /**
     * Seconds since the last restart; subscribers skip the initial 0 so only real ticks count.
     */
    private static BehaviorSubject<Long> timer = BehaviorSubject.create(0L);
    /**
     * Starts true, so readiness does not wait for a timer until the first ad has been shown.
     */
    private static BehaviorSubject<Boolean> timerPassed = BehaviorSubject.create(true);

    static void init(final SerializedSubject<Map<String, Object>, Map<String, Object>> events) {

        Rx.subscribe(events, "is_commercial_loaded")
                .subscribe(map -> publishCommercialLoaded(events, map));

        // The network flag becomes true on a load and false once that interstitial is shown.
        Observable.merge(
                Rx.subscribe("interstitial_loaded")
                        .map(o -> AdManager.trueFor(null)),
                Rx.subscribe("interstitial_shown")
                        .map(o -> AdManager.falseFor(null)))
                .subscribe(AdManager::setInterstitialLoaded);

        // share gives the delay lookup and any other subscriber one upstream subscription.
        final Observable<Activity> activityObservable = Rx.subscribe(events, "activity_on_create")
                .map(AdManager::getValueOf)
                .cast(Activity.class)
                .share();

        // Completing the timer stops all tick subscribers, and the same stream ends show handling
        // through takeUntil.
        final Observable<Void> adDisabled = Rx.subscribeVoid("ad_disabled").share();
        adDisabled.subscribe(AdManager::completeTimer);

        // Only the first created activity triggers the file read, so DELAY is set at most once.
        activityObservable
                .take(1)
                .concatMap(AdManager::getDelayFromAmProject)
                .doOnNext(AdManager::logInterstitialDelay)
                .subscribe(AdManager::setDelay);

        // Once the promo is needed and available the flag stays true; take(1) ignores later
        // events.
        Rx.subscribeVoid("promo_video_available")
                .filter(AdManager::isPromoVideoNeeded)
                .take(1)
                .subscribe(AdManager::setPromoInterstitialAvailable);

        Rx.subscribeVoid("hard_promo_available")
                .filter(AdManager::isHardPromoNeeded)
                .take(1)
                .subscribe(AdManager::setHardPromoAvailable);

        // With DELAY 60, ticks 0 to 59 map to false and 60 maps to true; distinctUntilChanged
        // passes only the flips.
        timer.skip(1)
                .map(AdManager::isDelayPassed)
                .distinctUntilChanged()
                .subscribe(AdManager::setTimerPassed);

        timer.skip(1)
                .subscribe(time -> publishIntervalAfterTime(events, time));

        timer.skip(1).observeOn(AndroidSchedulers.mainThread())
                .subscribe(AdManager::logTimer, AdManager::logTimerError);

        // Closing either ad kind re-enters the bus as restart_timer, handled below.
        Observable.merge(
                Rx.subscribe(events, "interstitial_closed"),
                Rx.subscribe(events, "promo_interstitial_closed"))
                .subscribe(map -> publishRestartTimer(events, map));

        final Observable<Void> shown = Observable.merge(
                Rx.subscribe(events, "interstitial_shown"),
                Rx.subscribe(events, "promo_interstitial_shown"))
                .map(AdManager::nullValue);

        // Showing any ad blocks readiness at once, without waiting for the timer to reset.
        shown.subscribe(AdManager::setTimerPassedFalse, AdManager::logShownError);

        // switchMap drops the previous count, so a second restart begins again from 0.
        Rx.subscribe(events, "restart_timer")
                .switchMap(map -> restartTimerSequence(shown, map))
                .subscribe(AdManager::setTimer);

        // skip(1) keeps the initial false from being published.
        isCommercialReady
                .skip(1)
                .distinctUntilChanged()
                .subscribe(AdManager::publishCommercialReady);

        // combineReadiness updates isCommercialReady and isReady as side effects and returns the
        // payload; the key selector then reads the freshly set isReady, so interstitial_ready is
        // published only when overall readiness flips.
        Observable.combineLatest(
                timerPassed,
                interstitialLoaded.distinctUntilChanged(),
                Observable.combineLatest(
                        promoInterstitialAvailable,
                        hardPromoAvailable,
                        AdManager::either).distinctUntilChanged(),
                AdManager::combineReadiness)
                .skip(1)
                .distinctUntilChanged(AdManager::currentReady)
                .subscribe(a -> AdManager.publishInterstitialReady(events, a));

        // Requests within 5 seconds of one that was handled are dropped; each surviving request is
        // mapped to the current readiness.
        final Observable<Boolean> showObservable = Rx.subscribeVoid("show_interstitial")
                .takeUntil(adDisabled)
                .throttleFirst(5, TimeUnit.SECONDS)
                .map(AdManager::currentReadyVoid)
                .share();

        // With DELAY 60 and the timer at 45, the log shows remain: 15.
        showObservable.filter(AdManager::negate).subscribe(AdManager::logRemaining);

        // The error handler only logs, since showSource already swallows a missing source.
        showObservable.filter(AdManager::identity)
                .observeOn(AndroidSchedulers.mainThread())
                .concatMap(AdManager::showSource)
                .toCompletable()
                .subscribe(AdManager::doNothing, AdManager::logNoInterstitial);
    }

    /**
     * Replies with the current network flag; the incoming map is ignored.
     */
    static void publishCommercialLoaded(SerializedSubject events, Map map) {
        Rx.publish(events, "commercial_is_loaded", TAG, "value", AdManager.interstitialLoaded.getValue());
    }

    static Boolean trueFor(Map map) {
        return true;
    }

    static Boolean falseFor(Map map) {
        return false;
    }

    static void setInterstitialLoaded(Boolean loaded) {
        AdManager.interstitialLoaded.onNext(loaded);
    }

    static Object getValueOf(Map data) {
        return data.get("value");
    }

    static void completeTimer(Void aVoid) {
        AdManager.timer.onCompleted();
    }

    static void logInterstitialDelay(Long delay) {
        Logger.i(RX, "Interstitial delay: " + delay);
    }

    static void setDelay(Long delay) {
        DELAY = delay;
    }

    /**
     * Both promo filters check the same interstitial flag, at the moment each event arrives.
     */
    static Boolean isPromoVideoNeeded(Void promo) {
        return AdInstance.isCrossPromoInterstitialNeeded;
    }

    static void setPromoInterstitialAvailable(Void promo) {
        AdManager.promoInterstitialAvailable.onNext(true);
    }

    static Boolean isHardPromoNeeded(Void promo) {
        return AdInstance.isCrossPromoInterstitialNeeded;
    }

    static void setHardPromoAvailable(Void promo) {
        AdManager.hardPromoAvailable.onNext(true);
    }

    static Boolean isDelayPassed(Long time) {
        return time >= DELAY;
    }

    static void setTimerPassed(Boolean b) {
        AdManager.timerPassed.onNext(b);
    }

    static void publishIntervalAfterTime(SerializedSubject events, Long time) {
        Rx.publish(events, "interstitial_after_time", TAG, "value", time);
    }

    static void logTimer(Long time) {
        Logger.v(RX, "timer: " + time);
    }

    static void logTimerError(Throwable error) {
        Logger.e(TAG, error);
    }

    static void publishRestartTimer(SerializedSubject events, Map map) {
        Rx.publish(events, "restart_timer", TAG);
    }

    static Void nullValue(Map map) {
        return null;
    }

    static void setTimerPassedFalse(Void aVoid) {
        AdManager.timerPassed.onNext(false);
    }

    static void logShownError(final Throwable error) {
        Logger.e(TAG, error);
    }

    /**
     * startWith(-1) plus incrementTime emits 0 immediately, then 1, 2, 3 one second apart as
     * interval emits 0, 1, 2; takeUntil freezes the timer at its last value when an ad is shown.
     */
    static Observable<Long> restartTimerSequence(Observable shown, Map map) {
        return Observable.interval(1, TimeUnit.SECONDS)
                .startWith(-1L)
                .map(AdManager::incrementTime)
                .takeUntil(shown);
    }

    static Long incrementTime(Long time) {
        return time + 1;
    }

    static void setTimer(Long time) {
        AdManager.timer.onNext(time);
    }

    static void publishCommercialReady(Boolean ready) {
        Rx.publish("commercial_interstitial_ready", TAG, "value", ready);
    }

    static Boolean either(Boolean interstitial, Boolean promo) {
        return interstitial || promo;
    }

    /**
     * A promo counts only if cross-promo video is needed; e.g. passed true, commercial false,
     * promo true with that flag true gives isReady true but isCommercialReady false.
     */
    static Object[] combineReadiness(Boolean passed, Boolean commercial, Boolean promo) {
        AdManager.isCommercialReady.onNext(passed && commercial);
        AdManager.isReady.onNext(passed && (commercial || promo && AdInstance.isCrossPromoVideoNeeded));
        return new Object[]{"value", AdManager.isReady.getValue(),
                "timer_passed", passed,
                "commercial", commercial,
                "promo", promo
        };
    }

    static Boolean currentReady(Object[] objects) {
        return AdManager.isReady.getValue();
    }

    static void publishInterstitialReady(SerializedSubject events, Object[] ready) {
        Rx.publish(events, "interstitial_ready", TAG, ready);
    }

    static Boolean currentReadyVoid(Void aVoid) {
        return AdManager.isReady.getValue();
    }

    static Boolean negate(Boolean boo) {
        return !boo;
    }

    static void logRemaining(Boolean o) {
        Logger.w(RX, "remain: " + (DELAY - AdManager.timer.getValue()));
    }

    static Boolean identity(Boolean i) {
        return i;
    }

    /**
     * Each flag is captured when the request arrives; concat subscribes to the sources one after
     * another and first() stops after the first that passes, so only one show command is
     * published. If none pass, first() errors, which is logged and turned into an empty stream so
     * the outer chain keeps running.
     */
    static Observable showSource(Boolean o) {
        return Observable.concat(
                Observable.just(AdManager.interstitialLoaded.getValue())
                        .filter(AdManager::acceptInterstitial)
                        .doOnNext(AdManager::publishShowNetwork),
                Observable.just(AdManager.promoInterstitialAvailable.getValue())
                        .filter(AdManager::acceptPromo)
                        .doOnNext(AdManager::publishShowPromo),
                Observable.just(AdManager.hardPromoAvailable.getValue())
                        .filter(AdManager::acceptHard)
                        .doOnNext(AdManager::publishShowHard))
                .first()
                .doOnError(AdManager::logNoInterstitial)
                .onErrorResumeNext(Observable.empty());
    }

    static Boolean acceptInterstitial(Boolean interstitialLoaded) {
        return interstitialLoaded;
    }

    static void publishShowNetwork(Boolean isLoaded) {
        Rx.publish("show_interstitial_network", TAG);
    }

    static Boolean acceptPromo(Boolean promoLoaded) {
        return promoLoaded;
    }

    static void publishShowPromo(Boolean isLoaded) {
        Rx.publish("show_promo_interstitial", TAG);
    }

    static Boolean acceptHard(Boolean hardLoaded) {
        return hardLoaded;
    }

    static void publishShowHard(Boolean isLoaded) {
        Rx.publish("show_hard_interstitial", TAG);
    }

    static void logNoInterstitial(Throwable error) {
        Logger.w(RX, "no Interstitial");
    }

    static void doNothing() {

    }

    /**
     * The read and the parse run on the io scheduler, and any failure along the way yields
     * REGLAMENT_DELAY instead of an error.
     */
    static Observable<Long> getDelayFromAmProject(final Activity activity) {
        return Observable.fromCallable(() -> readProjectFile(activity))
                .concatMap(AdManager::parseJsonObservable)
                .map(AdManager::interstitialDelay)
                .onErrorReturn(error -> REGLAMENT_DELAY)
                .subscribeOn(Schedulers.io());
    }

    static String readProjectFile(Activity activity) throws Exception {
        return AssetsUtils.getAllFileData(activity, "am_project.txt");
    }

    static Observable<JSONObject> parseJsonObservable(final String file) {
        return Observable.fromCallable(() -> parseJson(file));
    }

    static JSONObject parseJson(String file) throws Exception {
        return new JSONObject(file);
    }

    static Long interstitialDelay(JSONObject jsonObject) {
        // optLong also returns the fallback when the value is not a number.
        return jsonObject.optLong("interstitial_delay", REGLAMENT_DELAY);
    }

}
