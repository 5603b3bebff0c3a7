/*
 * Bridges Vungle flex-view ads to the Rx event bus through one shared instance. The private
 * constructor subscribes to load, show and close requests for a single placement id, and these
 * streams end on disable_ad. The VungleAdEventListener callbacks turn Vungle's reports for that id
 * into flex_loaded, flex_shown, flex_close and flex_failed events. A load request either answers
 * at once when an ad is playable or starts a download whose result comes back through
 * onAdAvailabilityUpdate.
 */
package com.ad.vungle;

import android.support.annotation.NonNull;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

import java.util.Map;

import rx.Observable;

public class Flex implements VungleAdEventListener {

    private static final String TAG = "SSDLOG-Vungle-flex";

    private String flexPlacementId;

    private static Flex instance;

    /**
     * The first call fixes the placement id and VunglePub, and later calls return that instance
     * and ignore their arguments; a constructor failure surfaces as a RuntimeException.
     */
    protected static synchronized Flex getInstance(VunglePub vunglePub, String placementId) {
        if (instance == null) {
            synchronized (Video.class) {
                try {
                    instance = new Flex(vunglePub, placementId);
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
            }
        }

        return instance;
    }

    private Flex(VunglePub vunglePub, String placementId) {

        Logger.d(TAG, "video init with placementId = " + placementId);

        flexPlacementId = placementId;

        Observable<Void> disableAd = Rx.subscribeVoid("disable_ad");

        Rx.publish(Wrapper.events, "flex_init", TAG);

        Rx.subscribeVoid("disable_ad")
                .subscribe(x -> Logger.d(TAG, "flex disable ad"));

        // Load requests split on initialization state: this subscription only fails fast when the
        // SDK is not ready, and the one below handles the ready case.
        Rx.subscribe("load_flex_network")
                .takeUntil(disableAd)
                .filter(o -> !vunglePub.isInitialized())
                .subscribe(o -> Rx.publish(Wrapper.events, "flex_failed", "Vungle", "value", "vungle not initialized"));

        Rx.subscribe("close_flex_network")
                .takeUntil(disableAd)
                .subscribe(o -> vunglePub.closeFlexViewAd(placementId));

        Rx.subscribe("load_flex_network")
                .takeUntil(disableAd)
                .filter(o -> vunglePub.isInitialized())
                .subscribe(o -> {
                    if (vunglePub.isAdPlayable(placementId)) {
                        Rx.publish(Wrapper.events, "flex_loaded", TAG, "value", "Vungle");
                    } else {
                        // Not yet playable, so a download starts and its outcome arrives later in
                        // onAdAvailabilityUpdate.
                        vunglePub.loadAd(placementId);
                    }
                });

        // Show requests are dropped without any event while no ad is playable for the placement.
        Rx.subscribe("show_flex_network")
                .takeUntil(disableAd)
                .filter(o -> vunglePub.isAdPlayable(placementId))
                .subscribe(o -> {
                    Logger.d(TAG, "show flex");
                    AdConfig overrideConfig = new AdConfig();
                    vunglePub.playAd(placementId, overrideConfig);
                });
    }

    @Override
    public void onAdEnd(@NonNull String id, boolean completed, boolean isCTAClicked) {
        // Callbacks for other placements are ignored, so only this placement's events reach the
        // bus.
        if (id.equals(flexPlacementId)) {
            Logger.d(TAG, id + " onAdEnd");
            Rx.publish(Wrapper.events, "flex_close", "Vungle");
        }
    }

    @Override
    public void onAdStart(@NonNull String id) {
        if (id.equals(flexPlacementId)) {
            Logger.d(TAG, id + " onAdStart");
            Rx.publish(Wrapper.events, "flex_shown", "Vungle");
        }
    }

    @Override
    public void onUnableToPlayAd(@NonNull String id, String reason) {
        if (id.equals(flexPlacementId)) {
            Logger.d(TAG, id + " onUnableToPlayAd. " + reason);
            Rx.publish(Wrapper.events, "flex_failed", "Vungle", "value", reason);
        }
    }

    @Override
    public void onAdAvailabilityUpdate(@NonNull String id, boolean isVideoAvailable) {
        if (id.equals(flexPlacementId)) {
            Logger.d(TAG, id + " onAdAvailabilityUpdate. isAdAvailable = " + isVideoAvailable);
            // False availability is published as a failure that carries the flag in its text.
            if (isVideoAvailable) {
                Rx.publish(Wrapper.events, "flex_loaded", "Vungle");
            } else {
                Rx.publish(Wrapper.events, "flex_failed", "Vungle", "value", "isAdAvailable = " + isVideoAvailable);
            }
        }
    }
}
