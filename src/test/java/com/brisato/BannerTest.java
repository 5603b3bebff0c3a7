/*
 * Checks the phone banner: 320 by 50 at the bottom centre, inside a substrate shown in a popup,
 * with a clickable cross. Then a rotation lays the cross out again, hiding and showing reuse the
 * substrate and popup, a refresh rate schedules new shows, a failed banner with no promo is asked
 * for again after 15 s, and an excluded activity turns the banner off.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static com.brisato.AppEvents.count;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.ad.crosspromo.VideoActivity;
import com.ad.wrapper.Rx;
import com.ssd.utils.Substrate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;


@RunWith(RobolectricTestRunner.class)
public class BannerTest {

    /**
     * The cross is the RelativeLayout child whose first child is an ImageView; null when the
     * substrate holds none.
     */
    private static View crossOf(Substrate substrate) {
        for (int i = 0; i < substrate.getChildCount(); i++) {
            View child = substrate.getChildAt(i);
            if (child instanceof RelativeLayout && ((ViewGroup) child).getChildAt(0) instanceof ImageView) return child;
        }
        return null;
    }

    @Test
    public void showsTheNetworkBannerWithItsCrossInAPopupOnAPhone() {
        AppEvents.startApp();
        assertEquals(320, await(Rx.BANNER_WIDTH).get("value"));
        assertEquals(50, await(Rx.BANNER_HEIGHT).get("value"));
        await(Rx.BANNER_SHOWN);

        View banner = (View) await(Rx.BANNER_LOADED).get("value");
        Substrate substrate = (Substrate) banner.getParent();
        int[] rules = ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules();
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
        assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
        assertEquals(View.VISIBLE, banner.getVisibility());
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // The banner's substrate is the content of the latest popup.
        assertSame(substrate, popup.getContentView());

        View cross = crossOf(substrate);
        ((ViewGroup) cross).getChildAt(0).performClick();
        await(Rx.CROSS_CLICKED);

        // a rotation, dispatched to the application as ActivityThread does
        RuntimeEnvironment.setQualifiers("+land");
        RuntimeEnvironment.getApplication().onConfigurationChanged(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        await(Rx.ON_CONFIGURATION_CHANGED);
        // A different, non-null cross means it was rebuilt rather than kept.
        AppEvents.await("the cross laid out again", 5000, () -> crossOf(substrate) != cross && crossOf(substrate) != null);

        Rx.publish(Rx.BANNER_VISIBLE, "Test", "value", false);
        // Hidden means the banner is invisible and the popup is dismissed.
        AppEvents.await("the banner hidden", 5000, () -> banner.getVisibility() == View.INVISIBLE && !popup.isShowing());
        int shown = count(Rx.BANNER_SHOWN);
        Rx.publish(Rx.BANNER_VISIBLE, "Test", "value", true);
        AppEvents.await("the banner back", 5000, () -> count(Rx.BANNER_SHOWN) > shown);
        View newBanner = (View) AppEvents.last(Rx.BANNER_LOADED).get("value");
        assertEquals(View.VISIBLE, newBanner.getVisibility());
        // The banner shown again is a new view in the same substrate, inside the same popup.
        assertSame(substrate, newBanner.getParent());
        assertTrue(popup.isShowing());

        // refresh rate
        Rx.publish(Rx.SET_BANNER_REFRESH_RATE, "Test", "value", 1000);
        Rx.publish(Rx.SHOW_BANNER, "Test");
        // Only shows sent by the scheduler count, not the one the test published.
        long scheduledBefore = AppEvents.all(Rx.SHOW_BANNER).stream().filter(e -> "Banner@Scheduled".equals(e.get("sender"))).count();
        AppEvents.await("a scheduled refresh", 5000, () -> AppEvents.all(Rx.SHOW_BANNER).stream()
                .filter(e -> "Banner@Scheduled".equals(e.get("sender"))).count() > scheduledBefore);

        // a failed banner with no promo available is asked for again after 15 s
        long failedAt = System.currentTimeMillis();
        Rx.publish(Rx.BANNER_FAILED, "Test", "value", "no_fill");
        // The 20-second timeout leaves room past the 15-second wait.
        await(Rx.SHOW_BANNER, 20000, e -> "Banner@NoFill".equals(e.get("sender")));
        // 14 s rather than 15 s leaves slack for timing between the publish and this clock read.
        assertTrue(System.currentTimeMillis() - failedAt >= 14000);

        // an excluded activity turns the banner off
        Robolectric.buildActivity(VideoActivity.class).setup();
        // Both the sender and the false value must match, so other visibility events do not count.
        await(Rx.BANNER_VISIBLE, 5000, e -> "Banner@ExcludedClass".equals(e.get("sender")) && Boolean.FALSE.equals(e.get("value")));
    }
}
