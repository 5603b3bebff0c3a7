/*
 * Stateless RxJava action that appends its String argument to its StringBuilder argument, changing
 * the builder in place and returning nothing.
 */
package com.ad.wrapper;

import rx.functions.Action2;

final class BannerLambda63 implements Action2 {
    private static final BannerLambda63 instance = new BannerLambda63();

    private BannerLambda63() {
    }

    public static Action2 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object builder, Object text) {
        ((StringBuilder) builder).append((String) text);
    }
}
