/*
 * Starts the app under Robolectric with promo keys and checks that the promo banner is built from
 * a record and image files seeded beforehand. The test writes the files and the record first,
 * because the app is started after them. It then waits on the Rx events in the order the banner
 * path raises them, and checks where the WebView sits, what it loaded and where a tap leads. Last,
 * it waits until refreshes have loaded both seeded promos.
 */
package com.brisato;

import static com.brisato.AppEvents.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.ad.wrapper.Rx;
import com.ssd.utils.Substrate;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PromoBannerTest {
    // no banner SDK: the promo banner takes its place
    private static final String KEYS = "{\"project_type\": \"android\", \"crosspromo_parameters\": {\"url\": "
            + "\"http://localhost:18573/crosspromo\", \"standard\": true, \"interstitial\": true, \"video\": true}}";
    // the record that an earlier start synced: two promos of equal weight
    private static final String PROMO = "{\"img\": \"http://localhost:18573/banner.png\", \"banner_hash\": \"%s\", "
            + "\"weight\": 1, \"w\": 320, \"h\": 50, \"market_url\": \"market://details?id=com.promoted.game\"}";
    /**
     * Both entries have weight 1 and differ only in banner_hash, which also names their cached
     * files, b1a2.png and c3d4.png.
     */
    private static final String RECORD = "{\"banners\": [" + String.format(PROMO, "b1a2") + ", "
            + String.format(PROMO, "c3d4") + "], \"interstitial\": [], \"video\": []}";

    @Test
    public void showsThePromoBannerFromTheRecordOfAnEarlierStart() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Uses the same directory choice for writing as the test uses in the URL check below, so
        // the two paths agree whether or not external storage exists.
        File cache = app.getExternalCacheDir() != null ? app.getExternalCacheDir() : app.getCacheDir();
        for (String file : new String[]{"b1a2.png", "c3d4.png"}) {
            try (FileOutputStream out = new FileOutputStream(new File(cache, file))) {
                // Four bytes are enough because the assertions check only which file URL the
                // WebView loaded, not its pixels.
                out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
            }
        }
        // commit() writes synchronously, so the record is stored before startWithKeys runs.
        app.getSharedPreferences("promo", 0).edit().putString("cache", RECORD).commit();

        BaseActivity activity = AppEvents.startWithKeys(KEYS).get();
        Rx.publish(Rx.SET_BANNER_REFRESH_RATE, "Test", "value", 1000);
        // The sender predicates skip matching events from other senders, so the test only passes
        // when the cache path and the no-SDK banner path raised them.
        await(Rx.PROMO_BANNER_AVAILABLE, 10000, e -> "Rx Trenshot@Cache".equals(e.get("sender")));
        await(Rx.SHOW_PROMO_BANNER, 10000, e -> "Banner@HasNotBannerSDK".equals(e.get("sender")));
        WebView promo = (WebView) await(Rx.PROMO_BANNER_LOADED).get("value");
        await(Rx.BANNER_SHOWN);

        // Either file may be picked first, so the pattern accepts both hashes.
        assertTrue(shadowOf(promo).getLastLoadedUrl().matches("file://" + cache + "/(b1a2|c3d4).png"));
        Substrate substrate = (Substrate) promo.getParent();
        // The Substrate holding the WebView must hang directly under the activity's content view.
        assertSame(activity.findViewById(android.R.id.content), substrate.getParent());
        assertEquals(View.VISIBLE, promo.getVisibility());

        // A single ACTION_DOWN at (1, 1) is enough to open market_url, which the next line reads
        // from the started intent.
        promo.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        assertEquals("market://details?id=com.promoted.game", shadowOf(activity).getNextStartedActivity().getDataString());

        // each refresh picks one of the two by weight: both are shown
        AppEvents.await("both promos shown", 30000, () -> AppEvents.all(Rx.PROMO_BANNER_LOADED).stream()
                .map(e -> shadowOf((WebView) e.get("value")).getLastLoadedUrl()).distinct().count() == 2);
    }
}
