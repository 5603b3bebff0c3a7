/*
 * Provides a shared, stateless Action1 that casts each emitted value to Boolean and passes it to
 * AdManager._lambda$null$38.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class AdManagerLambda46 implements Action1 {
    private static final AdManagerLambda46 instance = new AdManagerLambda46();

    private AdManagerLambda46() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        AdManager._lambda$null$38((Boolean)obj);
    }
}
