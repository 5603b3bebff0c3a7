/*
 * Maps a JSONObject to its "market_url" string; it holds no state, so one shared instance serves
 * every caller.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$28 implements Func1 {
    private static final VideoActivity$$Lambda$28 instance = new VideoActivity$$Lambda$28();

    private VideoActivity$$Lambda$28() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        // optString yields "" rather than null when the key is absent.
        return ((JSONObject) obj).optString("market_url");
    }
}
