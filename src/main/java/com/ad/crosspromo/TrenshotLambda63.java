/*
 * Reads the boolean stored under a given key in one captured JSON object.
 */
package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class TrenshotLambda63 implements Func1<String, Boolean> {

    private final JSONObject object;

    private TrenshotLambda63(JSONObject object) {
        this.object = object;
    }

    public static Func1<String, Boolean> create(JSONObject object) {
        return new TrenshotLambda63(object);
    }

    @Override
    public Boolean call(final String s) {
        // Absent keys, or values that are neither booleans nor "true"/"false" strings, give false.
        return object.optBoolean(s);
    }
}
