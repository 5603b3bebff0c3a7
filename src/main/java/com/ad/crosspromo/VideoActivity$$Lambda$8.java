/*
 * Maps a JSONObject to its "imp_stat" string through one shared, stateless instance.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$8 implements Func1 {
    private static final VideoActivity$$Lambda$8 instance = new VideoActivity$$Lambda$8();

    private VideoActivity$$Lambda$8() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        // A missing key gives "" instead of null.
        return ((JSONObject) obj).optString("imp_stat");
    }
}
