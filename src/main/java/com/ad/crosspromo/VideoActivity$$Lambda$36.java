/*
 * Click listener that binds an activity and an ImageButton at creation.
 */
package com.ad.crosspromo;

import android.view.View;
import android.widget.ImageButton;

final /* synthetic */ class VideoActivity$$Lambda$36 implements View.OnClickListener {
    private final VideoActivity arg$1;
    private final ImageButton   arg$2;

    private VideoActivity$$Lambda$36(VideoActivity videoActivity, ImageButton imageButton) {
        this.arg$1 = videoActivity;
        this.arg$2 = imageButton;
    }

    public static View.OnClickListener lambdaFactory$(VideoActivity videoActivity, ImageButton imageButton) {
        return new VideoActivity$$Lambda$36(videoActivity, imageButton);
    }

    public void onClick(View view) {
        // Each click forwards the bound activity, the bound button and the clicked view to
        // VideoActivity._lambda$onCreate$54, so the handler can act on a button other than the
        // clicked one.
        VideoActivity._lambda$onCreate$54(this.arg$1, this.arg$2, view);
    }
}
