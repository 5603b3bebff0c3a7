/*
 * A process-wide singleton that tracks the current Activity and reads a stored "disable ad" flag
 * when it is created. It then publishes "ad_enabled" or "ad_disabled", the events that ad network
 * wrappers such as Vungle wait on. When ads are enabled, it also hooks interstitial and flex
 * startup, plus a "disable_ad" event that stores the flag and announces "ad_disabled". Rewarded
 * startup is hooked in both cases. The remaining methods read project settings and fall back to
 * defaults when a read fails.
 */
package com.ad.wrapper;

import android.app.Activity;

import com.ssd.ssdconfigsparser.ProjectParser;
import com.ssd.utils.Logger;
import com.ssd.utils.SharedPreferenceUtils;

import java.io.IOException;

import org.json.JSONException;

import rx.schedulers.Schedulers;

public class AdInstance {
    private static final String TAG = "SSDLOG-Wrapper-adinstans";

    public static boolean isCrossPromoStandardNeeded = false;
    public static boolean isCrossPromoInterstitialNeeded = false;
    public static boolean isCrossPromoRewardedNeeded = false;
    public static boolean isCrossPromoVideoNeeded = false;

    /**
     * volatile makes the double-checked locking in getInstance see a fully built instance.
     */
    private static volatile AdInstance instance = null;
    /**
     * Static mirror of currentActivity; the resume subscription updates both together.
     */
    public static Activity getActivity;
    public Activity currentActivity;
    private boolean isAdDisabled;

    static final String AD_PREFERENCE = "amad_storage";
    static final String DISABLE_AD_KEY = "disable_ad";

    /**
     * The activity matters only on the first call; later calls return the existing instance and
     * ignore it.
     */
    public static AdInstance getInstance(Activity activity) {
        if (instance == null) {
            synchronized (AdInstance.class) {
                if (instance == null) {
                    try {
                        instance = new AdInstance(activity);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
        return instance;
    }

    AdInstance(Activity activity) {
        this.currentActivity = activity;
        getActivity = activity;
        Rx.subscribeToLifecycle("activity_on_resume").subscribe(a -> currentActivity = getActivity = a);

        // Read once at construction; a later "disable_ad" stores the new value but does not change
        // this field.
        this.isAdDisabled = SharedPreferenceUtils.getBoolean(activity, AD_PREFERENCE, DISABLE_AD_KEY);

        if (isAdDisabled) {
            Rx.publish("ad_disabled", "AdInstance");
            Logger.i(TAG, "Ads disabled");
        } else {
            Rx.publish("ad_enabled", "AdInstance");
            Logger.i(TAG, "Ads not disabled");
            // Interstitial and flex hooks exist only when ads were enabled at construction.
            Rx.subscribe("interstitial_init").subscribe(x -> Interstitial.getInstance(this).start());
            Rx.subscribe("flex_init").subscribe(x -> FlexAd.getInstance(this, activity).start());
            // The flag is written on the IO scheduler before "ad_disabled" is published, so it is
            // already stored when listeners react.
            Rx.subscribeVoid("disable_ad")
                    .observeOn(Schedulers.io())
                    .doOnNext(x -> SharedPreferenceUtils.putBoolean(this.currentActivity, AD_PREFERENCE, DISABLE_AD_KEY, true))
                    .subscribe(x -> Rx.publish("ad_disabled", "AdInstance"));
        }
        // Subscribed outside the if, so rewarded ads can start whether ads are enabled or
        // disabled.
        Rx.subscribe("rewarded_init").subscribe(x -> RewardedVideo.getInstance(this, activity).start());
    }

    /**
     * Returns false if the project config cannot be read or parsed.
     */
    public boolean isDisableAutoInterstitial() {
        boolean disableAutoInterstitial = false;
        try {
            disableAutoInterstitial = ProjectParser.getInstance(this.currentActivity).getDisableAutoInterstitial();
        } catch (IOException | JSONException e) {
            Logger.e(TAG, e);
        }
        return disableAutoInterstitial;
    }

    public boolean enableCross() {
        boolean isCross = false;
        try {
            isCross = ProjectParser.getInstance(this.currentActivity).getCrossAd();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return isCross;
    }

    /**
     * Falls back to "bottom" on a read error, and horizontalBannerPosition falls back to "center".
     */
    public String verticalBannerPosition(){
        String vPos = "bottom";
        try {
            vPos = ProjectParser.getInstance(this.currentActivity).getVerticalBannerPosition();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return vPos;
    }

    public String horizontalBannerPosition(){
        String hPos = "center";
        try {
            hPos = ProjectParser.getInstance(this.currentActivity).getHorizontalBannerPosition();
        } catch (IOException | JSONException e) {
            e.printStackTrace();
        }
        return hPos;
    }

}
