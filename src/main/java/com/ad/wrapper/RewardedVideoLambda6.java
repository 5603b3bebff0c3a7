/*
 * Shared stateless Func1 that casts its argument to Boolean and returns
 * RewardedVideo._lambda$new$13's result; lambdaFactory$ always returns the one instance.
 */
package com.ad.wrapper;

import rx.functions.Func1;

final class RewardedVideoLambda6 implements Func1 {
    private static final RewardedVideoLambda6 instance = new RewardedVideoLambda6();

    private RewardedVideoLambda6() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    @Override
    public Object call(Object obj) {
        return RewardedVideo._lambda$new$13((Boolean) obj);
    }
}
