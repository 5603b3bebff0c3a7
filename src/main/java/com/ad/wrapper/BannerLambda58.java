/*
 * Stateless RxJava callback that prints the stack trace of each Throwable it receives.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class BannerLambda58 implements Action1 {
    private static final BannerLambda58 instance = new BannerLambda58();

    private BannerLambda58() {
    }

    /**
     * Every call returns the same shared instance.
     */
    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object error) {
        ((Throwable) error).printStackTrace();
    }
}
