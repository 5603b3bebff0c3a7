package com.brisato;

import static com.brisato.AppEvents.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageButton;
import android.widget.VideoView;

import com.ad.crosspromo.R;
import com.ad.crosspromo.VideoActivity;
import com.ad.wrapper.Rx;

import java.io.File;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import stubs.crosspromo.CrossPromoServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoTest {
    private CrossPromoServer server;

    @After
    public void stopServer() {
        // Stopped even when the test fails, so the next test can start a server.
        server.stop();
    }

    private static boolean requested(CrossPromoServer server, String request) {
        // Requests are recorded as "METHOD path ..." strings.
        return server.requests.stream().anyMatch(r -> r.startsWith(request));
    }

    private static int drawableOf(ImageButton button) {
        return shadowOf(button.getDrawable()).getCreatedFromResId();
    }

    private ActivityController<VideoActivity> openVideo(BaseNativeActivity game, String request) {
        Rx.publish(request, "Test");
        Intent[] intent = new Intent[1];
        // Polled, because the activity is started only after a round trip on the bus.
        AppEvents.await("VideoActivity started", 5000, () -> (intent[0] = shadowOf(game).getNextStartedActivity()) != null);
        // Robolectric records the intent without starting the activity, so it is built by hand.
        return Robolectric.buildActivity(VideoActivity.class, intent[0]).setup();
    }

    @Test
    public void syncsThePromosAndPlaysThePromoVideo() throws Exception {
        server = CrossPromoServer.withSampleAds();
        ActivityController<BaseNativeActivity> controller = AppEvents.startApp();
        BaseNativeActivity game = controller.get();

        // The sender marks the availability that comes from the sync.
        await(Rx.PROMO_BANNER_AVAILABLE, 15000, e -> "Rx Trenshot@Sync".equals(e.get("sender")));
        await(Rx.PROMO_VIDEO_AVAILABLE);
        File cache = game.getExternalCacheDir() != null ? game.getExternalCacheDir() : game.getCacheDir();
        for (String file : new String[]{"b1a2.png", "c3d4.png", "e5f6.mp4"}) {
            assertTrue(file, new File(cache, file).exists());
        }
        AppEvents.await("the record stored", 5000, () -> game.getSharedPreferences("promo", 0).getString("cache", "").contains("b1a2"));
        // The first request is the sync POST; its JSON body follows "POST crosspromo ".
        JSONObject request = new JSONObject(server.requests.get(0).substring("POST crosspromo ".length()));
        assertEquals("brisato-android", request.getString("app_id"));
        // SHA-1 of the device's Android id, 9774d56d682e549c
        assertEquals("41e29575c7361b2924f701502ca6d932b45b9e51", request.getString("device_id"));

        ActivityController<VideoActivity> videoController = openVideo(game, Rx.SHOW_PROMO_INTERSTITIAL);
        VideoActivity video = videoController.get();
        await(Rx.PROMO_INTERSTITIAL_SHOWN);
        VideoView videoView = video.findViewById(R.id.video_view);
        AppEvents.await("the cached video", 5000, () -> new File(cache, "e5f6.mp4").getPath().equals(shadowOf(videoView).getVideoPath()));
        AppEvents.await("the impression ping", 5000, () -> requested(server, "GET imp"));
        // no BuildConfig says debug: the video is not skipped to its end
        AppEvents.runFor(1500);
        // Still at position 0 after 1.5 s.
        assertEquals(0, videoView.getCurrentPosition());

        ImageButton sound = video.findViewById(R.id.sound_button);
        sound.performClick();
        // Each click toggles the sound button's icon.
        assertEquals(R.drawable.mute_button, drawableOf(sound));
        sound.performClick();
        assertEquals(R.drawable.unmute_button, drawableOf(sound));

        // at the end of the video the end image opens the store page and pings click_stat
        shadowOf(videoView).getOnCompletionListener().onCompletion(null);
        // Completion is driven by hand, since the shadow VideoView plays nothing; the end image
        // must then show.
        assertEquals(View.VISIBLE, video.findViewById(R.id.interstitial).getVisibility());
        // Lets the end image's pending work run before it is clicked.
        AppEvents.run(100);
        video.findViewById(R.id.imageView).performClick();
        assertEquals("market://details?id=com.promoted.game", shadowOf(video).getNextStartedActivity().getDataString());
        AppEvents.await("the click ping", 5000, () -> requested(server, "GET click"));

        video.findViewById(R.id.removeadsbtn).performClick();
        assertTrue(ShadowLog.getLogsForTag("SSDLOG-Event").stream().anyMatch(item -> item.msg.equals("Offer in-app remove_ads")));

        video.findViewById(R.id.close_cross_image).performClick();
        assertTrue(video.isFinishing());
        videoController.pause().stop().destroy();
        // PROMO_INTERSTITIAL_CLOSED is awaited only after destroy.
        await(Rx.PROMO_INTERSTITIAL_CLOSED);

        ActivityController<VideoActivity> rewarded = openVideo(game, Rx.SHOW_PROMO_REWARDED);
        await(Rx.PROMO_REWARDED_SHOWN);
        // the video turns the screen to its own shape: the activity stays, and pays nothing before it closes
        Configuration turned = new Configuration(rewarded.get().getResources().getConfiguration());
        turned.orientation = turned.orientation == Configuration.ORIENTATION_PORTRAIT
                ? Configuration.ORIENTATION_LANDSCAPE : Configuration.ORIENTATION_PORTRAIT;
        int width = turned.screenWidthDp;
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = width;
        rewarded.configurationChange(turned);
        AppEvents.runFor(500);
        assertEquals(0, AppEvents.count(Rx.REWARDED_REWARDED));
        rewarded.pause().stop().destroy();
        // The reward is paid once, on destroy, with value 3 and sender "Promo".
        assertEquals(3, await(Rx.REWARDED_REWARDED, 5000, e -> "Promo".equals(e.get("sender"))).get("value"));
        AppEvents.runFor(500);
        // Destroy pays exactly once; no second reward follows.
        assertEquals(1, AppEvents.count(Rx.REWARDED_REWARDED));
    }
}
