/*
 * Shared stateless Action0 whose call runs RewardedVideo._lambda$new$22; lambdaFactory$ always
 * returns the single instance created when the class loads.
 */
package com.ad.wrapper;

import rx.functions.Action0;

final class RewardedVideoLambda8 implements Action0 {
    private static final RewardedVideoLambda8 instance = new RewardedVideoLambda8();

    private RewardedVideoLambda8() {
    }

    public static Action0 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call() {
        RewardedVideo._lambda$new$22();
    }
}
