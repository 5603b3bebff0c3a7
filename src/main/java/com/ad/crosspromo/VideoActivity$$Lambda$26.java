/*
 * Adapts a VideoActivity to MediaPlayer.OnPreparedListener: the factory binds one activity, and
 * each prepared callback forwards that activity and the player to
 * VideoActivity._lambda$onCreate$45.
 */
package com.ad.crosspromo;

import android.media.MediaPlayer;

final /* synthetic */ class VideoActivity$$Lambda$26 implements MediaPlayer.OnPreparedListener {
    /**
     * Activity passed to the static handler on every callback; it is fixed at construction.
     */
    private final VideoActivity arg$1;

    private VideoActivity$$Lambda$26(VideoActivity videoActivity) {
        this.arg$1 = videoActivity;
    }

    public static MediaPlayer.OnPreparedListener lambdaFactory$(VideoActivity videoActivity) {
        return new VideoActivity$$Lambda$26(videoActivity);
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        VideoActivity._lambda$onCreate$45(this.arg$1, mediaPlayer);
    }
}
