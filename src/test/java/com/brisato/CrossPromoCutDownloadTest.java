/*
 * Checks that a cross-promo video download cut halfway leaves no partial file in the cache.
 */
package com.brisato;

import static org.junit.Assert.assertFalse;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import stubs.crosspromo.CrossPromoServer;

@RunWith(RobolectricTestRunner.class)
public class CrossPromoCutDownloadTest {

    @Test
    public void aDownloadCutHalfwayLeavesNoFileInTheCache() throws Exception {
        CrossPromoServer server = CrossPromoServer.withSampleAds();
        // The stub server breaks the transfer of this file partway.
        server.cut.add("promo.mp4");
        BaseNativeActivity game = AppEvents.startApp().get();
        // Any log under this tag is taken as the end of the sync attempt.
        AppEvents.await("the failed sync", 15000, () -> !ShadowLog.getLogsForTag("SSDLOG").isEmpty());
        server.stop();

        // Looks in the external cache and falls back to the internal one when there is none.
        File cache = game.getExternalCacheDir() != null ? game.getExternalCacheDir() : game.getCacheDir();
        assertFalse(new File(cache, "e5f6.mp4").exists());
    }
}
