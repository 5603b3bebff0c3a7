/*
 * Keeps one process-wide instance that hooks itself into the Application on the first
 * addActivityLifecycleListener call and then turns every activity's create, resume, pause, stop
 * and destroy into Rx events. Listeners are kept per activity, so resume, pause and destroy reach
 * only the listeners added with that activity, while a configuration change reaches the listeners
 * of every activity still held. Destroy drops the activity's entry, so a listener never outlives
 * its activity. Because nothing is registered before the first add, the first caller's create is
 * published by hand and later creates come through the callback.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentCallbacks;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Publishes the lifecycle of every activity of the app and hands the callbacks of the activity
 * that a listener was added with to that listener.
 */
public final class ActivityLifecycle implements Application.ActivityLifecycleCallbacks, ComponentCallbacks {
    /**
     * Sent as the sender of every event this class publishes.
     */
    private static final String TAG = "ActivityLifecycle";

    /**
     * Stays null until the first listener is added; until then no activity's lifecycle is
     * published.
     */
    private static ActivityLifecycle instance;
    /**
     * Holds only activities that added a listener; an entry lives from the first add until that
     * activity's onActivityDestroyed.
     */
    private final Map<Activity, List<ActivityLifecycleListener>> listeners = new HashMap<>();

    private ActivityLifecycle() {
    }

    // Called from the activity's onCreate: the listener gets that create, and the bus gets it once
    public static void addActivityLifecycleListener(Activity activity, ActivityLifecycleListener listener) {
        // Only the first call registers the callbacks, so later activities are not registered
        // twice and their creates come once, through onActivityCreated.
        if (instance == null) {
            instance = new ActivityLifecycle();
            activity.getApplication().registerActivityLifecycleCallbacks(instance);
            activity.getApplication().registerComponentCallbacks(instance);
            publish(Rx.ACTIVITY_ON_CREATE, activity);
        }
        // The first listener for an activity creates its list, and later ones append; the same
        // listener added twice gets every callback twice.
        if (!instance.listeners.containsKey(activity)) {
            instance.listeners.put(activity, new ArrayList<>());
        }
        instance.listeners.get(activity).add(listener);
        // The listener always gets a null bundle, even for an activity restored from saved state.
        listener.onCreate(null);
    }

    private static void publish(String eventId, Activity activity) {
        Rx.publish(eventId, TAG, "value", activity);
    }

    /**
     * Activities that never added a listener get a fresh empty list, so the callbacks can loop
     * without a null check; the empty list is not stored in the map.
     */
    private List<ActivityLifecycleListener> listenersOf(Activity activity) {
        List<ActivityLifecycleListener> list = listeners.get(activity);
        return list == null ? new ArrayList<>() : list;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        // Activities created after registration are published here; the first caller's create was
        // published at registration instead.
        publish(Rx.ACTIVITY_ON_CREATE, activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // On the first resume the decor view may not be attached yet, so the attach event waits
        // for it; if it is already attached, no attach event is published for this resume.
        View decorView = activity.getWindow().getDecorView();
        if (!decorView.isAttachedToWindow()) {
            decorView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View v) {
                    // Removing itself makes the attach event fire once per listener added, not on
                    // every later re-attach.
                    v.removeOnAttachStateChangeListener(this);
                    publish(Rx.ACTIVITY_ON_ATTACHED_TO_WINDOW, activity);
                }

                @Override
                public void onViewDetachedFromWindow(View v) {
                }
            });
        }
        publish(Rx.ACTIVITY_ON_RESUME, activity);
        for (ActivityLifecycleListener listener : listenersOf(activity)) listener.onResume();
    }

    @Override
    public void onActivityPaused(Activity activity) {
        publish(Rx.ACTIVITY_ON_PAUSE, activity);
        for (ActivityLifecycleListener listener : listenersOf(activity)) listener.onPause();
    }

    @Override
    public void onActivityStopped(Activity activity) {
        publish(Rx.ACTIVITY_ON_STOP, activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        publish(Rx.ACTIVITY_ON_DESTROY, activity);
        for (ActivityLifecycleListener listener : listenersOf(activity)) listener.onDestroy();
        // Removed only after the listeners got onDestroy, so they are still reachable for that
        // last call.
        listeners.remove(activity);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Every activity still held gets the change, not just the one in front.
        for (List<ActivityLifecycleListener> list : listeners.values()) {
            for (ActivityLifecycleListener listener : list) listener.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
    }
}
