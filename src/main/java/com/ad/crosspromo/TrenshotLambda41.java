/*
 * A shared stateless function that wraps each incoming double in a new BehaviorSubject seeded with
 * that value.
 */
package com.ad.crosspromo;

import rx.functions.Func1;
import rx.subjects.BehaviorSubject;

final class TrenshotLambda41 implements Func1<Double, BehaviorSubject<Double>> {

    private static final TrenshotLambda41 instance = new TrenshotLambda41();

    private TrenshotLambda41() {

    }

    public static Func1<Double, BehaviorSubject<Double>> create() {
        return instance;
    }

    @Override
    public BehaviorSubject<Double> call(Double aDouble) {
        // Each call builds a separate subject, and its subscribers receive the seed first.
        return BehaviorSubject.create(aDouble);
    }
}
