/*
 * Shared stateless Action1 that treats each received object as a Throwable and prints its stack
 * trace.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class BannerLambda52 implements Action1 {
    private static final BannerLambda52 instance = new BannerLambda52();

    private BannerLambda52() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
