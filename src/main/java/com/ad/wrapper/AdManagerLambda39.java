/*
 * Provides a shared, stateless Func1 that casts each input to JSONObject and returns whatever
 * AdManager.interstitialDelay gives for it.
 */
package com.ad.wrapper;

import org.json.JSONObject;

import rx.functions.Func1;

final class AdManagerLambda39 implements Func1 {
    private static final AdManagerLambda39 instance = new AdManagerLambda39();

    private AdManagerLambda39() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return AdManager.interstitialDelay((JSONObject)obj);
    }
}
