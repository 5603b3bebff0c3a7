/*
 * Adapts a VideoActivity to MediaPlayer.OnErrorListener by forwarding the activity, player, what
 * and extra codes to VideoActivity._lambda$onCreate$46.
 */
package com.ad.crosspromo;

import android.media.MediaPlayer;

final /* synthetic */ class VideoActivity$$Lambda$27 implements MediaPlayer.OnErrorListener {
    private final VideoActivity arg$1;

    private VideoActivity$$Lambda$27(VideoActivity videoActivity) {
        this.arg$1 = videoActivity;
    }

    public static MediaPlayer.OnErrorListener lambdaFactory$(VideoActivity videoActivity) {
        return new VideoActivity$$Lambda$27(videoActivity);
    }

    /**
     * The handler's boolean goes straight back to MediaPlayer: true marks the error handled, and
     * false makes MediaPlayer also call the OnCompletionListener.
     */
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        return VideoActivity._lambda$onCreate$46(this.arg$1, mediaPlayer, what, extra);
    }
}
