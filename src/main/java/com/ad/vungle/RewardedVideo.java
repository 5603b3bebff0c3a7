/*
 * Connects Vungle's rewarded placement to the wrapper's event bus. The constructor subscribes to
 * "load_rewarded_network" and "show_rewarded_network" requests and turns them into VunglePub
 * calls. The VungleAdEventListener callbacks turn Vungle's results for the same placement into
 * rewarded_* events on Wrapper.events. A load either answers at once (not initialized, or already
 * playable) or calls loadAd, whose result returns through onAdAvailabilityUpdate. The single
 * instance keeps its subscriptions for the life of the process.
 */
package com.ad.vungle;

import android.support.annotation.NonNull;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;
import com.vungle.publisher.AdConfig;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VunglePub;

public class RewardedVideo implements VungleAdEventListener {

    private static final String TAG = "SSDLOG-Vungle-rewarded";

    private String rewardedPlacementId;

    private static RewardedVideo instance;

    /**
     * Only the first call creates the instance; later calls return it and ignore both arguments,
     * so a different placement id passed later has no effect.
     */
    protected static synchronized RewardedVideo getInstance(VunglePub vunglePub, String placementId) {
        if (instance == null) {
            instance = new RewardedVideo(vunglePub, placementId);
        }

        return instance;
    }

    private RewardedVideo(VunglePub vunglePub, String placementId) {

        Logger.d(TAG, "rewarded init with placementId = " + placementId);

        rewardedPlacementId = placementId;

        // Rewarded video stays on when ads are disabled
        Rx.publish(Wrapper.events, "rewarded_init", TAG);

        Rx.subscribe("load_rewarded_network")
                .subscribe(o -> {
                    if (!vunglePub.isInitialized()) {
                        Rx.publish(Wrapper.events, "rewarded_failed", "Vungle", "value", "vungle not initialized");
                    } else if (vunglePub.isAdPlayable(placementId)) {
                        Rx.publish(Wrapper.events, "rewarded_loaded", "Vungle");
                    } else {
                        vunglePub.loadAd(placementId);
                    }
                });

        // A show request for a placement that is not playable is dropped with no event, so only a
        // prior rewarded_loaded means the request will play.
        Rx.subscribe("show_rewarded_network")
                .filter(o -> vunglePub.isAdPlayable(placementId))
                .subscribe(o -> vunglePub.playAd(placementId, new AdConfig()));
    }

    @Override
    public void onAdEnd(@NonNull String id, boolean completed, boolean isCTAClicked) {
        // Callbacks for any other placement id are ignored. A completed view publishes
        // rewarded_rewarded before rewarded_closed, while a view left early (completed false)
        // gives only rewarded_closed.
        if (id.equals(rewardedPlacementId)) {
            Logger.d(TAG, id + " onAdEnd, completed = " + completed);
            if (completed) {
                Rx.publish(Wrapper.events, "rewarded_rewarded", "Vungle");
            }
            Rx.publish(Wrapper.events, "rewarded_closed", "Vungle");
        }
    }

    @Override
    public void onAdStart(@NonNull String id) {
        if (id.equals(rewardedPlacementId)) {
            Logger.d(TAG, id + " onAdStart");
            Rx.publish(Wrapper.events, "rewarded_shown", "Vungle");
        }
    }

    @Override
    public void onUnableToPlayAd(@NonNull String id, String reason) {
        if (id.equals(rewardedPlacementId)) {
            Logger.d(TAG, id + " onUnableToPlayAd. " + reason);
            Rx.publish(Wrapper.events, "rewarded_failed", "Vungle", "value", reason);
        }
    }

    @Override
    public void onAdAvailabilityUpdate(@NonNull String id, boolean isVideoAvailable) {
        if (id.equals(rewardedPlacementId)) {
            Logger.d(TAG, id + " onAdAvailabilityUpdate. isAdAvailable = " + isVideoAvailable);
            if (isVideoAvailable) {
                Rx.publish(Wrapper.events, "rewarded_loaded", "Vungle");
            } else {
                Rx.publish(Wrapper.events, "rewarded_failed", "Vungle", "value", "isAdAvailable = " + isVideoAvailable);
            }
        }
    }
}
