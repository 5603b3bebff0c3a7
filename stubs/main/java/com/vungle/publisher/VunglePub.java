/*
 * STAND-IN for the Vungle publisher SDK 5.x (an ad service not served here). It answers like the SDK:
 * init succeeds when an application id is given and then makes each placement available; a played ad
 * starts and ends at once, watched to the end, and its placement must be loaded again.
 */
package com.vungle.publisher;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class VunglePub {
    private static final VunglePub instance = new VunglePub();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<VungleAdEventListener> listeners = new ArrayList<>();
    private final Set<String> placements = new HashSet<>();
    private final Set<String> playable = new HashSet<>();
    private boolean initialized;

    public static VunglePub getInstance() {
        return instance;
    }

    public void init(Context context, String appId, String[] placementIds, VungleInitListener listener) {
        handler.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onFailure(new IllegalArgumentException("application id is empty"));
                return;
            }
            initialized = true;
            placements.addAll(Arrays.asList(placementIds));
            listener.onSuccess();
            for (String placementId : placementIds) {
                loadAd(placementId);
            }
        });
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isAdPlayable(String placementId) {
        return playable.contains(placementId);
    }

    public void loadAd(String placementId) {
        handler.post(() -> {
            boolean available = initialized && placements.contains(placementId);
            if (available) playable.add(placementId);
            for (VungleAdEventListener listener : new ArrayList<>(listeners)) {
                listener.onAdAvailabilityUpdate(placementId, available);
            }
        });
    }

    /**
     * This stub ignores the AdConfig argument, whereas the real SDK applies its play options, such
     * as sound and orientation, to the ad it shows.
     */
    public void playAd(String placementId, AdConfig config) {
        handler.post(() -> {
            List<VungleAdEventListener> current = new ArrayList<>(listeners);
            if (!playable.remove(placementId)) {
                for (VungleAdEventListener listener : current) listener.onUnableToPlayAd(placementId, "not loaded");
                return;
            }
            for (VungleAdEventListener listener : current) listener.onAdStart(placementId);
            for (VungleAdEventListener listener : current) listener.onAdEnd(placementId, true, false);
        });
    }

    public void closeFlexViewAd(String placementId) {
        handler.post(() -> {
            for (VungleAdEventListener listener : new ArrayList<>(listeners)) listener.onAdEnd(placementId, false, false);
        });
    }

    public void clearEventListeners() {
        listeners.clear();
    }

    public void addEventListeners(VungleAdEventListener... eventListeners) {
        listeners.addAll(Arrays.asList(eventListeners));
    }

    public void onPause() {
    }

    public void onResume() {
    }
}
