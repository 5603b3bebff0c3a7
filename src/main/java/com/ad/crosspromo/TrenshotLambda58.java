/*
 * A stateless singleton two-argument action that appends a JSON object to the end of the given
 * JSONArray, changing that array in place.
 */
package com.ad.crosspromo;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.functions.Action2;

final class TrenshotLambda58 implements Action2<JSONArray, JSONObject> {

    private static final TrenshotLambda58 instance = new TrenshotLambda58();

    private TrenshotLambda58() {

    }

    public static Action2<JSONArray, JSONObject> create() {
        return instance;
    }

    @Override
    public void call(JSONArray jsonArray, JSONObject jsonObject) {
        // Entries are added in the order the calls arrive.
        jsonArray.put(jsonObject);
    }
}
