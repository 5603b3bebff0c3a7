/*
 * Action1 that forwards each item, with the captured activity, to
 * VideoActivity._lambda$onCreate$58.
 */
package com.ad.crosspromo;

import rx.functions.Action1;

final /* synthetic */ class VideoActivity$$Lambda$40 implements Action1 {
    private final VideoActivity arg$1;

    private VideoActivity$$Lambda$40(VideoActivity videoActivity) {
        this.arg$1 = videoActivity;
    }

    public static Action1 lambdaFactory$(VideoActivity videoActivity) {
        return new VideoActivity$$Lambda$40(videoActivity);
    }

    public void call(Object obj) {
        // Void has no instances, so the item can only be null; any other value fails the cast.
        VideoActivity._lambda$onCreate$58(this.arg$1, (Void) obj);
    }
}
