package com.ad.crosspromo;

import rx.functions.Func1;

final class TrenshotLambda70 implements Func1 {
  private static final TrenshotLambda70 instance = new TrenshotLambda70();

  private TrenshotLambda70() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    // A non-Integer item throws ClassCastException; a null passes the cast.
    return Trenshot._lambda$null$84((Integer) o);
  }
}
