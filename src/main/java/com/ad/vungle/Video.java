/*
 * Connects Vungle's video placement to the wrapper's interstitial events. The constructor turns
 * "load_interstitial_network" and "show_interstitial_network" requests into VunglePub calls, and
 * the listener callbacks report that placement's results as interstitial_* events. Interstitial
 * publishes the load request, reloads on interstitial_closed and retries on interstitial_failed,
 * so each close or failure reported here leads to another load. Unlike RewardedVideo, both request
 * subscriptions end on "disable_ad".
 */
package com.ad.vungle;

import android.support.annotation.NonNull;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import rx.Observable;

public class Video implements VungleAdEventListener {

    private static final String TAG = "SSDLOG-Vungle-video";

    private String videoPlacementId;

    private static Video instance;

    protected static synchronized Video getInstance(VunglePub vunglePub, String placementId) {
        if (instance == null) {
            instance = new Video(vunglePub, placementId);
        }

        return instance;
    }

    private Video(VunglePub vunglePub, String placementId) {

        Logger.d(TAG, "video init with placementId = " + placementId);

        videoPlacementId = placementId;

        // One disable_ad stream is shared by both requests. Once it emits, takeUntil completes
        // each subscription, so later load and show requests are ignored, while the listener
        // callbacks below still publish for an ad already playing.
        Observable<Void> disableAd = Rx.subscribeVoid("disable_ad");

        Rx.publish(Wrapper.events, "interstitial_init", TAG);

        Rx.subscribe("load_interstitial_network")
                .takeUntil(disableAd)
                .subscribe(o -> {
                    if (!vunglePub.isInitialized()) {
                        Rx.publish(Wrapper.events, "interstitial_failed", "Vungle", "value", "vungle not initialized");
                    } else if (vunglePub.isAdPlayable(placementId)) {
                        Rx.publish(Wrapper.events, "interstitial_loaded", "Vungle");
                    } else {
                        vunglePub.loadAd(placementId);
                    }
                });

        // A show request for a placement that is not playable is dropped with no event.
        Rx.subscribe("show_interstitial_network")
                .takeUntil(disableAd)
                .filter(o -> vunglePub.isAdPlayable(placementId))
                .subscribe(o -> vunglePub.playAd(placementId, new AdConfig()));
    }

    @Override
    public void onAdEnd(@NonNull String id, boolean completed, boolean isCTAClicked) {
        // Other placements are ignored. Closed is published whether or not the video was watched
        // to the end, and this placement has no reward event.
        if (id.equals(videoPlacementId)) {
            Logger.d(TAG, id + " onAdEnd");
            Rx.publish(Wrapper.events, "interstitial_closed", "Vungle");
        }
    }

    @Override
    public void onAdStart(@NonNull String id) {
        if (id.equals(videoPlacementId)) {
            Logger.d(TAG, id + " onAdStart");
            Rx.publish(Wrapper.events, "interstitial_shown", "Vungle");
        }
    }

    @Override
    public void onUnableToPlayAd(@NonNull String id, String reason) {
        if (id.equals(videoPlacementId)) {
            Logger.d(TAG, id + " onUnableToPlayAd. " + reason);
            Rx.publish(Wrapper.events, "interstitial_failed", "Vungle", "value", reason);
        }
    }

    @Override
    public void onAdAvailabilityUpdate(@NonNull String id, boolean isVideoAvailable) {
        if (id.equals(videoPlacementId)) {
            Logger.d(TAG, id + " onAdAvailabilityUpdate. isAdAvailable = " + isVideoAvailable);
            if (isVideoAvailable) {
                Rx.publish(Wrapper.events, "interstitial_loaded", "Vungle");
            } else {
                Rx.publish(Wrapper.events, "interstitial_failed", "Vungle", "value", "isAdAvailable = " + isVideoAvailable);
            }
        }
    }
}
