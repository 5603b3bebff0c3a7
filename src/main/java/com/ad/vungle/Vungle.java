/*
 * Sets up the Vungle ad SDK once, on whichever of the "ad_enabled" or "ad_disabled" events arrives
 * first, using the application and placement IDs read from keysJson. The chosen event decides
 * which placements are passed to VunglePub.init, and a listener is built for each placement
 * included. Once init succeeds, those listeners are attached to the shared VunglePub singleton.
 * Pause and resume are forwarded to that same singleton.
 */
package com.ad.vungle;

import android.os.Bundle;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.ssd.utils.Logger;
import com.ssd.utils.Strings;
import com.vungle.publisher.VungleAdEventListener;
import com.vungle.publisher.VungleInitListener;
import com.vungle.publisher.VunglePub;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public class Vungle extends Wrapper {
    protected static final String SDK = "Vungle";
    protected static final String TAG = "SSDLOG-Vungle";

    /**
     * Static, so it guards across every Vungle instance in the process; it is set only once a
     * non-empty application ID has been found.
     */
    private static boolean initialized;

    private static final VunglePub vunglePub = VunglePub.getInstance();

    static String vungleApplicationId = "";
    static String vungleInterstitialPlacementID = "";
    static String vungleRewardedPlacementID = "";
    static String vungleFlexPlacementID = "";

    static String VUNGLE_APPLICATION_ID = "VungleApplicationID";
    static String VUNGLE_INTERSTITIAL_PLACEMENT_ID = "VungleInterstitialPlacementID";
    static String VUNGLE_REWARDED_PLACEMENT_ID = "VungleRewardedPlacementID";
    static String VUNGLE_FLEX_PLACEMENT_ID = "VungleFlexViewPlacementID";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        if (!initialized){
            // Observing on the main thread means vungleInicialization, and so VunglePub.init, runs
            // on the Android main thread.
            Observable<Map<String, Object>> initEnableAd = Rx.subscribe("ad_enabled").observeOn(AndroidSchedulers.mainThread());
            Observable<Map<String, Object>> initDisableAd = Rx.subscribe("ad_disabled").observeOn(AndroidSchedulers.mainThread());

            // optString yields an empty string for a missing key, which the emptiness check below
            // treats as no ID.
            vungleApplicationId = keysJson.optString(VUNGLE_APPLICATION_ID);
            vungleInterstitialPlacementID = keysJson.optString(VUNGLE_INTERSTITIAL_PLACEMENT_ID);
            vungleRewardedPlacementID = keysJson.optString(VUNGLE_REWARDED_PLACEMENT_ID);
            vungleFlexPlacementID = keysJson.optString(VUNGLE_FLEX_PLACEMENT_ID);

            if (!Strings.isStringEmptyOrNull(vungleApplicationId)){
                // take(1) with takeUntil(initDisableAd) lets only the first enable event through,
                // and cancels this path if a disable event comes first; the mirror chain below
                // does the same for disable.
                initEnableAd
                        .take(1)
                        .takeUntil(initDisableAd)
                        .subscribe(x -> vungleInicialization(false));
                initDisableAd
                        .take(1)
                        .takeUntil(initEnableAd)
                        .subscribe(x -> vungleInicialization(true));
                // Set only on this branch, so a missing or empty ID lets a later onCreate read the
                // keys again and retry.
                initialized = true;
            } else if (keysJson.has(VUNGLE_APPLICATION_ID)){
                Logger.e(TAG, VUNGLE_APPLICATION_ID + " is empty");
            } else {
                Logger.e(TAG, VUNGLE_APPLICATION_ID + " not found");
            }
        }
    }

    // Rewarded placement is registered even when ads are disabled
    private void vungleInicialization(boolean disableAd){
        // Both lists are filled in step, so the placement IDs and their listeners stay in the same
        // order.
        List<String> placementList = new ArrayList<>();
        List<VungleAdEventListener> vungleListenerList = new ArrayList<>();
        // Example: with all three IDs set and disableAd true, only the rewarded ID reaches init.
        if (!Strings.isStringEmptyOrNull(vungleInterstitialPlacementID) && !disableAd) {
            placementList.add(vungleInterstitialPlacementID);
            vungleListenerList.add(Video.getInstance(vunglePub,vungleInterstitialPlacementID));
        }
        if (!Strings.isStringEmptyOrNull(vungleRewardedPlacementID)) {
            placementList.add(vungleRewardedPlacementID);
            vungleListenerList.add(RewardedVideo.getInstance(vunglePub,vungleRewardedPlacementID));
        }
        if (!Strings.isStringEmptyOrNull(vungleFlexPlacementID) && !disableAd) {
            placementList.add(vungleFlexPlacementID);
            vungleListenerList.add(Flex.getInstance(vunglePub, vungleFlexPlacementID));
        }

        vunglePub.init(activity, vungleApplicationId, placementList.toArray(new String[placementList.size()]), new VungleInitListener() {
            @Override
            public void onSuccess() {
                // Clears listeners left from any earlier registration before this list is
                // attached, so a listener is not added twice.
                vunglePub.clearEventListeners();
                Logger.d(TAG,"Vungle init success");
                for (VungleAdEventListener tempListener:vungleListenerList){
                    Logger.d(TAG,"Add " + tempListener.getClass());
                    vunglePub.addEventListeners(tempListener);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                // Failure is only logged; initialized is already true, so onCreate will not start
                // another init.
                Logger.e(TAG,"Vungle init failed.\n" + throwable.getMessage());
            }
        });
    }

    @Override
    public void onPause() {
        // Forwarded whether or not init ran or succeeded.
        vunglePub.onPause();
    }

    @Override
    public void onResume() {
        vunglePub.onResume();
    }

    @Override
    public void onDestroy() {

    }
}
