/*
 * Consumes a Pair and installs a click listener for it on a captured ImageView, binding the
 * activity and the pair into a VideoActivity$$Lambda$45 handler.
 */
package com.ad.crosspromo;

import android.util.Pair;
import android.widget.ImageView;

import rx.functions.Action1;

final /* synthetic */ class VideoActivity$$Lambda$33 implements Action1 {
    private final VideoActivity arg$1;
    private final ImageView     arg$2;

    private VideoActivity$$Lambda$33(VideoActivity videoActivity, ImageView imageView) {
        this.arg$1 = videoActivity;
        this.arg$2 = imageView;
    }

    public static Action1 lambdaFactory$(VideoActivity videoActivity, ImageView imageView) {
        return new VideoActivity$$Lambda$33(videoActivity, imageView);
    }

    public void call(Object obj) {
        // Each emitted pair replaces any earlier listener on the view, so only the last pair is
        // acted on when the view is clicked.
        this.arg$2.setOnClickListener(VideoActivity$$Lambda$45.lambdaFactory$(this.arg$1, (Pair) obj));
    }
}
