/*
 * Stateless RxJava factory that returns a new empty StringBuilder on every call.
 */
package com.ad.wrapper;

import rx.functions.Func0;

final class BannerLambda62 implements Func0 {
    private static final BannerLambda62 instance = new BannerLambda62();

    private BannerLambda62() {
    }

    public static Func0 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call() {
        // Fresh instances keep separate accumulations from sharing text.
        return new StringBuilder();
    }
}
