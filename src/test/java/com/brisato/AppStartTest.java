/*
 * Starts the app as its manifest does and follows it: the keys are read and ads enabled, the game
 * activity's create and resume are published, each adapter reacts, a stop and restart keep
 * App.mCurActivity, and a second activity is followed too without the keys being read again. It
 * ends by checking that the Rx log level follows the words of each event id.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static com.brisato.AppEvents.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Log;

import com.ad.wrapper.Banner;
import com.ad.wrapper.Rx;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    private static boolean logged(String tag, int level, String text) {
        // Matches level and a substring, since the logged text carries more than the probe's name.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.type == level && item.msg.contains(text));
    }

    @Test
    public void startsTheSdkFromTheGameActivityAndFollowsEveryActivity() throws Exception {
        ActivityController<BaseNativeActivity> controller = AppEvents.startApp();
        BaseNativeActivity game = controller.get();

        JSONObject keys = (JSONObject) await(Rx.APP_JSON).get("value");
        assertEquals("brisato-mobfox-banner", keys.getString("MobFoxInventoryHash"));
        await(Rx.AD_ENABLED);
        // Compared by identity, so only the game activity's own event counts.
        await(Rx.ACTIVITY_ON_CREATE, 5000, e -> e.get("value") == game);
        await(Rx.ACTIVITY_ON_RESUME, 5000, e -> e.get("value") == game);
        // the adapters' onCreate: Mobfox offers its banner view, Vungle registers its placements
        await(Banner.BANNER_GET, 5000, e -> "SSDLOG-Mobfox".equals(e.get("sender")));
        await(Rx.INTERSTITIAL_INIT, 5000, e -> "SSDLOG-Vungle-video".equals(e.get("sender")));

        controller.pause().stop();
        await(Rx.ACTIVITY_ON_PAUSE, 5000, e -> e.get("value") == game);
        await(Rx.ACTIVITY_ON_STOP, 5000, e -> e.get("value") == game);
        controller.start().resume();
        // Restart makes the game the activity in front again.
        assertSame(game, App.mCurActivity);

        BaseActivity.show();
        Intent intent = shadowOf(game).getNextStartedActivity();
        assertEquals(BaseActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the test builds the activity from it.
        BaseActivity inner = Robolectric.buildActivity(BaseActivity.class, intent).setup().get();
        await(Rx.ACTIVITY_ON_RESUME, 5000, e -> e.get("value") == inner);
        assertSame(inner, App.mCurActivity);
        AppEvents.runFor(500);
        // The keys are published once, however many activities are created afterwards.
        assertEquals(1, count(Rx.APP_JSON));
        // Exactly three instantiation lines are expected.
        assertEquals(3, ShadowLog.getLogsForTag("SSDLOG-Wrapper").stream()
                .filter(item -> item.msg.startsWith("Instantiated: ")).count());

        // each event is logged at the level its words give
        Rx.publish("probe_failed", "Test");
        // Ids ending in failed or load_failed log as errors, loaded as info, and others as debug.
        Rx.publish("probe_load_failed", "Test");
        Rx.publish("probe_loaded", "Test");
        Rx.publish("probe_done", "Test");
        AppEvents.await("the probes' log", 5000, () -> logged("Rx", Log.ERROR, "Test: probe_failed")
                && logged("Rx", Log.ERROR, "Test: probe_load_failed") && logged("Rx", Log.INFO, "Test: probe_loaded")
                && logged("Rx", Log.DEBUG, "Test: probe_done"));
    }
}
