/*
 * Starts the app for the Robolectric tests and records, in arrival order, every event on
 * Wrapper.events along with any uncaught exception. Tests then poll the record through await,
 * which keeps the main looper and the Rx threads running until a matching event or condition
 * appears, or fails the test after a wall-clock timeout. record must run before the SDK starts, or
 * its first events are lost.
 */
package com.brisato;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.ad.crosspromo.CacheCrossPromo;
import com.ad.mobfox.Mobfox;
import com.ad.vungle.Vungle;
import com.ad.wrapper.Wrapper;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.engine.AppHost;

/** Starts the app as the manifest does and records what reaches the SDK's event bus. */
public final class AppEvents {
    /**
     * Filled from Rx threads and read from the test thread, so every access takes its lock.
     */
    private static final List<Map<String, Object>> events = new ArrayList<>();
    private static final List<Throwable> crashes = new ArrayList<>();

    private AppEvents() {
    }

    /**
     * Records before launching, so even the first events of the start are caught.
     */
    public static ActivityController<BaseNativeActivity> startApp() {
        record();
        return AppHost.launch();
    }

    // Starts the SDK with the test's own keys, from an activity's onCreate as ActivityProcessor does
    public static ActivityController<BaseActivity> startWithKeys(String keys) {
        return startWithKeys(BaseActivity.class, keys);
    }

    public static <T extends Activity> ActivityController<T> startWithKeys(Class<T> activityClass, String keys) {
        // record is called here and in startApp but not in launchWithKeys, so a relaunch adds no
        // second subscription and events are not stored twice.
        record();
        return launchWithKeys(activityClass, keys);
    }

    // A main activity that starts the SDK once more, as a game launched again does
    public static <T extends Activity> ActivityController<T> launchWithKeys(Class<T> activityClass, String keys) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass).create();
        // Between create and start, as a call from the activity's onCreate would be.
        Wrapper.create(controller.get(), keys, Mobfox.class, Vungle.class, CacheCrossPromo.class);
        return controller.start().postCreate(null).resume().visible();
    }

    public static void record() {
        // an exception that nothing handles ends the app on a device
        Thread.setDefaultUncaughtExceptionHandler((thread, error) -> {
            error.printStackTrace();
            synchronized (crashes) {
                crashes.add(error);
            }
        });
        Wrapper.events.subscribe(event -> {
            synchronized (events) {
                events.add(event);
            }
        });
    }

    public static List<Map<String, Object>> all(String id) {
        List<Map<String, Object>> found = new ArrayList<>();
        synchronized (events) {
            for (Map<String, Object> event : events) {
                if (event.get("id").equals(id)) found.add(event);
            }
        }
        return found;
    }

    /**
     * Needs at least one event of that id; with none the list index is -1 and get throws.
     */
    public static Map<String, Object> last(String id) {
        List<Map<String, Object>> found = all(id);
        return found.get(found.size() - 1);
    }

    public static List<Throwable> crashes() {
        synchronized (crashes) {
            // A copy, so the caller can read it while Rx threads may still add crashes.
            return new ArrayList<>(crashes);
        }
    }

    public static int count(String id) {
        return all(id).size();
    }

    // Runs the main looper and the Rx threads until the condition holds
    public static void await(String what, long timeoutMillis, BooleanSupplier condition) {
        // The timeout is real time, not looper time, because Rx threads run on the real clock.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            // Each pass advances the main looper by 50 ms and sleeps 10 ms, so a 5000 ms wait
            // makes at most about 500 passes and moves the looper clock by up to 25 s.
            run(50);
        }
    }

    public static Map<String, Object> await(String id, long timeoutMillis, Predicate<Map<String, Object>> match) {
        // The array carries the match out of the lambda; the first matching event in recording
        // order wins.
        Map<String, Object>[] found = new Map[1];
        await(id, timeoutMillis, () -> {
            for (Map<String, Object> event : all(id)) {
                if (match.test(event)) {
                    found[0] = event;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    public static Map<String, Object> await(String id) {
        // Ten seconds and any event of that id.
        return await(id, 10000, event -> true);
    }

    public static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            // Restores the interrupt flag that sleep cleared.
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Keeps running even when nothing is pending, so events that would come late have time to
     * appear.
     */
    public static void runFor(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) run(50);
    }
}
