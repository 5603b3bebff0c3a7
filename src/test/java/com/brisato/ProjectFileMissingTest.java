/*
 * Starts an activity whose assets come from the system, so the app's project file is missing, and
 * checks that the SDK falls back to its defaults for the interstitial delay and the cross
 * position, without a crash.
 */
package com.brisato;

import static org.junit.Assert.assertEquals;

import android.content.res.AssetManager;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ProjectFileMissingTest {
    /**
     * Only the project type, so every other setting must come from defaults.
     */
    private static final String KEYS = "{\"project_type\": \"unity\"}";

    // a build that ships no am_project.txt
    public static class NoProjectActivity extends BaseActivity {
        @Override
        public AssetManager getAssets() {
            // System assets hold none of the app's files, so the project file cannot be opened.
            return Resources.getSystem().getAssets();
        }
    }

    private static boolean logged(String tag, String text) {
        // Exact match, so the logged default must read exactly as given.
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.equals(text));
    }

    @Test
    public void withoutTheProjectFileTheDefaultDelayAndCrossPositionHold() {
        AppEvents.startWithKeys(NoProjectActivity.class, KEYS);
        AppEvents.await("the defaults", 5000, () -> logged("Rx", "Interstitial delay: 60")
                && logged("Banner", "default cross position: true"));
        assertEquals(0, AppEvents.crashes().size());
    }
}
