/*
 * Captures a String so AdManager.parseJson runs on it only when call() is invoked. Anything
 * parseJson throws propagates to the caller.
 */
package com.ad.wrapper;

import java.util.concurrent.Callable;

final class AdManagerLambda40 implements Callable {
    private final String value;

    private AdManagerLambda40(String str) {
        this.value = str;
    }

    public static Callable lambdaFactory$(String str) {
        return new AdManagerLambda40(str);
    }

    @Override
    public Object call() throws Exception {
        return AdManager.parseJson(this.value);
    }
}
