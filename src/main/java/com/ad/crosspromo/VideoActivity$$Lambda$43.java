/*
 * Maps a path string to whether a file exists there, using one shared, stateless instance.
 */
package com.ad.crosspromo;

import java.io.File;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$43 implements Func1 {
    private static final VideoActivity$$Lambda$43 instance = new VideoActivity$$Lambda$43();

    private VideoActivity$$Lambda$43() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        // A null path makes the File constructor throw NullPointerException.
        return new File((String) obj).exists();
    }
}
