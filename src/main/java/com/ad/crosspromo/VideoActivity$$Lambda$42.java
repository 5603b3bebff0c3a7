/*
 * Predicate that is true only for a non-null, non-empty String; for example, "" from optString
 * yields false.
 */
package com.ad.crosspromo;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$42 implements Func1 {
    private static final VideoActivity$$Lambda$42 instance = new VideoActivity$$Lambda$42();

    private VideoActivity$$Lambda$42() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return obj != null && !((String) obj).isEmpty();
    }
}
