/*
 * Provides a shared, stateless Action1 that casts each value to Throwable and forwards it to
 * AdManager._lambda$null$39.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class AdManagerLambda47 implements Action1 {
    private static final AdManagerLambda47 instance = new AdManagerLambda47();

    private AdManagerLambda47() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        AdManager._lambda$null$39((Throwable)obj);
    }
}
