/*
 * Func1 that takes a Boolean and maps it, together with the captured activity, through
 * VideoActivity._lambda$onCreate$57.
 */
package com.ad.crosspromo;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$39 implements Func1 {
    private final VideoActivity arg$1;

    private VideoActivity$$Lambda$39(VideoActivity videoActivity) {
        this.arg$1 = videoActivity;
    }

    public static Func1 lambdaFactory$(VideoActivity videoActivity) {
        return new VideoActivity$$Lambda$39(videoActivity);
    }

    public Object call(Object obj) {
        // Input of any other type fails this cast with ClassCastException.
        return VideoActivity._lambda$onCreate$57(this.arg$1, (Boolean) obj);
    }
}
