/*
 * Shared stateless Action1 that casts its argument to Throwable and prints its stack trace;
 * lambdaFactory$ always returns the single instance.
 */
package com.ad.wrapper;

import rx.functions.Action1;

final class RewardedVideoLambda9 implements Action1 {
    private static final RewardedVideoLambda9 instance = new RewardedVideoLambda9();

    private RewardedVideoLambda9() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        ((Throwable) obj).printStackTrace();
    }
}
