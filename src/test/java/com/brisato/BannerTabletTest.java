/*
 * Runs on a landscape tablet and checks that the banner is 728 by 90 and shown, with its enable
 * event false; then, on a tablet narrower than 728 dp, an inner activity gets the 320-wide banner,
 * placed at the top of its parent.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.RelativeLayout;

import com.ad.wrapper.Banner;
import com.ad.wrapper.Rx;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-xlarge-land")
public class BannerTabletTest {

    @Test
    public void tabletsGetTheLargeBannerUnlessItDoesNotFit() {
        AppEvents.startApp();
        assertEquals(728, await(Rx.BANNER_WIDTH).get("value"));
        assertEquals(90, await(Rx.BANNER_HEIGHT).get("value"));
        await(Rx.BANNER_SHOWN);
        Map<String, Object> enable = await(Banner.BANNER_ENABLE);
        assertEquals(false, enable.get("value"));

        // a tablet narrower than 728 dp
        RuntimeEnvironment.setQualifiers("w600dp-h960dp-large-port");
        // Counts taken before the inner activity, so its events are the first ones past these
        // indexes.
        int widths = AppEvents.count(Rx.BANNER_WIDTH);
        int shown = AppEvents.count(Rx.BANNER_SHOWN);
        Robolectric.buildActivity(BaseActivity.class).setup();
        AppEvents.await("the inner activity's banner size", 5000, () -> AppEvents.count(Rx.BANNER_WIDTH) > widths);
        // With one width event recorded before, index 1 is the inner activity's.
        assertEquals(320, AppEvents.all(Rx.BANNER_WIDTH).get(widths).get("value"));
        // ad_sdk_config.txt's included_classes puts BaseActivity's banner at the top
        AppEvents.await("the banner on the inner activity", 5000, () -> AppEvents.count(Rx.BANNER_SHOWN) > shown);
        // The last loaded banner is the inner activity's one.
        View banner = (View) AppEvents.last(Rx.BANNER_LOADED).get("value");
        assertEquals(RelativeLayout.TRUE, ((RelativeLayout.LayoutParams) banner.getLayoutParams()).getRules()[RelativeLayout.ALIGN_PARENT_TOP]);
    }

}
