/*
 * Stateless click listener shared as a single instance; each click forwards the clicked view to
 * VideoActivity._lambda$onCreate$52.
 */
package com.ad.crosspromo;

import android.view.View;

final /* synthetic */ class VideoActivity$$Lambda$34 implements View.OnClickListener {
    private static final VideoActivity$$Lambda$34 instance = new VideoActivity$$Lambda$34();

    private VideoActivity$$Lambda$34() {
    }

    public static View.OnClickListener lambdaFactory$() {
        return instance;
    }

    public void onClick(View view) {
        VideoActivity._lambda$onCreate$52(view);
    }
}
