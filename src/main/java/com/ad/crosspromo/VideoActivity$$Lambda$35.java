/*
 * Click listener that closes the captured activity.
 */
package com.ad.crosspromo;

import android.view.View;

final /* synthetic */ class VideoActivity$$Lambda$35 implements View.OnClickListener {
    private final VideoActivity arg$1;

    private VideoActivity$$Lambda$35(VideoActivity videoActivity) {
        this.arg$1 = videoActivity;
    }

    public static View.OnClickListener lambdaFactory$(VideoActivity videoActivity) {
        return new VideoActivity$$Lambda$35(videoActivity);
    }

    public void onClick(View view) {
        // finish() ends this activity only; the callback passes no result and performs no other
        // cleanup.
        this.arg$1.finish();
    }
}
