/*
 * Turns events from the shared event bus into analytic_event messages and derives app lifecycle
 * events, with everything wired by init. The first app_json value feeds appJson, and each JSON
 * held there has its versions object copied into the versions map. A session_start event triggers
 * an sdk_info event carrying those versions. Each ad show becomes a video_show event whose
 * video_type names the kind of ad.
 */
package com.ad.wrapper;

import com.ssd.utils.Logger;
import com.ssd.utils.Strings;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;

final class Analytic {

    private static final String TAG = "Analytic";

    private static final String SDK_INFO = "sdk_info";
    private static final String SESSION_START = "session_start";
    private static final String VIDEO_SHOW = "video_show";

    /**
     * Starts with an empty JSONObject, so getValue() is not null before app_json arrives. That
     * empty value has no versions and is filtered out.
     */
    private static BehaviorSubject<JSONObject> appJson = BehaviorSubject.create(new JSONObject());
    /**
     * A shared map filled in place. A key repeated in a later JSON overwrites its earlier value.
     */
    private static BehaviorSubject<Map<String, String>> versions = BehaviorSubject.create(new HashMap<>());

    /**
     * Each call adds another full set of subscriptions and publishes app_start again, so a second
     * call duplicates every event.
     */
    static void init(SerializedSubject<Map<String, Object>, Map<String, Object>> events) {
        // Only the first app_json event is used. A value that is not a JSONObject fails the cast
        // and is logged.
        Rx.subscribe(events, "app_json")
                .take(1)
                .map(map -> map.get("value"))
                .cast(JSONObject.class)
                .subscribe(appJson::onNext,
                        t -> Logger.e(TAG, t));
        appJson.concatMap(json ->
                Observable.just(appJson.getValue().optJSONObject("versions"))
                        .filter(versions -> versions != null)
                        .concatMap(versions ->
                                Observable.range(0, versions.names().length())
                                        .concatMap(i ->
                                                Observable.zip(
                                                        Observable.fromCallable(() -> versions.names().getString(i)),
                                                        Observable.fromCallable(() -> {
                                                            // Re-reads the i-th name so zip can pair key and
                                                            // value. For example, versions {"sdk":"2"} gives
                                                            // range(0,1), which yields the single entry sdk→2.
                                                            String key = versions.names().getString(i);
                                                            return versions.optString(key);
                                                        }),
                                                        (key, value) -> Collections.singletonMap(key, value)
                                                ).doOnNext(map -> Analytic.versions.getValue().putAll(map))))
        ).subscribe(o -> {
        }, t -> Logger.e(TAG, t));
        // Reacts only to session_start, so the sdk_info event it publishes on the same
        // analytic_event key does not trigger it again. Each event gets a fresh HashMap copy of
        // the versions.
        Rx.subscribe(Wrapper.events, "analytic_event")
                .map(map -> map.get("value"))
                .cast(String.class)
                .filter(value -> value.equals(SESSION_START))
                .concatMap(value -> Observable.just(new HashMap<String, Object>())
                        .doOnNext(map -> map.putAll(versions.getValue())))
                .subscribe(map -> Rx.publish(Wrapper.events, "analytic_event",
                        TAG, "value", SDK_INFO, "map", map),
                        t -> Logger.e(TAG, t));
        // interstitial_shown uses its sender if that is a non-empty string. A missing, null or
        // empty sender yields unknown_commercial, and the other show events map to fixed labels.
        Observable.merge(
                Rx.subscribe(Wrapper.events, "interstitial_shown").concatMap(shown -> Observable.just(shown)
                        .filter(map -> map.containsKey("sender"))
                        .map(map -> map.get("sender"))
                        .filter(sender -> sender != null)
                        .cast(String.class)
                        .filter(sender -> !Strings.isStringEmptyOrNull(sender))
                        .defaultIfEmpty("unknown_commercial")),
                Rx.subscribe(Wrapper.events, "rewarded_shown").map(map -> "Reward"),
                Rx.subscribe(Wrapper.events, "promo_interstitial_shown").map(map -> "inner"),
                Rx.subscribe(Wrapper.events, "promo_rewarded_shown").map(map -> "cross_rewarded")
        ).concatMap(videoType ->
                Observable.just(new HashMap<String, Object>())
                        .doOnNext(map -> map.put("video_type", videoType))
        ).subscribe(map -> Rx.publish(Wrapper.events, "analytic_event",
                TAG, "value", VIDEO_SHOW, "map", map),
                t -> Logger.e(TAG, t));
        // Published once, while init is still running.
        Rx.publish("app_start", TAG);
        // The app goes to background when the paused activity stops before another activity resumes
        Rx.subscribeToLifecycle("activity_on_pause")
                .flatMap(activityPause -> Observable.amb(
                        Rx.subscribeToLifecycle("activity_on_stop")
                                .takeUntil(Rx.subscribeToLifecycle("activity_on_resume"))
                                .filter(activityStop -> activityStop == activityPause),
                        Rx.subscribeToLifecycle("activity_on_resume")
                                .filter(activityResume -> activityPause != activityResume)
                                .flatMap(activity -> Observable.empty())).take(1)
                ).subscribe(activity -> Rx.publish("app_background", TAG));
        // Each app_background waits for the next activity resume and then publishes one
        // app_foreground. Two backgrounds before a resume therefore yield two app_foreground
        // events.
        Rx.subscribe("app_background")
                .flatMap(value -> Rx.subscribeToLifecycle("activity_on_resume").take(1))
                .subscribe(activity -> Rx.publish("app_foreground", TAG));
    }
}
