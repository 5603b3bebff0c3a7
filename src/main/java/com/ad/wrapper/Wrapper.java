/*
 * Base class for ad wrappers and owner of the process-wide event bus. Its static initializer
 * attaches a logging subscription to the bus and then hands the bus to Event, AdManager, Analytic,
 * Banner and Share. create builds each given wrapper class, gives it the Activity and the parsed
 * keys JSON and registers it for lifecycle callbacks, then publishes startup events drawn from the
 * JSON and from the ad_sdk_config.txt asset. Each instance republishes configuration changes onto
 * the bus.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.ssd.events.Event;
import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;

public abstract class Wrapper extends ActivityLifecycleListener {
    private static final String BUILD_TECH_VERSION = "build_tech_version";
    private static final String TAG = "SSDLOG-Wrapper";
    private static volatile AdInstance adInstance;
    /**
     * PublishSubject delivers only to current subscribers, so an event published before a
     * subscription is missed; SerializedSubject lets several threads call onNext without
     * overlapping.
     */
    public static SerializedSubject<Map<String, Object>, Map<String, Object>> events = new SerializedSubject<>(PublishSubject.create());
    protected Activity activity;
    protected JSONObject keysJson;

    static {
        // Logs every event except interstitial_after_time
        events.filter(Wrapper::isNotAfterTimeEvent).concatMap(Wrapper::buildLogMessage).concatMap(Wrapper::errorOrStatusMessage).observeOn(AndroidSchedulers.mainThread()).subscribe(Wrapper::logDebugMessage, Wrapper::logThrowable);

        // Runs after the logging subscription is attached, so any event these init calls publish
        // is already logged.
        Event.init(events);
        AdManager.init(events);
        Analytic.init(events);
        Banner.init(events);
        Share.init(events);
    }

    static Boolean isNotAfterTimeEvent(Map e) {
        return !e.get("id").equals("interstitial_after_time");
    }

    static Observable<String> buildLogMessage(Map<String, Object> e) {
        // Builds "sender: id" plus every other entry through formatEntry, in the map's iteration
        // order; {id=banner_height, sender=B, value=50, unit=dp} becomes "B: banner_height, 50,
        // unit: dp".
        return Observable.just(e.get("sender") + ": ").concatWith(Observable.just((String) e.get("id"))).concatWith(Observable.from(e.entrySet()).filter(Wrapper::isNotIdEntry).filter(Wrapper::isNotSenderEntry).map(Wrapper::formatEntry)).collect(() -> new StringBuilder(), (builder, part) -> builder.append(part)).map(builder -> builder.toString());
    }

    static Boolean isNotIdEntry(Map.Entry kvp) {
        return !kvp.getKey().equals("id");
    }

    static Boolean isNotSenderEntry(Map.Entry kvp) {
        return !kvp.getKey().equals("sender");
    }

    static String formatEntry(Map.Entry kvp) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(", ");
        stringBuilder.append(kvp.getKey().equals("value") ? "" : kvp.getKey() + ": ");
        stringBuilder.append(kvp.getValue());
        return stringBuilder.toString();
    }

    // Logs msg at the level of the first keyword group it contains; emits msg only when no keyword matches.
    static Observable<String> errorOrStatusMessage(String msg) {
        Observable<String> errorObservable = Observable.just("fail", "error", "no_fill").filter(msg::contains).doOnNext(s -> logErrorMessage(msg, s));
        Observable<String> statusObservable = Observable.just("load", "available", "ready").filter(msg::contains).doOnNext(s -> logInfoMessage(msg, s));
        Observable<String> verboseObservable = Observable.just("width", "height", "app_json", "activity_on").filter(msg::contains).doOnNext(s -> logVerboseMessage(msg, s));
        Observable<String> adEnabledObservable = Observable.just("ad_enabled").filter(msg::contains).doOnNext(s -> logWarningMessage(msg, s));
        // first() stops at the first keyword found, groups tried in this order, so a message
        // holding both "failed" and "loaded" is logged only as an error. Keywords are plain
        // substrings of the whole message, sender and values included. With no match first()
        // signals NoSuchElementException, which onErrorReturn turns into msg; with a match
        // ignoreElements drops the keyword and the stream completes empty.
        return Observable.concat(errorObservable, statusObservable, verboseObservable, adEnabledObservable).first().ignoreElements().onErrorReturn(throwable -> fallbackMessage(msg, throwable));
    }

    static String fallbackMessage(String msg, Throwable throwable) {
        return msg;
    }

    static void logErrorMessage(String msg, String s) {
        Logger.e("Rx", msg);
    }

    static void logInfoMessage(String msg, String s) {
        Logger.i("Rx", msg);
    }

    static void logVerboseMessage(String msg, String s) {
        Logger.v("Rx", msg);
    }

    static void logWarningMessage(String msg, String s) {
        Logger.w("Rx", msg);
    }

    static void logDebugMessage(String msg) {
        Logger.d("Rx", msg);
    }

    static void logThrowable(Throwable e) {
        Logger.e("Rx", e);
    }

    @SafeVarargs
    public static void create(Activity activity, String keysJson, Class<? extends Wrapper>... wrappers) {
        // Debug builds log at Log.VERBOSE, others at level 8; a failed BuildConfig lookup counts
        // as debug.
        Logger.setLogLevel(getBuildConfigDebugValue(activity) ? Log.VERBOSE : 8);
        JSONObject json = null;
        try {
            json = new JSONObject(keysJson);
            Logger.d(TAG, "keysJson: " + json.toString(2));
            if (json.has(BUILD_TECH_VERSION)) {
                Logger.i(TAG, "build_tech_version: " + Integer.toString(json.getInt(BUILD_TECH_VERSION)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // An unparsable string falls back to an empty object so the lookups below still run;
            // the crosspromo read then throws and is caught.
            json = new JSONObject();
        }
        for (Class clazz : wrappers) {
            Wrapper wrapper = null;
            try {
                // Needs an accessible no-argument constructor; otherwise wrapper stays null and
                // the check below skips the class, while the assert fires only when assertions are
                // enabled.
                wrapper = (Wrapper) clazz.newInstance();
            } catch (InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            assert wrapper != null;
            if (wrapper == null) continue;
            // Set after construction, so a wrapper's constructor still sees activity and keysJson
            // as null.
            wrapper.activity = activity;
            wrapper.keysJson = json;
            ActivityLifecycle.addActivityLifecycleListener(activity, wrapper);
            Logger.d(TAG, "Instantiated: " + clazz.getName());
        }
        boolean isProBanner = false;
        if (json.has("cost")) {
            try {
                JSONArray jsonArray = json.getJSONArray("cost");
                List<String> costList = new ArrayList<>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    costList.add(jsonArray.getString(i));
                }
                // Elements must match exactly: "cost": ["free","pro"] sets isProBanner,
                // "professional" would not.
                if (costList.contains("pro") || costList.contains("paid")) {
                    isProBanner = true;
                    Logger.d(TAG, "Payment is pro. banner hidden");
                }
            } catch (JSONException e) {
                Logger.d(TAG, "Cost invalid. " + e.getMessage());
            }
        }
        adInstance = AdInstance.getInstance(activity);
        try {
            // getBoolean throws on a missing or non-boolean key, so reading stops there and the
            // later flags keep their previous values; "rewarded" uses optBoolean, which gives
            // false when absent.
            JSONObject promoJson = json.getJSONObject("crosspromo_parameters");
            AdInstance.isCrossPromoStandardNeeded = promoJson.getBoolean("standard");
            AdInstance.isCrossPromoInterstitialNeeded = promoJson.getBoolean("interstitial");
            AdInstance.isCrossPromoVideoNeeded = promoJson.getBoolean("video");
            AdInstance.isCrossPromoRewardedNeeded = promoJson.optBoolean("rewarded");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (AdInstance.isCrossPromoRewardedNeeded) {
            Rx.publish(events, Rx.REWARDED_INIT, TAG);
        }
        Rx.publish(events, Rx.APP_JSON, TAG, "value", json);
        // Example: standard true with cost ["paid"] publishes false.
        Rx.publish(events, Rx.PROMO_BANNER_INIT, TAG, "value", AdInstance.isCrossPromoStandardNeeded && !isProBanner);
        // With no subscribeOn, the asset is read and parsed on the calling thread before create
        // returns; a read or parse failure is swallowed by onErrorResumeNext and no
        // AD_SDK_CONFIG_JSON event is sent.
        Observable.fromCallable(() -> readAdSdkConfig(activity)).concatMap(Wrapper::parseConfigObservable).onErrorResumeNext(Observable.empty()).subscribe(Wrapper::publishAdSdkConfig);
    }

    static Observable<JSONObject> parseConfigObservable(String string) {
        return Observable.fromCallable(() -> parseConfig(string));
    }

    static JSONObject parseConfig(String string) throws Exception {
        return new JSONObject(string);
    }

    private static void publishAdSdkConfig(JSONObject json) {
        Rx.publish(Rx.AD_SDK_CONFIG_JSON, TAG, "value", json);
    }

    private static String readAdSdkConfig(Activity activity) throws Exception {
        return AssetsUtils.getAllFileData(activity, "ad_sdk_config.txt");
    }

    public static Boolean getBuildConfigDebugValue(Context context) {
        boolean value = true;
        try {
            // Reads the static DEBUG field of <package name>.BuildConfig by reflection; any of the
            // caught lookup failures keeps the default true.
            value = (Boolean) Class.forName(context.getPackageName() + ".BuildConfig").getField("DEBUG").get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return value;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Forwards the new Configuration as the value of an on_configuration_changed event on the
        // bus.
        Rx.publish(Rx.ON_CONFIGURATION_CHANGED, TAG, "value", newConfig);
    }
}
