package com.brisato;

import static com.brisato.AppEvents.await;
import static com.brisato.AppEvents.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ad.wrapper.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InterstitialTest {

    @Test
    public void showsTheNetworkInterstitialThenWaitsTheDelayAndServesFlexAds() {
        AppEvents.startApp();
        await(Rx.INTERSTITIAL_READY, 10000, e -> Boolean.TRUE.equals(e.get("value")));

        // Taken before the show, so the check below measures the delay from this point.
        long shownAt = System.currentTimeMillis();
        Rx.publish(Rx.SHOW_INTERSTITIAL, "Test");
        await(Rx.SHOW_INTERSTITIAL_NETWORK);
        assertEquals("Vungle", await(Rx.INTERSTITIAL_SHOWN).get("sender"));
        await(Rx.INTERSTITIAL_CLOSED);
        // reloaded after the close
        AppEvents.await("a reload", 5000, () -> count(Rx.LOAD_INTERSTITIAL_NETWORK) == 2 && count(Rx.INTERSTITIAL_LOADED) >= 2);

        // a failed interstitial is tried again after 15 s
        long failedAt = System.currentTimeMillis();
        // The retry this failure triggers is checked at the end, so the steps between run during
        // its 15 s wait.
        Rx.publish(Rx.INTERSTITIAL_FAILED, "Test", "value", "no_fill");

        Rx.publish(Rx.IS_COMMERCIAL_LOADED, "Test");
        assertEquals(true, await(Rx.COMMERCIAL_IS_LOADED).get("value"));

        Rx.publish(Rx.SHOW_FLEX, "Test");
        await(Rx.SHOW_FLEX_NETWORK);
        await(Rx.FLEX_SHOWN);
        // The predicate counts every flex load: the second one is the reload after the show.
        await(Rx.LOAD_FLEX_NETWORK, 5000, e -> count(Rx.LOAD_FLEX_NETWORK) == 2);
        Rx.publish(Rx.CLOSE_FLEX, "Test");
        await(Rx.CLOSE_FLEX_NETWORK);

        // the next interstitial waits interstitial_delay seconds after the close
        await(Rx.INTERSTITIAL_AFTER_TIME, 10000, e -> ((Long) e.get("value")) >= 5);
        assertTrue(System.currentTimeMillis() - shownAt > 5000);
        Rx.publish(Rx.SHOW_INTERSTITIAL, "Test");
        // am_project.txt sets interstitial_delay to 30 s
        AppEvents.await("the refusal", 5000, () -> ShadowLog.getLogsForTag("Rx").stream().anyMatch(item -> item.msg.startsWith("remain: 2")));
        AppEvents.runFor(1000);
        // Still one network show: the second request was refused and not passed on.
        assertEquals(1, count(Rx.SHOW_INTERSTITIAL_NETWORK));

        // Three loads: the first, the reload after the close, and the retry after the published
        // no_fill.
        await(Rx.LOAD_INTERSTITIAL_NETWORK, 20000, e -> count(Rx.LOAD_INTERSTITIAL_NETWORK) == 3);
        // Checked against 14 s, a second under the 15 s retry delay.
        assertTrue(System.currentTimeMillis() - failedAt >= 14000);
    }
}
