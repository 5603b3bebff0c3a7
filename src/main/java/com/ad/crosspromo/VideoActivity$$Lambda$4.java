/*
 * Picks one random JSONObject from a JSONArray, using a shared, stateless instance.
 */
package com.ad.crosspromo;

import java.util.Random;

import org.json.JSONArray;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$4 implements Func1 {
    private static final VideoActivity$$Lambda$4 instance = new VideoActivity$$Lambda$4();

    private VideoActivity$$Lambda$4() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        // nextInt(length) gives an index from 0 to length minus 1, so length 3 yields 0, 1 or 2;
        // an empty array makes nextInt(0) throw IllegalArgumentException.
        return ((JSONArray) obj).optJSONObject(new Random().nextInt(((JSONArray) obj).length()));
    }
}
