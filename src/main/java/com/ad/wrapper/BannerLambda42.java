/*
 * Stateless Action1 singleton that casts its argument to Throwable and prints the stack trace.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class BannerLambda42 implements Action1 {
    /**
     * Built eagerly at class load.
     */
    private static final BannerLambda42 instance = new BannerLambda42();

    private BannerLambda42() {
    }

    /**
     * Hands out the one shared instance every time.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
