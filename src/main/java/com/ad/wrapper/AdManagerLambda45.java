/*
 * Provides a shared, stateless Func1 that casts each input to Boolean and returns
 * AdManager._lambda$null$37's result unchanged.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final class AdManagerLambda45 implements Func1 {
    private static final AdManagerLambda45 instance = new AdManagerLambda45();

    private AdManagerLambda45() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return AdManager._lambda$null$37((Boolean)obj);
    }
}
