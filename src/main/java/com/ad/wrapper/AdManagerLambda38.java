/*
 * Provides a shared, stateless Func1 that casts each input to String and returns
 * AdManager.parseJsonObservable's result for it.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final class AdManagerLambda38 implements Func1 {
    private static final AdManagerLambda38 instance = new AdManagerLambda38();

    private AdManagerLambda38() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    /**
     * A non-String input fails here with ClassCastException.
     */
    @Override
    public Object call(Object obj) {
        return AdManager.parseJsonObservable((String)obj);
    }
}
