/*
 * Checks that a game launched again starts the SDK on its new activity: the keys are read a second
 * time, the new activity's create is published once, nothing crashes, and showing the flex ad asks
 * for a load for that new activity.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static com.brisato.AppEvents.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.ad.wrapper.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class GameRelaunchTest {
    // a game with Vungle and no cross-promotion
    private static final String KEYS = "{\"project_type\": \"unity\", \"VungleApplicationID\": \"brisato-vungle-app\", "
            + "\"VungleInterstitialPlacementID\": \"INTERSTITIAL-01\", \"VungleRewardedPlacementID\": \"REWARDED-01\", "
            + "\"VungleFlexViewPlacementID\": \"FLEX-01\"}";

    @Test
    public void aRelaunchedGameStartsTheSdkAgainOnItsNewActivity() {
        // Waits for both the flex and the rewarded ad, so the first run is fully started before
        // its activity is destroyed.
        ActivityController<BaseActivity> first = AppEvents.startWithKeys(KEYS);
        await(Rx.FLEX_LOADED);
        await(Rx.REWARDED_READY, 10000, e -> Boolean.TRUE.equals(e.get("value")));
        // Destroying the first activity drops its lifecycle listeners before the relaunch.
        first.pause().stop().destroy();

        BaseActivity game = AppEvents.launchWithKeys(BaseActivity.class, KEYS).get();
        // Two key events: one per start of the SDK.
        AppEvents.await("the keys again", 5000, () -> count(Rx.APP_JSON) == 2);
        AppEvents.runFor(1000);
        // One create event for the new activity, not one from the callback and another at
        // registration.
        assertEquals(1, AppEvents.all(Rx.ACTIVITY_ON_CREATE).stream().filter(e -> e.get("value") == game).count());
        assertEquals(0, AppEvents.crashes().size());

        // the flex ad shown is loaded again for the activity in front
        Rx.publish(Rx.SHOW_FLEX, "Test");
        // Two loads in total: the first at start, the second after the shown ad.
        AppEvents.await("a flex reload", 5000, () -> count(Rx.LOAD_FLEX_NETWORK) == 2);
        assertSame(game, AppEvents.last(Rx.LOAD_FLEX_NETWORK).get("value"));
    }
}
