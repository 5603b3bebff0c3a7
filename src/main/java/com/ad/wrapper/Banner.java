/*
 * Manages one app-wide ad banner through static state and Rx event streams. When an activity is
 * created it sizes the banner and builds a Substrate container, added to the activity or wrapped
 * in a PopupWindow when the unity flag is set. Each show_banner request then flows to a loaded
 * banner view, which is laid out with a clickable cross image and followed by banner_shown and a
 * scheduled refresh. makeUp must run before any layout step, because the later steps read
 * substrate, hPosition, vPosition and bannerCross. Every stream stops once bannerAdDisabled fires,
 * which tears the container down and publishes zero dimensions.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.Pair;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ssd.events.Event;
import com.ssd.utils.AssetsUtils;
import com.ssd.utils.Dips;
import com.ssd.utils.Logger;
import com.ssd.utils.Substrate;
import com.ssd.utils.Views;
import com.ssd.utils.info.DeviceInfo;

import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.SerializedSubject;

/**
 * Takes care of banner
 */
public class Banner {

    // Events
    public static final String BANNER_LOAD = "banner_load";
    public static final String BANNER_GET = "banner_get";
    public static final String SET_PARENT_VIEW = "set_parent_view";
    public static final String BANNER_ENABLE = "banner_enable";
    public static final String BANNER_DISABLE = "banner_disable";
    public static final String BANNER_RELOAD = "banner_reload";

    private static final String TAG = "Banner";
    /**
     * Delay in ms between a banner being shown and the next scheduled show_banner, until
     * set_banner_refresh_rate replaces it.
     */
    private static final int DEFAULT_REFRESH_RATE = 15000;
    /**
     * Used three ways: how long to wait for the ad SDK config, the delay before the first promo
     * fallback, and, doubled to 10000 ms, the startup deadline in init.
     */
    private static final int TIMEOUT = 5000;
    /**
     * Delay in ms before retrying show_banner after a failure when no promo banner is available.
     */
    private static final int ERROR_TIMEOUT = 15000;
    /**
     * Fallback for CROSS_POSITION when am_project.txt is missing, unreadable or lacks the key.
     */
    private static final boolean REGLAMENT_DEFAULT_CROSS_POSITION = true;

    private static AdInstance adInstance;

    private static int bannerWidthPixel = 0;
    private static int bannerHeightPixel = 0;
    private static int refreshRate = DEFAULT_REFRESH_RATE;

    /**
     * True puts the cross in a wrapper one cross wider than the banner and half a cross taller;
     * false lays it out in a wrapper exactly as tall as the banner and may hide it (see
     * setImgParams).
     */
    private static boolean CROSS_POSITION = REGLAMENT_DEFAULT_CROSS_POSITION;

    private static Substrate.HPosition hPosition;
    private static Substrate.VPosition vPosition;

    private static Substrate substrate;

    private static PopupWindow popupWindow;

    private static RelativeLayout imageViewRL;

    private static ImageView bannerCross;

    private static Configuration currentConfiguration;

    /**
     * Turns true on the first banner_get; this ends the promo fallback that show_banner triggers
     * in init.
     */
    private static BehaviorSubject<Boolean> hasBannerSdk = BehaviorSubject.create(false);
    /**
     * Starts as null, so consumers that need a real view skip this first value.
     */
    private static BehaviorSubject<View> bannerView = BehaviorSubject.create((View) null);

    /**
     * Assumed true until app_json reports its project_type; true routes the banner through the
     * PopupWindow.
     */
    private static BehaviorSubject<Boolean> unity = BehaviorSubject.create(true);
    private static BehaviorSubject<JSONObject> adSdkConfigJson = BehaviorSubject.create((JSONObject) null);
    /**
     * True for the 320x50 dp size, false once a tablet is given the 728x90 dp size in the onCreate
     * sizing step.
     */
    private static BehaviorSubject<Boolean> standardBanner = BehaviorSubject.create(true);

    private static Observable<Void> bannerAdDisabled;

    private static Observable<Activity> onCreate;
    private static Observable<Activity> onResume;
    private static Observable<Activity> onAttachedToWindow;
    private static Observable<Activity> onPause;
    private static Observable<Activity> onDestroy;

    private static Observable<Void> bannerShown;
    private static Observable<Void> showBanner;
    private static Observable<View> bannerLoaded;
    private static Observable<View> promoBannerLoaded;
    private static Observable<View> bannerGet;
    private static Observable<Map> setParentView;
    private static Observable<Boolean> bannerVisible;
    /**
     * Starts true; subscribers that only want changes skip this seeded value.
     */
    private static BehaviorSubject<Boolean> bannerVisibleState = BehaviorSubject.create(true);
    /**
     * Latches to true on the first promo_banner_available and is never reset.
     */
    private static BehaviorSubject<Boolean> promoAvailable = BehaviorSubject.create(false);

    private static Observable<Map<String, Object>> bannerInit;
    private static Observable<Boolean> promoBannerInit;

    static {
        // Only the first app_json counts; an empty or missing project_type yields false.
        Rx.subscribe("app_json", JSONObject.class)
                .take(1)
                .map(appJson -> appJson.optString("project_type"))
                .map(projectType -> projectType.equals("unity"))
                .subscribe(isUnity -> unity.onNext(isUnity));

        // If no config arrives within 5000 ms the stream errors, adSdkConfigJson stays null, and
        // the included/excluded class lookups find nothing.
        Rx.subscribe("ad_sdk_config_json", JSONObject.class)
                .take(1)
                .timeout(TIMEOUT, TimeUnit.MILLISECONDS)
                .subscribe(adSdkConfig -> adSdkConfigJson.onNext(adSdkConfig),
                        e -> Logger.w("Rx", TAG + ": ad_sdk_config.txt not found"));

        Rx.subscribe("on_configuration_changed", Configuration.class)
                .subscribe(config -> {
                    // Rebuilds the cross layout for the new configuration, but only after both the
                    // cross wrapper and a banner view exist, since setImgParams reads both.
                    if (imageViewRL != null && bannerView.getValue() != null) enableCross(adInstance.currentActivity);
                });

        // Fires on the first ad_disabled or on any substrate_remove; each takeUntil below
        // completes on its first emission.
        bannerAdDisabled = Observable.merge(Rx.subscribeVoid("ad_disabled").take(1).share(),
                Rx.subscribeVoid("substrate_remove"));

        // share lets the many subscriptions in init use one upstream subscription per lifecycle
        // event.
        onCreate = Rx.subscribeToLifecycle("activity_on_create").takeUntil(bannerAdDisabled).share();
        onResume = Rx.subscribeToLifecycle("activity_on_resume").takeUntil(bannerAdDisabled).share();
        onAttachedToWindow = Rx.subscribeToLifecycle("activity_on_attached_to_window").takeUntil(bannerAdDisabled).share();
        onPause = Rx.subscribeToLifecycle("activity_on_pause").takeUntil(bannerAdDisabled).share();
        onDestroy = Rx.subscribeToLifecycle("activity_on_destroy").takeUntil(bannerAdDisabled);

        bannerShown = Rx.subscribeVoid("banner_shown").takeUntil(bannerAdDisabled).share();
        showBanner = Rx.subscribeVoid("show_banner").takeUntil(bannerAdDisabled).share();
        bannerLoaded = Rx.subscribe("banner_loaded", View.class).takeUntil(bannerAdDisabled).share();
        promoBannerLoaded = Rx.subscribe("promo_banner_loaded", View.class).takeUntil(bannerAdDisabled).share();
        bannerGet = Rx.subscribe(BANNER_GET, View.class).takeUntil(bannerAdDisabled);
        setParentView = Rx.subscribe(SET_PARENT_VIEW, Map.class).takeUntil(bannerAdDisabled);
        bannerVisible = Rx.subscribe("banner_visible", Boolean.class).takeUntil(bannerAdDisabled);

        bannerInit = Rx.subscribe("banner_init").takeUntil(bannerAdDisabled);
        promoBannerInit = Rx.subscribe("promo_banner_init", Boolean.class).takeUntil(bannerAdDisabled);
    }

    /**
     * Re-runs the cross layout and re-adds its wrapper at the banner's position; nothing happens
     * when the AdInstance disables the cross.
     */
    private static void enableCross(Context context) {
        if (adInstance.enableCross()) {
            Views.removeFromParent(imageViewRL);
            setImgParams(context);
            substrate.addView(imageViewRL, hPosition, vPosition);
        }
    }

    /**
     * Sizes the square cross from the banner height and builds a fresh wrapper around it. Requires
     * bannerView to hold a view with RelativeLayout.LayoutParams and both positions to be set.
     */
    private static void setImgParams(Context context) {
        int biggestWidth;

        RelativeLayout.LayoutParams screen = (RelativeLayout.LayoutParams) bannerView.getValue().getLayoutParams();

        final String verticalBannerPosition = vPosition.toString();
        final String horizontalBannerPosition = hPosition.toString();

        // The cross side is 3/7 of the banner height; for example a 150 px banner gives 150 * 3 /
        // 7 = 64 px.
        RelativeLayout.LayoutParams imgParams =
                new RelativeLayout.LayoutParams(screen.height * 3 / 7, screen.height * 3 / 7);

        // The cross goes on the side opposite the banner's vertical edge (bottom for a top banner,
        // top otherwise) and beside it horizontally; a centered banner reserves two cross widths,
        // others one, e.g. 960 + 64 * 2 = 1088.
        if (verticalBannerPosition.equals("top") && horizontalBannerPosition.equals("center")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            biggestWidth = screen.width + imgParams.width * 2;
        } else if (verticalBannerPosition.equals("bottom") && horizontalBannerPosition.equals("center")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            biggestWidth = screen.width + imgParams.width * 2;
        } else if (verticalBannerPosition.equals("center") && horizontalBannerPosition.equals("center")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            biggestWidth = screen.width + imgParams.width * 2;
        } else if (verticalBannerPosition.equals("top") && horizontalBannerPosition.equals("left")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            biggestWidth = screen.width + imgParams.width;
        } else if (verticalBannerPosition.equals("bottom") && horizontalBannerPosition.equals("left")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            biggestWidth = screen.width + imgParams.width;
        } else if (verticalBannerPosition.equals("center") && horizontalBannerPosition.equals("left")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            biggestWidth = screen.width + imgParams.width;
        } else if (verticalBannerPosition.equals("top") && horizontalBannerPosition.equals("right")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            biggestWidth = screen.width + imgParams.width;
        } else if (verticalBannerPosition.equals("bottom") && horizontalBannerPosition.equals("right")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            biggestWidth = screen.width + imgParams.width;
        } else if (verticalBannerPosition.equals("center") && horizontalBannerPosition.equals("right")) {
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            imgParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            biggestWidth = screen.width + imgParams.width;
        } else {
            // Unmatched positions add no alignment rules and reserve a single cross width.
            biggestWidth = screen.width + imgParams.width;
        }

        bannerCross.setLayoutParams(imgParams);

        // Detaches the cross from the old wrapper so it can be added to the new one below.
        if (imageViewRL != null) imageViewRL.removeView(bannerCross);
        imageViewRL = new RelativeLayout(context);

        RelativeLayout.LayoutParams krLParams;

        int visibility = View.VISIBLE;

        if (CROSS_POSITION) {
            // Keeps MATCH_PARENT as is, because adding to that negative constant would give a
            // meaningless width; height grows by half a cross, e.g. 150 + 64 / 2 = 182.
            if (screen.width != RelativeLayout.LayoutParams.MATCH_PARENT) {
                krLParams = new RelativeLayout.LayoutParams(screen.width + imgParams.width,
                        screen.height + imgParams.height / 2);
            } else {
                krLParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        screen.height + imgParams.height / 2);
            }
        } else {
            krLParams = new RelativeLayout.LayoutParams(biggestWidth, screen.height);

            // Hides the cross when banner plus cross would not fit the screen, e.g. 1088 px on a
            // 1080 px wide screen.
            if (biggestWidth >= DeviceInfo.getScreenWidth(context)) {
                visibility = View.INVISIBLE;
            }
        }

        bannerCross.setVisibility(visibility);

        imageViewRL.setLayoutParams(krLParams);
        imageViewRL.addView(bannerCross);
    }

    /**
     * Maps vPosition to a Gravity flag for the popup; anything other than TOP or CENTER gives
     * BOTTOM.
     */
    private static int gravityVertical() {
        int position;

        switch (vPosition) {
            case TOP:
                position = Gravity.TOP;
                break;
            case CENTER:
                position = Gravity.CENTER;
                break;
            default:
                position = Gravity.BOTTOM;
                break;
        }

        return position;
    }

    /**
     * Maps hPosition to a Gravity flag, combined with gravityVertical when the popup is placed.
     */
    private static int gravityHorizontal() {
        int position;

        switch (hPosition) {
            case RIGHT:
                position = Gravity.RIGHT;
                break;
            case LEFT:
                position = Gravity.LEFT;
                break;
            case CENTER:
                position = Gravity.CENTER;
                break;
            default:
                position = Gravity.BOTTOM;
                break;
        }

        return position;
    }

    /**
     * Wires every banner stream; the events subject is used only for the startup deadline below.
     */
    static void init(SerializedSubject<Map<String, Object>, Map<String, Object>> events) {
        // If neither banner_init, banner_get nor a true promo_banner_init arrives within 10000 ms,
        // publishing substrate_remove triggers bannerAdDisabled and the full teardown.
        Observable.timer(TIMEOUT * 2, TimeUnit.MILLISECONDS)
                .takeUntil(Observable.merge(bannerInit, bannerGet, promoBannerInit.filter(x -> x)).take(1))
                .subscribe(x -> Rx.publish(events, "substrate_remove", TAG));

        Rx.subscribeVoid("promo_banner_available").take(1).takeUntil(bannerAdDisabled)
                .subscribe(i -> promoAvailable.onNext(true));

        // Only the first banner_get marks the SDK as present; its view is attached only when it
        // has no parent yet.
        bannerGet.take(1)
                .subscribe(view -> {
                    hasBannerSdk.onNext(true);
                    if (view.getParent() == null) setView(view);
                });

        // The map must carry the view under "banner" and the activity under "activity"; after
        // attaching, a reload is requested for that activity.
        setParentView.subscribe(map -> {
            final View v = (View) map.get("banner");
            if (v.getParent() == null) setView(v);
            Rx.publish(BANNER_RELOAD, TAG, "Activity", (Activity) map.get("activity"));
        });

        // Skipping the seeded true means only real visibility changes publish BANNER_ENABLE or
        // BANNER_DISABLE, each carrying the current standardBanner flag.
        bannerVisibleState.skip(1).takeUntil(bannerAdDisabled)
                .map(visible -> visible ? BANNER_ENABLE : BANNER_DISABLE)
                .subscribe(eventId -> Rx.publish(eventId, TAG, "value", standardBanner.getValue()));

        // Reads the project file once, on the io scheduler, so CROSS_POSITION keeps its default
        // until that read completes.
        onCreate.take(1)
                .concatMap(Banner::getDefaultCrossPositionFromAmProject)
                .doOnNext(d -> Logger.i(TAG, "default cross position: " + d))
                .subscribe(c -> CROSS_POSITION = c);

        // distinctUntilChanged drops repeated values; completion is forwarded so the state subject
        // ends along with banner_visible.
        bannerVisible.distinctUntilChanged()
                .subscribe(visible -> bannerVisibleState.onNext(visible),
                        throwable -> {}, () -> bannerVisibleState.onCompleted());

        // Disable and load requests hide the banner and shown events reveal it, but only after
        // bannerView has held a real view.
        Observable.merge(Observable.merge(Rx.subscribeVoid(BANNER_DISABLE), Rx.subscribeVoid(BANNER_LOAD))
                .map(v -> View.INVISIBLE), bannerShown.map(v -> View.VISIBLE))
                .takeUntil(bannerAdDisabled)
                .skipUntil(bannerView.skip(1))
                .subscribe(v -> {
                    // A cross already INVISIBLE, such as one hidden for lack of width, stays
                    // INVISIBLE here; only setImgParams can make it visible again.
                    bannerCross.setVisibility(bannerCross.getVisibility() != View.INVISIBLE ? v : View.INVISIBLE);
                    bannerView.getValue().setVisibility(v);
                });

        // The first show_banner is delayed 5000 ms and later ones pass at once; each asks for a
        // promo banner until banner_get reports an SDK banner.
        showBanner
                .delay(TIMEOUT, TimeUnit.MILLISECONDS).take(1)
                .concatWith(showBanner)
                .takeUntil(hasBannerSdk.filter(has -> has))
                .subscribe(i -> Rx.publish("show_promo_banner", TAG + "@HasNotBannerSDK"));

        // Failures are ignored while the banner is hidden. The reason is reformatted into the
        // sender tag, e.g. "no_fill" becomes "Banner@NoFill". With a promo available it shows the
        // promo at once; otherwise it retries show_banner after 15000 ms.
        Rx.subscribeOnComputation("banner_failed", String.class)
                .takeUntil(bannerAdDisabled)
                .filter(x -> bannerVisibleState.getValue())
                .concatMap(Banner::formatEventSender)
                .groupBy(i -> promoAvailable.getValue())
                .switchMap(group -> group.getKey() ?
                        group.map(s -> Pair.create("show_promo_banner", TAG + "@" + s)) :
                        group.delay(ERROR_TIMEOUT, TimeUnit.MILLISECONDS)
                                .map(s -> Pair.create("show_banner", TAG + "@" + s)))
                .subscribe(pair -> Rx.publish(pair.first, pair.second));

        // For each show_banner this waits for the first loaded banner or promo banner; switchMap
        // drops a wait still pending when a newer show_banner arrives.
        Observable<View> views =
                showBanner.switchMap(i -> Observable.merge(bannerLoaded, promoBannerLoaded).take(1))
                        .filter(i -> bannerVisibleState.getValue())
                        .share();

        // Stores the new view and pairs it with the latest resumed activity, so nothing happens
        // before the first resume. It then rebuilds the container with the view and cross and
        // publishes the banner size in dp.
        Observable<Activity> newView = views.doOnNext(view -> bannerView.onNext(view))
                .withLatestFrom(onResume, (i, context) -> context)
                .doOnNext(context -> {
                    // Clears the old banner and cross wrapper before the new view is attached.
                    substrate.removeAllViews();

                    setView(bannerView.getValue());

                    enableCross(context);

                    RelativeLayout.LayoutParams bannerParams =
                            (RelativeLayout.LayoutParams) bannerView.getValue().getLayoutParams();

                    Rx.publish("banner_height", TAG, "value",
                            Dips.pixelsToIntDips(bannerParams.height, context));
                    Rx.publish("banner_width", TAG, "value",
                            Dips.pixelsToIntDips(bannerParams.width, context));
                });

        // This is the only subscription to newView, so it drives the layout work above;
        // banner_shown is published only once newView has emitted.
        views.withLatestFrom(newView, (i, i2) -> null)
                .subscribe(i -> Rx.publish("banner_shown", TAG));

        // The value must be an Integer; it is read when each banner is shown, so a change applies
        // from the next scheduled refresh.
        Rx.subscribe("set_banner_refresh_rate")
                .takeUntil(bannerAdDisabled)
                .map(m -> m.get("value"))
                .cast(Integer.class)
                .subscribe(r -> refreshRate = r);

        // Each shown banner starts a refreshRate timer; a pause or a newer banner_shown cancels
        // it, and it only requests a new banner if the banner is visible then.
        bannerShown
                .switchMap(v -> Observable.timer(refreshRate, TimeUnit.MILLISECONDS).takeUntil(onPause))
                .filter(x -> bannerVisibleState.getValue())
                .subscribe(v -> Rx.publish("show_banner", TAG + "@Scheduled"));

        // Every show_banner also asks the SDK to load a banner for the latest resumed activity.
        showBanner.withLatestFrom(onResume, (i, context) -> context)
                .subscribe(context -> Rx.publish(BANNER_LOAD, TAG, "Activity", context));

        // Tablets get the 728x90 banner unless it doesn't fit, phones always get 320x50
        onCreate
                .subscribe(activity -> {
                    // Sizes are converted to pixels for the current density; e.g. at density 2.0,
                    // 728 dp is 1456 px, so a 1200 px wide tablet screen falls back to 320x50 dp,
                    // i.e. 640x100 px.
                    bannerWidthPixel = Dips.dipsToIntPixels(728.0F, activity);
                    bannerHeightPixel = Dips.dipsToIntPixels(90.0F, activity);
                    if (DeviceInfo.isTablet(activity)) {
                        boolean overWidth = DeviceInfo.getScreenWidth(activity) < bannerWidthPixel;
                        boolean landscape = DeviceInfo.getOrientation(activity) == Configuration.ORIENTATION_LANDSCAPE;
                        boolean excludeSize = DeviceInfo.getScreenWidth(activity) == 1280;
                        if (excludeSize && bannerWidthPixel == 969 && landscape || overWidth) {
                            bannerWidthPixel = Dips.dipsToIntPixels(320.0F, activity);
                            bannerHeightPixel = Dips.dipsToIntPixels(50.0F, activity);
                        } else {
                            standardBanner.onNext(false);
                        }
                    } else {
                        bannerWidthPixel = Dips.dipsToIntPixels(320.0F, activity);
                        bannerHeightPixel = Dips.dipsToIntPixels(50.0F, activity);
                    }
                    // Announces the chosen size and the current visibility for each created
                    // activity.
                    Rx.publish(BANNER_ENABLE, TAG + "@OnCreate", "value", standardBanner.getValue());
                    Rx.publish("banner_visible", TAG + "@OnCreate", "value", bannerVisibleState.getValue());
                });
        // Rebuilds the container on every activity creation, once the unity flag is known, and
        // again whenever that flag changes.
        Observable.combineLatest(unity.distinctUntilChanged(), onCreate, (u, a) -> a).subscribe(Banner::makeUp, Throwable::printStackTrace);

        // Teardown: dismisses the popup, empties and detaches the container, reports zero size,
        // and completes bannerView and hasBannerSdk so streams waiting on them end.
        bannerAdDisabled
                .subscribe(x -> {
                    if (popupWindow != null && popupWindow.isShowing()) popupWindow.dismiss();
                    if (substrate != null) {
                        substrate.removeAllViews();
                        substrate.destroyDrawingCache();
                        Views.removeFromParent(substrate);
                    }
                    Rx.publish("banner_height", TAG, "value", 0);
                    Rx.publish("banner_width", TAG, "value", 0);
                    bannerView.onNext(null);
                    bannerView.onCompleted();
                    hasBannerSdk.onCompleted();
                    Rx.publish(BANNER_DISABLE, TAG);
                });

        // Requests a banner load for each created activity, also re-firing when the unity flag
        // emits.
        Observable.combineLatest(unity, onCreate, (u, a) -> a)
                .subscribe(context -> Rx.publish(BANNER_LOAD, TAG, "Activity", context),
                        throwable -> {});

        // Three triggers re-show the banner: the window being attached, the same activity resuming
        // after a pause, and visibility turning back on. A resumed activity that is not the
        // container's context also requests a load first; resumes wait 500 ms and continue on the
        // main thread.
        Observable.merge(
                onAttachedToWindow.map(activity -> Pair.create(activity, "OnAttached")),
                onPause.flatMap(activity ->
                        onResume.takeUntil(onDestroy.filter(ad -> ad == activity))
                                .filter(ar -> ar == activity)
                                .groupBy(ar -> ar == substrate.getContext())
                                .concatMap(observable -> !observable.getKey() ?
                                        observable.doOnNext(a -> Rx.publish(BANNER_LOAD, TAG, "Activity", a)) :
                                        observable)
                                .take(1)
                                .delay(500L, TimeUnit.MILLISECONDS)
                                .observeOn(AndroidSchedulers.mainThread())
                                .map(a -> Pair.create(a, "Pause|Resume"))),
                bannerVisibleState.skip(1)
                        .filter(visible -> visible)
                        .withLatestFrom(onResume, (i, context) -> context)
                        .map(activity -> Pair.create(activity, "Visible")))
                .filter(x -> bannerVisibleState.getValue())
                .doOnNext(pair -> {
                    // In unity mode the popup, created by makeUp, is shown over the activity's
                    // root view with the banner's gravity and the window's flags copied to the
                    // content view.
                    if (unity.getValue() && !popupWindow.isShowing()) {
                        popupWindow.getContentView().setSystemUiVisibility(
                                pair.first.getWindow().getAttributes().flags);
                        popupWindow.showAtLocation(pair.first.getWindow().getDecorView().getRootView(),
                                gravityHorizontal() | gravityVertical(), 0, 0);
                    }
                })
                .concatMap(pair ->
                        parseAdSdkConfig("excluded_classes", pair.first)
                                .isEmpty()
                                .concatMap(isEmpty -> isEmpty ? Observable.just(pair) :
                                        Observable.<Pair<Activity, String>>empty().doOnCompleted(() ->
                                                Rx.publish("banner_visible", TAG + "@ExcludedClass", "value", false))))
                .subscribe(pair -> Rx.publish("show_banner", TAG + "@" + pair.second), throwable -> {});

        // While the unity flag holds, the popup is dismissed on every pause or when visibility
        // turns off; the stream stops once the flag turns false.
        onPause.map(activity -> (Object) null)
                .mergeWith(bannerVisibleState.filter(v -> !v))
                .takeUntil(unity.filter(isUnity -> !isUnity))
                .filter(x -> popupWindow.isShowing())
                .subscribe(a -> popupWindow.dismiss(), throwable -> {});
    }

    /**
     * Emits each entry of the named config array whose "name" equals the activity's class name; a
     * missing config, missing array or any error gives an empty stream.
     */
    private static Observable<JSONObject> parseAdSdkConfig(String arrayName, Activity activity) {
        return Observable.just(adSdkConfigJson.getValue())
                .filter(jo -> jo != null)
                .map(jo -> jo.optJSONArray(arrayName))
                .filter(ja -> ja != null)
                .flatMap(ja -> Observable.range(0, ja.length()).map(ja::optJSONObject))
                .filter(jo -> jo.optString("name") != null &&
                        jo.optString("name").equals(activity.getClass().getName()))
                .onErrorResumeNext(Observable.empty());
    }

    /**
     * An included_classes entry with a banner_position supplies x and y; otherwise the
     * AdInstance's default positions are used.
     */
    private static Observable<Pair<Substrate.HPosition, Substrate.VPosition>>
            getBannerPosition(Activity activity) {
        return parseAdSdkConfig("included_classes", activity)
                .map(jo -> jo.optJSONObject("banner_position"))
                .filter(jo -> jo != null)
                .concatMap(jo -> Observable.zip(
                        Observable.just(jo.optString("x"))
                                .filter(x -> x != null).map(Substrate.HPosition::detectPosition),
                        Observable.just(jo.optString("y"))
                                .filter(y -> y != null).map(Substrate.VPosition::detectPosition),
                        Pair::create))
                .defaultIfEmpty(Pair.create(
                        Substrate.HPosition.detectPosition(AdInstance.getInstance(activity).horizontalBannerPosition()),
                        Substrate.VPosition.detectPosition(AdInstance.getInstance(activity).verticalBannerPosition())));
    }

    /**
     * Runs synchronously up to the positions: the config lookup has no scheduler, so hPosition and
     * vPosition are set before the container is built.
     */
    static void makeUp(Activity context) {
        adInstance = AdInstance.getInstance(context);

        getBannerPosition(context)
                .subscribe(pair -> {
                    hPosition = pair.first;
                    vPosition = pair.second;
                });

        substrate = new Substrate(context);

        Views.removeFromParent(substrate);

        Rx.publish("banner_height", TAG, "value", Dips.pixelsToIntDips(bannerHeightPixel, context));
        Rx.publish("banner_width", TAG, "value", Dips.pixelsToIntDips(bannerWidthPixel, context));

        if (unity.getValue()) {
            // The popup grows by the cross size in dp, 50 * 3 / 7 = 21 or 90 * 3 / 7 = 38; e.g. a
            // 640x100 px banner at density 2.0 gets a 682x142 px popup.
            int krSize = (standardBanner.getValue() ? 50 : 90) * 3 / 7;
            int widthWorkaround = bannerWidthPixel + Dips.dipsToIntPixels(krSize, context);
            int heightWorkaround = bannerHeightPixel + Dips.dipsToIntPixels(krSize, context);
            popupWindow = new PopupWindow(widthWorkaround, heightWorkaround);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setContentView(substrate);
        } else {
            // Without the unity flag the container is added straight to the activity's content.
            context.addContentView(substrate, substrate.generateDefaultLayoutParams());
        }

        bannerCross = new ImageView(context);
        bannerCross.setImageDrawable(loadDrawableFromAssets(context, "cross.png"));
        bannerCross.setContentDescription("Remove ads");
        // Clicking the cross publishes cross_clicked and opens the in-app purchase screen through
        // Event.
        bannerCross.setOnClickListener(v -> {
            Logger.i(TAG, "Cross clicked");
            Rx.publish("cross_clicked", TAG);
            Event.showInnerInApp();
        });
    }

    /**
     * Returns null if the asset is missing or cannot be decoded; the stream is closed in every
     * case.
     */
    private static Drawable loadDrawableFromAssets(Context context, String path) {
        InputStream inputStream = null;
        Drawable drawable = null;
        try {
            inputStream = context.getAssets().open(path);
            drawable = Drawable.createFromStream(inputStream, null);
        } catch (Exception ignore) {
        } finally {
            if (inputStream != null)
                try { inputStream.close(); } catch (Exception ignore) {}
        }
        return drawable;
    }

    /**
     * Detaches the view from any previous parent before adding it, since a view can have only one
     * parent.
     */
    private static void setView(View view) {
        Views.removeFromParent(view);
        substrate.addView(view, hPosition, vPosition);
    }

    /**
     * Reads default_cross_position from am_project.txt on the io scheduler; a missing file, bad
     * JSON or missing key all yield the default.
     */
    static Observable<Boolean> getDefaultCrossPositionFromAmProject(Activity context) {
        return Observable.fromCallable(() -> AssetsUtils.getAllFileData(context, "am_project.txt"))
                .concatMap(s -> Observable.fromCallable(() -> new JSONObject(s)))
                .map(jo -> jo.optBoolean("default_cross_position", REGLAMENT_DEFAULT_CROSS_POSITION))
                .onErrorReturn(error -> REGLAMENT_DEFAULT_CROSS_POSITION)
                .subscribeOn(Schedulers.io());
    }

    /**
     * Splits on underscores and capitalizes each part, so "no_fill" becomes "NoFill"; an empty
     * part, as in "a__b", makes substring throw and the input is returned unchanged.
     */
    static Observable<String> formatEventSender(final String e) {
        return Observable.fromCallable(() -> e.split("_"))
                .concatMap(a -> Observable.range(0, a.length).map(i -> a[i]))
                .map(w -> w.substring(0, 1).toUpperCase() + w.substring(1))
                .collect(StringBuilder::new, (sb, w) -> sb.append(w))
                .map(StringBuilder::toString)
                .onErrorReturn(throwable -> e);
    }

}
