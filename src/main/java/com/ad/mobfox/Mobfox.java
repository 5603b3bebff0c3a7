/*
 * Drives a MobFox banner from events on the Rx bus. When the keys JSON carries an inventory hash,
 * onCreate subscribes to enable, disable, load and activity lifecycle events, and each stream ends
 * on activity destroy or a disable_ad event. An enable event builds the banner through initBanner
 * and publishes its view as banner_get. A load event then asks that banner to load, and the
 * BannerListener callbacks report loaded, clicked and failed outcomes back onto the bus. The
 * banner field is the shared state: disableAd clears it, and loads then report failure until the
 * next enable builds a new one.
 */
package com.ad.mobfox;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;
import com.mobfox.sdk.bannerads.Banner;
import com.mobfox.sdk.bannerads.BannerListener;
import com.ssd.events.SdkListener;
import com.ssd.utils.Dips;
import com.ssd.utils.Logger;

import rx.Observable;

public class Mobfox extends Wrapper implements BannerListener {

    public static final String SDK = "Mobfox";
    private static final String TAG = "SSDLOG-" + SDK;

    private static final int LARGE_WIDTH = 728;
    private static final int LARGE_HEIGHT = 90;

    private static final int SMALL_WIDTH = 320;
    private static final int SMALL_HEIGHT = 50;

    /**
     * Static, so the last chosen size is shared by every Mobfox instance; only initBanner sets it.
     */
    private static int width;
    private static int height;

    private SdkListener sdkListener;
    private Banner banner;

    private static final String MOB_FOX_INVENTORY_HASH = "MobFoxInventoryHash";
    /**
     * Stays empty unless onCreate finds the key, and without the key onCreate makes no
     * subscriptions at all.
     */
    private String mobfoxInventoryHash = "";

    private RelativeLayout.LayoutParams bannerParams;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        if (keysJson.has(MOB_FOX_INVENTORY_HASH)) {

            Logger.i(TAG, MOB_FOX_INVENTORY_HASH + ": " + keysJson.optString(MOB_FOX_INVENTORY_HASH));
            mobfoxInventoryHash = keysJson.optString(MOB_FOX_INVENTORY_HASH);

            Logger.i(TAG, "Banner size: " + width + "x" + height);
            // share() lets the many takeUntil operators below use one destroy subscription instead
            // of one each.
            Observable<Activity> onDestroy = Rx.subscribeToLifecycle(activity, "activity_on_destroy").share();
            Observable<Activity> onResume = Rx.subscribeToLifecycle(activity, "activity_on_resume");
            Observable<Activity> onPause = Rx.subscribeToLifecycle(activity, "activity_on_pause");
            Observable<Void> disableAd = Rx.subscribeVoid("disable_ad");

            // The event's value entry must be a Boolean: true picks the standard small banner and
            // false the large one.
            Rx.subscribe("banner_enable")
                    .takeUntil(onDestroy)
                    .takeUntil(disableAd)
                    .map(o -> o.get("value"))
                    .cast(Boolean.class)
                    .subscribe(o -> enableAd(o));

            Rx.subscribe("banner_disable")
                    .takeUntil(onDestroy)
                    .takeUntil(disableAd)
                    .subscribe(o -> disableAd());

            Rx.subscribe("banner_load")
                    .takeUntil(onDestroy)
                    .takeUntil(disableAd)
                    .subscribe(o -> {
                        Activity activity = (Activity) o.get("Activity");
                        loadBanner(activity);
                    });

            onPause
                    .takeUntil(onDestroy)
                    .takeUntil(disableAd)
                    .subscribe(o -> {
                        if (banner != null) {
                            banner.onPause();
                        }
                    });

            // Resume the banner on show requests arriving between resume and the next pause
            onResume.switchMap(o -> Rx.subscribeVoid("show_banner").takeUntil(onPause))
                    .takeUntil(onDestroy)
                    .takeUntil(disableAd)
                    .subscribe(o -> {
                        if (banner != null) {
                            banner.onResume();
                        }
                    });

            // disable_ad both ends the other streams and clears the banner, and this subscription
            // itself stops on destroy.
            disableAd.takeUntil(onDestroy).subscribe(o -> disableAd());
        }
    }

    private View initBanner(boolean isStandardBanner) {
        // Only the first call after creation or after disableAd picks a size; later calls return
        // the existing banner whatever the flag says.
        if (banner == null) {

            // For example, a standard request gives 320x50 dips and any other gives 728x90, and
            // both are converted to pixels for the layout below.
            width = SMALL_WIDTH;
            height = SMALL_HEIGHT;

            if (!isStandardBanner) {
                width = LARGE_WIDTH;
                height = LARGE_HEIGHT;
            }

            // Create the banner layout parameters
            bannerParams = new RelativeLayout.LayoutParams(Dips.dipsToIntPixels(width, activity),
                    Dips.dipsToIntPixels(height, activity));

            Logger.i(TAG, "Banner init: " + width + "x" + height);

            // Initialize the MobFox Banner
            banner = new Banner(activity);
            banner.setInventoryHash(mobfoxInventoryHash);
            banner.setLayoutParams(bannerParams);
            banner.setListener(this);
        }

        return banner;
    }

    public void loadBanner(Activity activity) {
        // Without a prior enable event the banner is null, so a failure event is published instead
        // of loading.
        if (banner != null) {
            banner.load();
        } else {
            Rx.publish("banner_failed", SDK, "value", "banner no init");
        }
    }

    @Override
    public void onBannerError(View view, Exception e) {
        Rx.publish("banner_failed", SDK, "value", e.getMessage());
    }

    @Override
    public void onBannerLoaded(View view) {
        Rx.publish(events, "banner_loaded", SDK, "value", view);
    }

    @Override
    public void onBannerClosed(View view) {

    }

    @Override
    public void onBannerFinished() {
        Logger.d(TAG, "Banner finished");

    }

    @Override
    public void onBannerClicked(View view) {
        Rx.publish(events, "banner_clicked", SDK);
    }

    @Override
    public void onNoFill(View view) {
        // A no-fill is reported on the same failure event as errors, with no_fill as its value.
        Rx.publish(events, "banner_failed", SDK, "value", "no_fill");

    }

    public void disableAd() {
        // Only drops the reference, so the next enable event builds a fresh Banner.
        banner = null;
    }

    public void enableAd(boolean standardBanner) {
        View view = initBanner(standardBanner);
        Rx.publish("banner_get", TAG, "value", view);
    }
}
