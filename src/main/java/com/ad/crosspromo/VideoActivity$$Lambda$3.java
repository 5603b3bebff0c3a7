/*
 * Maps a JSONObject to its "videos" array through one shared, stateless instance.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$3 implements Func1 {
    private static final VideoActivity$$Lambda$3 instance = new VideoActivity$$Lambda$3();

    private VideoActivity$$Lambda$3() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        // optJSONArray returns null when the key is missing or holds a non-array value.
        return ((JSONObject) obj).optJSONArray("videos");
    }
}
