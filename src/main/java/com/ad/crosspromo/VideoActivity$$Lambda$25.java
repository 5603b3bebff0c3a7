/*
 * Adapts a VideoActivity to MediaPlayer.OnCompletionListener: the factory binds one activity, and
 * each playback-completion callback forwards that activity and the player to
 * VideoActivity._lambda$onCreate$44.
 */
package com.ad.crosspromo;

import android.media.MediaPlayer;

final /* synthetic */ class VideoActivity$$Lambda$25 implements MediaPlayer.OnCompletionListener {
    /**
     * Activity passed to the static handler on every callback; it is fixed at construction.
     */
    private final VideoActivity arg$1;

    private VideoActivity$$Lambda$25(VideoActivity videoActivity) {
        this.arg$1 = videoActivity;
    }

    public static MediaPlayer.OnCompletionListener lambdaFactory$(VideoActivity videoActivity) {
        return new VideoActivity$$Lambda$25(videoActivity);
    }

    public void onCompletion(MediaPlayer mediaPlayer) {
        VideoActivity._lambda$onCreate$44(this.arg$1, mediaPlayer);
    }
}
