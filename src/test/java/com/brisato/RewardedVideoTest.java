/*
 * Starts the app and drives one rewarded video through ready, load, show, reward and close, then
 * checks that a new network load follows the close. After that, it publishes a failed load and
 * checks that the next load waits about 15 s. Loads are compared against counts taken just before
 * each step, because earlier loads are already counted.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static com.brisato.AppEvents.count;
import static org.junit.Assert.assertTrue;

import com.ad.wrapper.Rx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RewardedVideoTest {

    @Test
    public void playsTheNetworkVideoRewardsAndLoadsAgain() {
        AppEvents.startApp();
        await(Rx.REWARDED_READY, 10000, e -> Boolean.TRUE.equals(e.get("value")));
        await(Rx.REWARDED_LOADED);
        AppEvents.runFor(500);
        // A baseline taken after the app has settled, so that only a load that follows the close
        // can raise the count.
        int loads = count(Rx.LOAD_REWARDED_NETWORK);

        Rx.publish(Rx.SHOW_REWARDED, "Test");
        await(Rx.SHOW_REWARDED_NETWORK);
        await(Rx.REWARDED_SHOWN);
        // The reward must come from the Vungle adapter, not from another sender.
        await(Rx.REWARDED_REWARDED, 5000, e -> "Vungle".equals(e.get("sender")));
        await(Rx.REWARDED_CLOSED);
        AppEvents.await("a new load after the close", 5000, () -> count(Rx.LOAD_REWARDED_NETWORK) > loads);

        // a failed load is tried again after 15 s
        AppEvents.runFor(1000);
        // A second baseline, so the retry is told apart from the reload after the close.
        int loadsBefore = count(Rx.LOAD_REWARDED_NETWORK);
        long failedAt = System.currentTimeMillis();
        Rx.publish(Rx.REWARDED_FAILED, "Test", "value", "no_fill");
        // The predicate ignores the event and compares counts, so any load above the baseline ends
        // the wait.
        await(Rx.LOAD_REWARDED_NETWORK, 20000, e -> count(Rx.LOAD_REWARDED_NETWORK) > loadsBefore);
        // Wall-clock time; 14000 leaves 1 s of slack under the 15 s retry, while the 20000 wait
        // above bounds how late the retry may come.
        assertTrue(System.currentTimeMillis() - failedAt >= 14000);
    }
}
