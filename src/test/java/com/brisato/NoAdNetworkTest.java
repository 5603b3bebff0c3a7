/*
 * Starts a paid build with no ad network keys and checks that nothing can show: the promo banner
 * is off, the banner's substrate is placed in the activity's content and later removed, the height
 * is reported as 0, a rewarded request is logged as not ready, and no rewarded ad shows.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static com.brisato.AppEvents.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.ad.wrapper.Rx;
import com.ssd.utils.Substrate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class NoAdNetworkTest {
    // a paid build: the promo banner stays off too
    private static final String KEYS = "{\"project_type\": \"android\", \"cost\": [\"pro\"], \"crosspromo_parameters\": "
            + "{\"standard\": true, \"interstitial\": false, \"video\": false, \"rewarded\": true}}";

    @Test
    public void withoutAdNetworksTheSubstrateGoesAndRewardedIsNotReady() {
        // Taken before the start, so the removal time below is measured from launch.
        long startedAt = System.currentTimeMillis();
        ActivityController<BaseActivity> controller = AppEvents.startWithKeys(KEYS);
        assertEquals(false, await(Rx.PROMO_BANNER_INIT).get("value"));

        // not a Unity project: the banner's substrate is laid in the activity's content
        ViewGroup content = controller.get().findViewById(android.R.id.content);
        // The substrate is expected as the content's last child.
        AppEvents.await("the substrate in the content", 5000, () -> content.getChildAt(content.getChildCount() - 1) instanceof Substrate);
        Substrate substrate = (Substrate) content.getChildAt(content.getChildCount() - 1);

        Rx.publish(Rx.SHOW_REWARDED, "Test");
        AppEvents.await("is not ready", 5000, () -> ShadowLog.getLogsForTag("SSDLOG-Wrapper-rv").stream()
                .anyMatch(item -> item.msg.equals("is not ready")));

        await(Rx.SUBSTRATE_REMOVE, 15000, e -> true);
        // The substrate is removed no sooner than 9 s after start.
        assertTrue(System.currentTimeMillis() - startedAt >= 9000);
        AppEvents.await("the substrate removed", 5000, () -> substrate.getParent() == null);
        assertEquals(0, await(Rx.BANNER_HEIGHT, 5000, e -> Integer.valueOf(0).equals(e.get("value"))).get("value"));
        // No rewarded-ready event with true may appear at any point.
        assertEquals(0, AppEvents.all(Rx.REWARDED_READY).stream().filter(e -> Boolean.TRUE.equals(e.get("value"))).count());
        assertEquals(0, count(Rx.SHOW_REWARDED_NETWORK) + count(Rx.SHOW_PROMO_REWARDED) + count(Rx.SHOW_HARD_REWARDED));
    }
}
