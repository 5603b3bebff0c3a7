/*
 * Stateless RxJava callback that passes each Activity it receives to Banner.makeUp.
 */
package com.ad.wrapper;

import android.app.Activity;

import rx.functions.Action1;

final class BannerLambda94 implements Action1 {
    private static final BannerLambda94 instance = new BannerLambda94();

    private BannerLambda94() {
    }

    public static Action1 lambdaFactory$() {
        return instance;
    }

    @Override
    public void call(Object activity) {
        // An argument that is not an Activity fails the cast before Banner.makeUp runs.
        Banner.makeUp((Activity) activity);
    }
}
