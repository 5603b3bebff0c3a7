/*
 * Wraps a Uri in an ACTION_VIEW Intent; it holds no state, so one instance is shared.
 */
package com.ad.crosspromo;

import android.content.Intent;
import android.net.Uri;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$30 implements Func1 {
    private static final VideoActivity$$Lambda$30 instance = new VideoActivity$$Lambda$30();

    private VideoActivity$$Lambda$30() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        // Input that is not a Uri fails this cast with ClassCastException.
        return new Intent(Intent.ACTION_VIEW, (Uri) obj);
    }
}
