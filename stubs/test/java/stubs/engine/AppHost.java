/*
 * STAND-IN for the host that runs the game: it launches BaseNativeActivity under Robolectric, with
 * ShadowNativeActivity in place of the game's native library and the cross-promo server stand-in on
 * loopback, and keeps the app running for -Dapp.seconds (30 by default) while the log is printed.
 * README: mvn -B -ntp test -Dtest=AppHost -Dapp.seconds=30
 */
package stubs.engine;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.provider.Settings;

import com.brisato.BaseNativeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.crosspromo.CrossPromoServer;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

    // The game's activity, started as the launcher starts it on a device with an Android id
    public static ActivityController<BaseNativeActivity> launch() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        return Robolectric.buildActivity(BaseNativeActivity.class).setup();
    }

    @Test
    public void run() throws Exception {
        CrossPromoServer server = CrossPromoServer.withSampleAds();
        launch();
        long end = System.currentTimeMillis() + Long.getLong("app.seconds", 30) * 1000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        server.stop();
    }
}
