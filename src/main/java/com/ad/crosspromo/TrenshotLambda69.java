/*
 * Stateless RxJava Func2 that forwards a Throwable and an Integer to a static Trenshot method;
 * create always returns one shared instance.
 */
package com.ad.crosspromo;

import rx.functions.Func2;

final class TrenshotLambda69 implements Func2 {
  private static final TrenshotLambda69 instance = new TrenshotLambda69();

  private TrenshotLambda69() {
  }

  public static Func2 create() {
    return instance;
  }

  @Override
  public Object call(Object o, Object o2) {
    return Trenshot._lambda$null$82((Throwable) o, (Integer) o2);
  }
}
