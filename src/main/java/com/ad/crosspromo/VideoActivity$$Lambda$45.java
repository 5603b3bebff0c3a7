/*
 * Click listener bound to an activity and a Pair whose first element is an Intent and whose second
 * is a String.
 */
package com.ad.crosspromo;

import android.content.Intent;
import android.util.Pair;
import android.view.View;

final /* synthetic */ class VideoActivity$$Lambda$45 implements View.OnClickListener {
    private final VideoActivity arg$1;
    private final Pair          arg$2;

    private VideoActivity$$Lambda$45(VideoActivity videoActivity, Pair pair) {
        this.arg$1 = videoActivity;
        this.arg$2 = pair;
    }

    public static View.OnClickListener lambdaFactory$(VideoActivity videoActivity, Pair pair) {
        return new VideoActivity$$Lambda$45(videoActivity, pair);
    }

    public void onClick(View view) {
        // The Intent is launched before the request, so a failure in startActivity stops the call
        // to RxUtils.Network.get.
        this.arg$1.startActivity((Intent) this.arg$2.first);
        // The return value of get is ignored here.
        RxUtils.Network.get((String) this.arg$2.second);
    }
}
