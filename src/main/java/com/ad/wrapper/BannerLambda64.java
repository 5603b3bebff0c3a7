/*
 * Stateless RxJava function that returns a StringBuilder's current text.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final class BannerLambda64 implements Func1 {
    private static final BannerLambda64 instance = new BannerLambda64();

    private BannerLambda64() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object builder) {
        // toString copies the text, so later appends don't change the result.
        return ((StringBuilder) builder).toString();
    }
}
