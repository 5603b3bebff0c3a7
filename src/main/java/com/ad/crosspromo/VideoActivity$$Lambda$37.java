/*
 * Callable that returns VideoActivity.getBuildConfigDebugValue for the captured activity each time
 * it is invoked.
 */
package com.ad.crosspromo;

import java.util.concurrent.Callable;

final /* synthetic */ class VideoActivity$$Lambda$37 implements Callable {
    private final VideoActivity arg$1;

    private VideoActivity$$Lambda$37(VideoActivity videoActivity) {
        this.arg$1 = videoActivity;
    }

    public static Callable lambdaFactory$(VideoActivity videoActivity) {
        return new VideoActivity$$Lambda$37(videoActivity);
    }

    public Object call() throws Exception {
        // Any exception thrown by the lookup propagates to the caller of call().
        return VideoActivity.getBuildConfigDebugValue(this.arg$1);
    }
}
