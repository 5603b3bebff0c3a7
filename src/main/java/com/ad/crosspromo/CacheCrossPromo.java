/*
 * Wires a cross-promotion ad module to named event streams from Rx. When ads are enabled, a banner
 * setting, a created activity and the app JSON have all arrived, it syncs the promo cache through
 * Trenshot once. Banner show requests build a WebView from banner JSON on the main thread and
 * publish it as "promo_banner_loaded". Interstitial and rewarded requests start VideoActivity with
 * a "rewarded" flag. makeBannerWebView reads the cache directory that the first onCreate event
 * stores, so that event must come before any banner is built.
 */
package com.ad.crosspromo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.ad.wrapper.Rx;
import com.ad.wrapper.Wrapper;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;

public final class CacheCrossPromo extends Wrapper {

	private static final String TAG = "Promo";
	private static File cache;

	/**
	 * share() lets the several pipelines below reuse one upstream subscription per stream instead
	 * of subscribing again for each.
	 */
	private static final Observable<Void> adDisabled = Rx.subscribeVoid("ad_disabled").share();
	private static final Observable<Activity> onResume = Rx.subscribe("activity_on_resume", Activity.class).share();
	private static final Observable<Activity> onCreate = Rx.subscribeToLifecycle("activity_on_create").share();
	/**
	 * Ends at ad_disabled and emits the Boolean stored under the "value" key of each banner_enable
	 * event.
	 */
	private static final Observable<Boolean> bannerEnable = Rx.subscribe("banner_enable")
			.takeUntil(adDisabled)
			.map(x -> x.get("value"))
			.cast(Boolean.class);


	static {
		// zip pairs the first event of each of the four streams, and take(1) limits the cache sync
		// to that first complete set.
		Observable.zip(Rx.subscribeVoid("ad_enabled"),
				bannerEnable,
				onCreate,
				Rx.subscribe("app_json", JSONObject.class),
				(i, isStandardBanner, context, appJson) -> {
					Map<String, Object> map = new HashMap<>();
					map.put("isStandardBanner", isStandardBanner);
					map.put("context", context);
					map.put("appJson", appJson);
					return map;
				})
				.take(1)
				.subscribe(map -> Trenshot.syncCache((Activity)map.get("context"),
						(JSONObject)map.get("appJson"),
						(Boolean)map.get("isStandardBanner")),
				throwable -> throwable.printStackTrace());

		// Prefer external cache storage, fall back to internal cache
		onCreate.take(1)
				.map(context -> context.getExternalCacheDir() != null ? context.getExternalCacheDir() : context.getCacheDir())
				.subscribe(path -> cache = path);

		// combineLatest makes every show_promo_banner after the first promo_banner_available call
		// getBannerJson, and flatMap unwraps the Observable it returns; withLatestFrom drops
		// requests made before any activity has resumed.
		Observable.combineLatest(Rx.subscribeVoid("show_promo_banner"),
                Rx.subscribeVoid("promo_banner_available").take(1),
                (i, j) -> Trenshot.getBannerJson())
				.flatMap(o -> o)
				.observeOn(AndroidSchedulers.mainThread())
				.withLatestFrom(onResume, CacheCrossPromo::makeBannerWebView)
                .takeUntil(adDisabled)
				.subscribe(v -> Rx.publish("promo_banner_loaded", TAG, "value", v),
				throwable -> throwable.printStackTrace());

		Rx.subscribeVoid("show_promo_interstitial")
				.withLatestFrom(onResume, (i, context) -> Pair.create(context, new Intent(context, VideoActivity.class)))
                .takeUntil(adDisabled)
				.subscribe(pair -> {
					Bundle b = new Bundle();
					b.putBoolean("rewarded", false);
					pair.second.putExtra("Bundle", b);
					pair.first.startActivity(pair.second);
				}, throwable -> throwable.printStackTrace());

		// Unlike the interstitial chain, this one has no takeUntil(adDisabled), so rewarded
		// launches continue after ad_disabled.
		Rx.subscribeVoid("show_promo_rewarded")
				.withLatestFrom(onResume, (i, context) -> Pair.create(context, new Intent(context, VideoActivity.class)))
				.subscribe(pair -> {
					Bundle b = new Bundle();
					b.putBoolean("rewarded", true);
					pair.second.putExtra("Bundle", b);
					pair.first.startActivity(pair.second);
				}, throwable -> throwable.printStackTrace());
	}

	static WebView makeBannerWebView(JSONObject jo, Activity activity) {
		final String marketUrl = jo.optString("market_url");
		final String clickStatUrl = jo.optString("click_stat");
		WebView webView = new WebView(activity);
		webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(false);
		webSettings.setSupportZoom(false);
		webSettings.setBuiltInZoomControls(false);
		String url =
				String.format("file://%s/%s.%s", cache.toString(), jo.optString("banner_hash"),
						MimeTypeMap.getFileExtensionFromUrl(jo.optString("img")));
		webView.loadUrl(url);
		// A tap opens the market URL and fires the click stat on ACTION_DOWN; returning false lets
		// the WebView still handle the event.
		webView.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(marketUrl)));
                RxUtils.Network.get(clickStatUrl);
            }
            return false;
        });
		// The impression stat fires when the view is built, not when it is shown.
		RxUtils.Network.get(jo.optString("imp_stat"));

		final int currentBannerWidth = CacheCrossPromo.toPixelUnits(jo.optInt("w"), activity);
		final int currentBannerHeight = CacheCrossPromo.toPixelUnits(jo.optInt("h"), activity);

		final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(currentBannerWidth, currentBannerHeight);
		webView.setLayoutParams(lp);
		return webView;
	}

	/**
	 * Converts dp to pixels, e.g. 50 dp at density 2.0 gives 100 px and 320 dp at 1.5 gives 480
	 * px.
	 */
	private static int toPixelUnits(int dipUnit, Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return Math.round(dipUnit * metrics.density);
	}
}
