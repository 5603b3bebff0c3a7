/*
 * Checks that a disable_ad flag stored before start keeps ads off: the SDK reports ads disabled, a
 * rewarded ad still loads, shows and rewards, while an interstitial request and the banner produce
 * none of their events, and the banner height is reported as 0.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static com.brisato.AppEvents.count;
import static org.junit.Assert.assertEquals;

import com.ad.wrapper.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AdsDisabledStartTest {

    @Test
    public void aStoredAdRemovalKeepsAdsOffButRewardedStillPlays() {
        // Committed synchronously before startApp, so the flag is already stored when the SDK
        // reads its storage at start.
        RuntimeEnvironment.getApplication().getSharedPreferences("amad_storage", 0).edit()
                .putBoolean("disable_ad", true).commit();
        AppEvents.startApp();
        await(Rx.AD_DISABLED);

        await(Rx.REWARDED_READY, 10000, e -> Boolean.TRUE.equals(e.get("value")));
        Rx.publish(Rx.SHOW_REWARDED, "Test");
        await(Rx.SHOW_REWARDED_NETWORK);
        await(Rx.REWARDED_REWARDED);

        Rx.publish(Rx.SHOW_INTERSTITIAL, "Test");
        // Gives any wrongly shown ad two seconds to surface before the counts are checked.
        AppEvents.runFor(2000);
        assertEquals(0, count(Rx.AD_ENABLED) + count(Rx.BANNER_SHOWN) + count(Rx.INTERSTITIAL_INIT)
                + count(Rx.SHOW_INTERSTITIAL_NETWORK) + count(Rx.SHOW_PROMO_INTERSTITIAL));
        assertEquals(0, await(Rx.BANNER_HEIGHT, 5000, e -> Integer.valueOf(0).equals(e.get("value"))).get("value"));
    }
}
