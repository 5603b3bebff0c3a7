/*
 * Wraps an Activity in a Callable so AdManager.readProjectFile(activity) runs only when call()
 * does. Each factory call creates a new instance holding its own Activity.
 */
package com.ad.wrapper;

import android.app.Activity;

import java.util.concurrent.Callable;

final class AdManagerLambda37 implements Callable {
    private final Activity activity;

    private AdManagerLambda37(Activity activity) {
        this.activity = activity;
    }

    public static Callable lambdaFactory$(Activity activity) {
        return new AdManagerLambda37(activity);
    }

    @Override
    public Object call() throws Exception {
        return AdManager.readProjectFile(this.activity);
    }
}
