/*
 * A stateless singleton function that turns each pair into an Observable by converting whatever
 * Trenshot.checkExists returns for it.
 */
package com.ad.crosspromo;

import android.util.Pair;

import rx.Observable;
import rx.functions.Func1;

final class TrenshotLambda49 implements Func1<Pair, Observable<? extends Pair>> {

    /**
     * One shared instance is enough because the function holds no state.
     */
    private static final TrenshotLambda49 instance = new TrenshotLambda49();

    private TrenshotLambda49() {

    }

    public static Func1<Pair, Observable<? extends Pair>> create() {
        return instance;
    }

    @Override
    public Observable<? extends Pair> call(Pair pair) {
        return Trenshot.checkExists(pair).toObservable();
    }
}
