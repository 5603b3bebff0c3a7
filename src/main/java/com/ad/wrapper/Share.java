/*
 * Wires "share" requests from the given subject to a chooser holding a plain-text ACTION_SEND
 * intent, started from the latest resumed activity.
 */
package com.ad.wrapper;

import android.app.Activity;
import android.content.Intent;
import android.util.Pair;

import com.ssd.utils.Logger;

import java.util.Map;

import rx.subjects.SerializedSubject;

/**
 * A "share" event whose value is a text opens Android's share sheet from the activity in front.
 */
final class Share {
    private static final String TAG = "Share";

    static void init(SerializedSubject<Map<String, Object>, Map<String, Object>> events) {
        // withLatestFrom drops a share that arrives before any activity_on_resume. A non-String
        // value fails the cast; the error handler logs it and the subscription ends.
        Rx.subscribe(events, "share")
                .map(map -> map.get("value"))
                .cast(String.class)
                .withLatestFrom(Rx.subscribeToLifecycle("activity_on_resume"), Pair::create)
                .subscribe(pair -> pair.second.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND)
                                .setType("text/plain")
                                .putExtra(Intent.EXTRA_TEXT, pair.first), null)),
                        t -> Logger.e(TAG, t));
    }
}
