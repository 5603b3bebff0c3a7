/*
 * Null-check predicate shared as one instance; it returns true for any non-null input.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$5 implements Func1 {
    private static final VideoActivity$$Lambda$5 instance = new VideoActivity$$Lambda$5();

    private VideoActivity$$Lambda$5() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return obj != null;
    }
}
