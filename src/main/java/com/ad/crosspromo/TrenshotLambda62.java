/*
 * Looks up the JSON object stored at a given index of the array supplied at creation.
 */
package com.ad.crosspromo;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Func1;

final class TrenshotLambda62 implements Func1<Integer, JSONObject> {

    private final JSONArray array;

    private TrenshotLambda62(JSONArray array) {
        this.array = array;
    }

    public static Func1<Integer, JSONObject> create(JSONArray array) {
        return new TrenshotLambda62(array);
    }

    @Override
    public JSONObject call(Integer i) {
        // Missing indexes or entries that are not objects yield null rather than throwing.
        return array.optJSONObject(i);
    }
}
