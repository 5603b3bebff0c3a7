/*
 * Stateless Action1 singleton that casts each received value to an Activity and passes it to
 * Banner.makeUp.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Action1;

final class BannerLambda41 implements Action1 {
    private static final BannerLambda41 instance = new BannerLambda41();

    private BannerLambda41() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object obj) {
        // A value that is not an Activity throws ClassCastException here.
        Banner.makeUp((Activity) obj);
    }
}
