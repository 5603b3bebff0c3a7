/*
 * Walks one game session: the SDK's info reaches analytics, a shown interstitial is reported,
 * moving between activities is told apart from going to the background, a share opens the chooser,
 * and the in-app offer removes ads only once paid. After removal it also checks that a rotation
 * causes no crash, the flag is stored, and later interstitial requests show nothing.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static com.brisato.AppEvents.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.PopupWindow;

import com.ad.wrapper.Rx;
import com.ssd.events.Event;
import com.store.billing.Billing;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsAdRemovalAndShareTest {

    /**
     * The paid flag outlives a test, so it is reset for the next one to start unpaid.
     */
    @After
    public void unpaid() {
        Billing.setPaidForTest(false);
    }

    @Test
    public void reportsAnalyticsSharesAndRemovesAdsOnlyWhenPaid() {
        ActivityController<BaseNativeActivity> game = AppEvents.startApp();
        await(Rx.APP_START);

        Rx.publish(Rx.ANALYTIC_EVENT, "Game", "value", "session_start");
        // The sdk_info event carries the versions in its map; the test waits for it among all
        // analytic events because session_start also arrives under that id.
        Map<?, ?> info = (Map<?, ?>) await(Rx.ANALYTIC_EVENT, 5000, e -> "sdk_info".equals(e.get("value"))).get("map");
        assertEquals("2.1.2", info.get("ad_sdk"));
        assertEquals("5.3.2", info.get("vungle"));

        await(Rx.INTERSTITIAL_READY, 10000, e -> Boolean.TRUE.equals(e.get("value")));
        Rx.publish(Rx.SHOW_INTERSTITIAL, "Game");
        await(Rx.ANALYTIC_EVENT, 5000, e -> "video_show".equals(e.get("value"))
                && "Vungle".equals(((Map<?, ?>) e.get("map")).get("video_type")));

        // moving to another activity is no background; each step apart, as on a device
        game.pause();
        // The pauses between steps let the inner activity resume before the game stops, so the app
        // sees a switch between activities and no background.
        AppEvents.runFor(300);
        ActivityController<BaseActivity> inner = Robolectric.buildActivity(BaseActivity.class).setup();
        AppEvents.runFor(500);
        game.stop();
        AppEvents.runFor(500);
        assertEquals(0, count(Rx.APP_BACKGROUND));
        inner.pause();
        AppEvents.runFor(300);
        inner.stop();
        // Only when the last visible activity stops does the app report the background.
        await(Rx.APP_BACKGROUND);
        inner.start().resume();
        await(Rx.APP_FOREGROUND);

        Rx.publish("share", "Game", "value", "Play Brisato!");
        Intent[] chooser = new Intent[1];
        // The one-element array carries the started intent out of the lambda.
        AppEvents.await("the share sheet", 5000, () -> (chooser[0] = shadowOf(inner.get()).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_CHOOSER, chooser[0].getAction());
        Intent send = chooser[0].getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("Play Brisato!", send.getStringExtra(Intent.EXTRA_TEXT));

        // the purchase offer: unpaid changes nothing, paid removes ads
        Event.showInnerInApp();
        AppEvents.runFor(1000);
        assertEquals(0, count(Rx.DISABLE_AD));
        // The latest popup is taken as the one holding the banner; it must still be showing while
        // unpaid.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        Billing.setPaidForTest(true);
        Event.showInnerInApp();
        await(Rx.DISABLE_AD);
        await(Rx.AD_DISABLED);
        await(Rx.BANNER_HEIGHT, 5000, e -> Integer.valueOf(0).equals(e.get("value")));
        AppEvents.await("the banner removed", 5000, () -> !popup.isShowing());
        // a rotation with the banner gone
        RuntimeEnvironment.setQualifiers("+land");
        // Robolectric does not dispatch the change by itself, so the test hands it to the
        // application.
        RuntimeEnvironment.getApplication().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        await(Rx.ON_CONFIGURATION_CHANGED);
        AppEvents.runFor(500);
        assertEquals(0, AppEvents.crashes().size());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("amad_storage", 0).getBoolean("disable_ad", false));
        // Counted after removal, then compared after a further interstitial request: no new
        // network show may appear.
        int shown = count(Rx.SHOW_INTERSTITIAL_NETWORK);
        AppEvents.runFor(5000);
        Rx.publish(Rx.SHOW_INTERSTITIAL, "Game");
        AppEvents.runFor(1000);
        assertEquals(shown, count(Rx.SHOW_INTERSTITIAL_NETWORK));
        assertFalse(count(Rx.SHOW_PROMO_INTERSTITIAL) > 0);
    }
}
