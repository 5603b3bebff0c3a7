package com.ad.crosspromo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import com.ad.wrapper.Rx;
import com.ssd.events.Event;
import com.ssd.utils.Logger;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subjects.BehaviorSubject;
import rx.subjects.PublishSubject;

public class VideoActivity extends Activity {

    private static final String TAG = "PromoVideoActivity";
    /**
     * Static, so the rewarded flag outlives this activity and is shared by every instance; a
     * launch without a "Bundle" extra keeps the value left by the previous launch.
     */
    private static BehaviorSubject<Boolean> rewardedCrossPromo = BehaviorSubject.create(false);

    private final PublishSubject<Void> onResumed = PublishSubject.create();
    private final PublishSubject<Void> onPaused = PublishSubject.create();
    File cache;
    private MediaPlayer mediaPlayer;
    private VideoView videoView;
    private boolean isPromoVideoPlayed;
    private int duration;
    private int seekPosition;
    private boolean mute;
    private TextView videoDownCounter;
    private Handler handler = new Handler();

    @Override
    protected void onResume() {
        super.onResume();
        // Resume and pause are also emitted as streams so the video can start on resume and the
        // activity can close on the first resume after the end image is shown.
        onResumed.onNext(null);
        if (!isPromoVideoPlayed) {
            // Returns to the position saved in onPause, but only while the video has not ended.
            videoView.seekTo(seekPosition);
        }
    }

    @Override
    protected void onDestroy() {
        // The close event reports the same rewarded or interstitial kind as the shown event, read
        // from the shared flag.
        if (rewardedCrossPromo.getValue()) {
            Rx.publish("promo_rewarded_closed", "PromoVideoActivity");
        } else {
            Rx.publish("promo_interstitial_closed", "PromoVideoActivity");
        }
        // Callbacks are removed before the handler is nulled; a tick left pending would call
        // postDelayed on a null handler.
        handler.removeCallbacks(updateVideoTime);
        videoView = null;
        handler = null;
        onResumed.onCompleted();
        onPaused.onCompleted();
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        onPaused.onNext(null);
        if (!isPromoVideoPlayed) {
            videoView.pause();
            // The position is read after pausing so that onResume can seek back to it.
            seekPosition = videoView.getCurrentPosition();
        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getIntent().getBundleExtra("Bundle");
        if (bundle != null) {
            rewardedCrossPromo.onNext(bundle.getBoolean("rewarded"));
        }
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.video_banner);

        videoDownCounter = (TextView) findViewById(R.id.video_downcounter);
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setOnCompletionListener(mp -> finish());

        cache = getExternalCacheDir() != null ?
                getExternalCacheDir() : getCacheDir();

        // cache() lets the video, icon and click pipelines share one upstream subscription and
        // replays the JSON to each of them.
        Observable<JSONObject> interstitial = Trenshot.getInterstitialJson().cache();

        Observable
                .zip(
                        interstitial
                                .doOnNext(jo -> {
                                    // Equal sides count as landscape, as do missing "w" and "h",
                                    // since optInt then returns 0 for both.
                                    if (jo.optInt("w") >= jo.optInt("h")) {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
                                    } else {
                                        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                    }
                                })
                                .map(jo -> jo.optJSONArray("videos"))
                                .map(jarr -> jarr.optJSONObject(new Random().nextInt(jarr.length())))
                                .filter(json -> json != null)
                                .map(json -> cache.toString() + "/" + json.optString("video_hash") + "." +
                                        MimeTypeMap.getFileExtensionFromUrl(json.optString("video_url")))
                                .flatMap(this::check),
                        interstitial.map(jo -> jo.optString("imp_stat")),
                        Pair::create)
                .doOnNext(pair -> RxUtils.Network.get(pair.second))
                .doOnNext(pair -> {
                    if (rewardedCrossPromo.getValue()) {
                        Rx.publish("promo_rewarded_shown", "PromoVideoActivity");
                    } else {
                        Rx.publish("promo_interstitial_shown", "PromoVideoActivity");
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(pair -> videoView.setVideoPath(pair.first), e -> showEndImage());

        interstitial
                .map(json -> cache.toString() + "/" + json.optString("icon_hash") + "." +
                        MimeTypeMap.getFileExtensionFromUrl(json.optString("img")))
                .flatMap(this::check)
                .subscribeOn(Schedulers.computation())
                .map(filePath -> {
                    Bitmap bitmap = null;
                    try {
                        // decodeFile returns null for an unreadable file, and the filter below
                        // drops it.
                        bitmap = BitmapFactory.decodeFile(filePath);
                    } catch (Exception e) {
                        Logger.e(TAG, "Decoding Bitmap error filePath = " + filePath);
                    }
                    return bitmap;
                })
                .filter(bm -> bm != null)
                .last()
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bm -> ((ImageView) findViewById(R.id.imageView)).setImageBitmap(bm), e -> {
                    e.printStackTrace();
                    finish();
                });

        onResumed
                .filter(o -> (!isPromoVideoPlayed))
                .subscribe(aVoid -> {
                    videoView.start();
                });

        onPaused
                .filter(o -> isPromoVideoPlayed)
                .switchMap(o -> onResumed)
                .take(1)
                .subscribe(s -> finish());
//          when going to browser from the end of the video we should finish promo activity

        ImageView imageView = (ImageView) findViewById(R.id.imageView);

        final ImageButton soundButton = (ImageButton) findViewById(R.id.sound_button);

        // This listener replaces the earlier one, so completion shows the end image instead of
        // closing.
        videoView.setOnCompletionListener(mp -> showEndImage());

        videoView.setOnPreparedListener(mp -> {
            // The prepared callback is the first point where the real duration is known. A mute
            // chosen before preparation is applied here.
            videoDownCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(videoView.getDuration() - seekPosition)));
            duration = videoView.getDuration();
            mediaPlayer = mp;
            if (mute) {
                mediaPlayer.setVolume(0, 0);
            }
        });

        videoView.setOnErrorListener((mp, what, extra) -> {
            Logger.e(TAG, "MediaPlayer onError what: " + what + ", extra: " + extra);
            showEndImage();
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });

        Observable
                .zip(
                        interstitial.map(i -> i.optString("market_url")).map(Uri::parse)
                                .map(uri -> new Intent(Intent.ACTION_VIEW, uri)),
                        interstitial.map(i -> i.optString("click_stat")),
                        Pair::create
                )
                .subscribe(intentAndUrl -> {
                    // Taps on the image do nothing until the interstitial JSON has arrived.
                    imageView.setOnClickListener(getImageClickListener(intentAndUrl));
                });

        Button removeAdsBtn = (Button) findViewById(R.id.removeadsbtn);
        removeAdsBtn.setTextColor(Color.WHITE);
        removeAdsBtn
                .setOnClickListener(view -> {
                    Logger.i(TAG, "Remove ads button clicked");
                    Event.showInnerInApp();
                });

        findViewById(R.id.close_cross_image).setOnClickListener(
                view -> finish()
        );

        soundButton.setOnClickListener(view -> {
            if (mute) {
                mute = false;
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(1, 1);
                }
                soundButton.setImageResource(R.drawable.unmute_button);
            } else {
                mute = true;
                if (mediaPlayer != null) {
                    mediaPlayer.setVolume(0, 0);
                }
                soundButton.setImageResource(R.drawable.mute_button);
            }
        });

        // duration stays 0 until the prepared listener runs, so this first value is not the real
        // remaining time.
        videoDownCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(duration - seekPosition)));
        // Ticks every 500 ms until onDestroy removes the callback.
        handler.postDelayed(updateVideoTime, 500);

        // In debug builds, jump to the last second of the video shortly after resuming
        Observable
                .fromCallable(() -> getBuildConfigDebugValue(VideoActivity.this))
                .filter(debug -> debug)
                .concatMap(debug -> onResumed.take(1).delay(1, TimeUnit.SECONDS))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(aVoid -> videoView.seekTo(duration - 1000), e -> Logger.e(TAG, e));
    }

    /**
     * A null or empty path completes without emitting. A path to a file that does not exist ends
     * in an error, and an existing file's path is passed through.
     */
    final Observable<String> check(String path) {
        return Observable
                .just(path)
                .filter(s -> s != null && !s.isEmpty())
                .groupBy(e -> new File(e).exists())
                .concatMap(observable -> {
                    if (!observable.getKey()) {
                        return Observable.error(new Exception(path + " not exist"));
                    } else {
                        return observable;
                    }
                });
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onBackPressed() {
        // Back does nothing while the video is playing. It closes the activity only once the end
        // image is shown.
        if (isPromoVideoPlayed) {
            finish();
        }
    }

    private void showEndImage() {
        findViewById(R.id.interstitial).setVisibility(View.VISIBLE);
        findViewById(R.id.video_view).setVisibility(View.INVISIBLE);
        // This flag switches pause, resume and back handling to the end-image behaviour.
        isPromoVideoPlayed = true;
    }

    private View.OnClickListener getImageClickListener(Pair<Intent, String> intentAndUrl) {
        return view -> {
            VideoActivity.this.startActivity(intentAndUrl.first);
            RxUtils.Network.get(intentAndUrl.second);
        };
    }

    private final Runnable updateVideoTime = new Runnable() {
        @SuppressLint("SetTextI18n")
        @Override
        public void run() {
            videoDownCounter.setText(Long.toString(TimeUnit.MILLISECONDS.toSeconds(duration - videoView.getCurrentPosition())));
            handler.postDelayed(this, 500);
        }
    };

    /**
     * Reads DEBUG from the host app's BuildConfig by reflection and returns false when the class
     * or the field cannot be found.
     */
    public static Boolean getBuildConfigDebugValue(Context context) {
        Boolean result = false;
        try {
            Class<?> buildconfigClass = Class.forName(context.getPackageName() + ".BuildConfig");
            Field debugfield = buildconfigClass.getField("DEBUG");
            result = (Boolean) debugfield.get(null);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return result;
    }
}
