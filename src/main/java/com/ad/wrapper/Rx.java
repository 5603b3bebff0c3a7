/*
 * Publishes and subscribes to string-keyed event maps on an RxJava subject, by default the shared
 * Wrapper.events bus. publish flattens an id, a sender and key/value extras into one ordered map
 * and pushes it onto the subject asynchronously, calling onNext on the Android main thread. Every
 * subscribe variant starts from subscribeInternal, which buffers, keeps only maps whose "id"
 * matches and subscribes on the computation scheduler. The variants then differ in whether they
 * hand on the whole map, its "value" cast to a type or to an Activity, or only a null signal.
 */
package com.ad.wrapper;

import android.app.Activity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.SerializedSubject;

public final class Rx {
    /**
     * Each constant is the string publish stores under "id" and subscribers compare against;
     * matching uses the string value, not the constant name, so UNITY_IN_ACTIVE_APLLICATION
     * matches events whose id is "on_application_inactive".
     */
    public static final String ACTIVITY_ON_ATTACHED_TO_WINDOW = "activity_on_attached_to_window";
    public static final String ACTIVITY_ON_CREATE = "activity_on_create";
    public static final String ACTIVITY_ON_DESTROY = "activity_on_destroy";
    public static final String ACTIVITY_ON_PAUSE = "activity_on_pause";
    public static final String ACTIVITY_ON_RESUME = "activity_on_resume";
    public static final String ACTIVITY_ON_STOP = "activity_on_stop";
    public static final String AD_DISABLED = "ad_disabled";
    public static final String AD_ENABLED = "ad_enabled";
    public static final String AD_SDK_CONFIG_JSON = "ad_sdk_config_json";
    public static final String ANALYTIC_EVENT = "analytic_event";
    public static final String APP_BACKGROUND = "app_background";
    public static final String APP_FOREGROUND = "app_foreground";
    public static final String APP_JSON = "app_json";
    public static final String APP_START = "app_start";
    public static final String BANNER_CLICKED = "banner_clicked";
    public static final String BANNER_FAILED = "banner_failed";
    public static final String BANNER_HEIGHT = "banner_height";
    public static final String BANNER_INIT = "banner_init";
    public static final String BANNER_LOADED = "banner_loaded";
    public static final String BANNER_SHOWN = "banner_shown";
    public static final String BANNER_VISIBLE = "banner_visible";
    public static final String BANNER_WIDTH = "banner_width";
    public static final String CLOSE_FLEX = "close_flex";
    public static final String CLOSE_FLEX_NETWORK = "close_flex_network";
    public static final String COMMERCIAL_INTERSTITIAL_READY = "commercial_interstitial_ready";
    public static final String COMMERCIAL_IS_LOADED = "commercial_is_loaded";
    public static final String CROSS_CLICKED = "cross_clicked";
    public static final String DISABLE_AD = "disable_ad";
    public static final String FLEX_CLOSE = "flex_close";
    public static final String FLEX_FAILED = "flex_failed";
    public static final String FLEX_INIT = "flex_init";
    public static final String FLEX_LOADED = "flex_loaded";
    public static final String FLEX_REQUESTED = "flex_requested";
    public static final String FLEX_SHOWN = "flex_shown";
    public static final String HARD_PROMO_AVAILABLE = "hard_promo_available";
    public static final String INTERSTITIAL_AFTER_TIME = "interstitial_after_time";
    public static final String INTERSTITIAL_CLOSED = "interstitial_closed";
    public static final String INTERSTITIAL_FAILED = "interstitial_failed";
    public static final String INTERSTITIAL_INIT = "interstitial_init";
    public static final String INTERSTITIAL_LOADED = "interstitial_loaded";
    public static final String INTERSTITIAL_READY = "interstitial_ready";
    public static final String INTERSTITIAL_REQUESTED = "interstitial_requested";
    public static final String INTERSTITIAL_SHOWN = "interstitial_shown";
    public static final String IS_COMMERCIAL_LOADED = "is_commercial_loaded";
    public static final String LOAD_FLEX_NETWORK = "load_flex_network";
    public static final String LOAD_INTERSTITIAL_NETWORK = "load_interstitial_network";
    public static final String LOAD_REWARDED_NETWORK = "load_rewarded_network";
    public static final String ON_CONFIGURATION_CHANGED = "on_configuration_changed";
    public static final String PROMO_BANNER_AVAILABLE = "promo_banner_available";
    public static final String PROMO_BANNER_INIT = "promo_banner_init";
    public static final String PROMO_BANNER_LOADED = "promo_banner_loaded";
    public static final String PROMO_INTERSTITIAL_CLOSED = "promo_interstitial_closed";
    public static final String PROMO_INTERSTITIAL_SHOWN = "promo_interstitial_shown";
    public static final String PROMO_REWARDED_CLOSED = "promo_rewarded_closed";
    public static final String PROMO_REWARDED_SHOWN = "promo_rewarded_shown";
    public static final String PROMO_VIDEO_AVAILABLE = "promo_video_available";
    public static final String RESTART_TIMER = "restart_timer";
    public static final String REWARDED_CLOSED = "rewarded_closed";
    public static final String REWARDED_FAILED = "rewarded_failed";
    public static final String REWARDED_INIT = "rewarded_init";
    public static final String REWARDED_LOADED = "rewarded_loaded";
    public static final String REWARDED_READY = "rewarded_ready";
    public static final String REWARDED_REQUESTED = "rewarded_requested";
    public static final String REWARDED_REWARDED = "rewarded_rewarded";
    public static final String REWARDED_SHOWN = "rewarded_shown";
    public static final String SET_BANNER_REFRESH_RATE = "set_banner_refresh_rate";
    public static final String SET_INTERSTITIAL_BLOCK_TIME = "set_interstitial_block_time";
    public static final String SHOW_BANNER = "show_banner";
    public static final String SHOW_FLEX = "show_flex";
    public static final String SHOW_FLEX_NETWORK = "show_flex_network";
    public static final String SHOW_HARD_INTERSTITIAL = "show_hard_interstitial";
    public static final String SHOW_HARD_REWARDED = "show_hard_rewarded";
    public static final String SHOW_INTERSTITIAL = "show_interstitial";
    public static final String SHOW_INTERSTITIAL_NETWORK = "show_interstitial_network";
    public static final String SHOW_PROMO_BANNER = "show_promo_banner";
    public static final String SHOW_PROMO_INTERSTITIAL = "show_promo_interstitial";
    public static final String SHOW_PROMO_REWARDED = "show_promo_rewarded";
    public static final String SHOW_REWARDED = "show_rewarded";
    public static final String SHOW_REWARDED_NETWORK = "show_rewarded_network";
    public static final String SUBSTRATE_REMOVE = "substrate_remove";
    public static final String UNITY_IN_ACTIVE_APLLICATION = "on_application_inactive";
    public static final String UNITY_NEW_SCENE = "on_new_scene";
    public static final String UNITY_PAUSE_SCENE = "on_pause_scene";
    public static final String UNITY_RESUME_SCENE = "on_resume_scene";

    /**
     * onBackpressureBuffer queues without bound, so operators further down that request in
     * batches, such as observeOn, hold events instead of failing when they arrive faster than they
     * are consumed; only maps whose "id" equals eventId get through.
     */
    private static Observable<Map<String, Object>> subscribeInternal(SerializedSubject<Map<String, Object>, Map<String, Object>> events, String eventId) {
        return events.onBackpressureBuffer().filter(event -> matchesId(eventId, event)).subscribeOn(Schedulers.computation());
    }

    /**
     * Every event map must hold a non-null "id", which publish always sets; without one,
     * event.get("id") is null, the call throws NullPointerException and that subscription ends
     * with the error.
     */
    static Boolean matchesId(String eventId, Map<String, Object> event) {
        return event.get("id").equals(eventId);
    }

    /**
     * No observeOn here, so observers run on whatever thread calls onNext on the subject. A
     * "value" of another type ends the stream with ClassCastException; an event with no "value"
     * arrives as null.
     */
    public static <T> Observable<T> subscribeOnComputation(String eventId, Class<T> valueClass) {
        return subscribeInternal(Wrapper.events, eventId).map(Rx::extractValue).cast(valueClass);
    }

    static Object extractValue(Map<String, Object> event) {
        return event.get("value");
    }

    /**
     * Same filtering on a subject the caller supplies, handing on the whole map (id, sender and
     * extras) on the main thread.
     */
    public static Observable<Map<String, Object>> subscribe(SerializedSubject<Map<String, Object>, Map<String, Object>> events, String eventId) {
        return subscribeInternal(events, eventId).observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The cast to valueClass happens before the switch to the main thread.
     */
    public static <T> Observable<T> subscribe(String eventId, Class<T> valueClass) {
        return subscribeOnComputation(eventId, valueClass).observeOn(AndroidSchedulers.mainThread());
    }

    public static Observable<Map<String, Object>> subscribe(String eventId) {
        return subscribeInternal(Wrapper.events, eventId).observeOn(AndroidSchedulers.mainThread());
    }

    // Merges the id, the sender and the key/value pairs of extras into a single event map.
    public static void publish(SerializedSubject<Map<String, Object>, Map<String, Object>> events, String eventId, String sender, Object... extras) {
        // The pieces are concatenated as id, sender, then extras grouped two at a time by
        // buffer(2); toList gathers them for buildMapObservable. The event reaches the subject
        // asynchronously, not within this call. Example: publish(events, "banner_height", "B",
        // "value", 50) emits {id=banner_height, sender=B, value=50}. An odd number of extras
        // leaves a last group of one element, so pair.get(1) throws and nothing is published.
        Observable.just(Collections.<String, Object>singletonMap("id", eventId)).concatWith(Observable.just(Collections.<String, Object>singletonMap("sender", sender))).concatWith(Observable.from(extras).buffer(2).map(Rx::toSingletonMap)).toList().concatMap(Rx::buildMapObservable).subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(events::onNext);
    }

    /**
     * The list must have two elements and its first must be a String, otherwise this throws.
     */
    static Map<String, Object> toSingletonMap(List<Object> pair) {
        return Collections.singletonMap((String) pair.get(0), pair.get(1));
    }

    /**
     * Each event starts from a fresh LinkedHashMap, so events never share a map and keys keep the
     * order id, sender, extras.
     */
    static Observable<Map<String, Object>> buildMapObservable(List<Map<String, Object>> maps) {
        return Observable.just(new LinkedHashMap<String, Object>()).concatMap(result -> collectIntoMap(maps, result));
    }

    /**
     * Copies each one-entry map into result in list order, so a repeated key keeps its first
     * position but takes the last value: extras "value", 1, "value", 2 give value=2, and an extra
     * named "id" or "sender" replaces that entry. last() waits for every copy before result is
     * emitted; it would fail on an empty list, which publish never builds because id and sender
     * are always present.
     */
    static Observable<Map<String, Object>> collectIntoMap(List<Map<String, Object>> maps, LinkedHashMap<String, Object> result) {
        return Observable.from(maps).doOnNext(result::putAll).last().map(map -> returnMap(result, map));
    }

    static Map<String, Object> returnMap(LinkedHashMap<String, Object> result, Map<String, Object> map) {
        return result;
    }

    public static void publish(String eventId, String sender, Object... extras) {
        publish(Wrapper.events, eventId, sender, extras);
    }

    /**
     * Emits the Activity carried as "value" on the main thread; any other value type ends the
     * stream with ClassCastException.
     */
    public static Observable<Activity> subscribeToLifecycle(String eventId) {
        return subscribeInternal(Wrapper.events, eventId).map(Rx::extractLifecycleValue).cast(Activity.class).observeOn(AndroidSchedulers.mainThread());
    }

    static Object extractLifecycleValue(Map<String, Object> event) {
        return event.get("value");
    }

    /**
     * Passes only events whose value is this very Activity instance, compared by reference rather
     * than equals.
     */
    public static Observable<Activity> subscribeToLifecycle(Activity activity, String eventId) {
        return subscribeInternal(Wrapper.events, eventId).map(Rx::extractLifecycleActivity).cast(Activity.class).filter(other -> isSameActivity(activity, other)).observeOn(AndroidSchedulers.mainThread());
    }

    static Object extractLifecycleActivity(Map<String, Object> event) {
        return event.get("value");
    }

    static Boolean isSameActivity(Activity activity, Activity other) {
        return other == activity;
    }

    /**
     * Each matching event becomes a null Void, so observers learn only that the event happened;
     * RxJava 1 permits the null item.
     */
    public static Observable<Void> subscribeVoid(String eventId) {
        return subscribeInternal(Wrapper.events, eventId).map(Rx::toVoid).observeOn(AndroidSchedulers.mainThread());
    }

    static Void toVoid(Map<String, Object> event) {
        return null;
    }
}
