/*
 * Provides a shared, stateless Func1 that casts each input to Long and returns
 * AdManager._lambda$null$21's result.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final class AdManagerLambda48 implements Func1 {
    private static final AdManagerLambda48 instance = new AdManagerLambda48();

    private AdManagerLambda48() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return AdManager._lambda$null$21((Long)obj);
    }
}
