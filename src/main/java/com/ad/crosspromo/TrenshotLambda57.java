/*
 * A stateless singleton supplier that returns a fresh, empty JSONArray on every call.
 */
package com.ad.crosspromo;

import org.json.JSONArray;

import rx.functions.Func0;

final class TrenshotLambda57 implements Func0<JSONArray> {

    private static final TrenshotLambda57 instance = new TrenshotLambda57();

    private TrenshotLambda57() {

    }

    public static Func0<JSONArray> create() {
        return instance;
    }

    @Override
    public JSONArray call() {
        // A new array each time keeps callers from sharing mutable state.
        return new JSONArray();
    }
}
