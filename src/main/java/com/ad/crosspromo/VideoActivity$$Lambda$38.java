/*
 * Identity function shared as one instance: every input, null included, is returned unchanged.
 */
package com.ad.crosspromo;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$38 implements Func1 {
    private static final VideoActivity$$Lambda$38 instance = new VideoActivity$$Lambda$38();

    private VideoActivity$$Lambda$38() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return obj;
    }
}
