/*
 * Error callback shared as one instance; each Throwable it receives is passed to the static
 * VideoActivity._lambda$onCreate$59.
 */
package com.ad.crosspromo;

import rx.functions.Action1;

final /* synthetic */ class VideoActivity$$Lambda$41 implements Action1 {
    private static final VideoActivity$$Lambda$41 instance = new VideoActivity$$Lambda$41();

    private VideoActivity$$Lambda$41() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    public void call(Object obj) {
        VideoActivity._lambda$onCreate$59((Throwable) obj);
    }
}
