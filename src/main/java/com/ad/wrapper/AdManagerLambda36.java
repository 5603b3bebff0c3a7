/*
 * Provides one shared, stateless RxJava error handler that casts its argument to Throwable and
 * prints its stack trace.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class AdManagerLambda36 implements Action1 {
    private static final AdManagerLambda36 instance = new AdManagerLambda36();

    private AdManagerLambda36() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ((Throwable)obj).printStackTrace();
    }
}
