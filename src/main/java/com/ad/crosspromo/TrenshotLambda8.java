package com.ad.crosspromo;

import rx.functions.Func1;

final class TrenshotLambda8 implements Func1 {
  private static final TrenshotLambda8 instance = new TrenshotLambda8();

  private TrenshotLambda8() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    // Items must be Strings; anything else throws ClassCastException here.
    return Trenshot._lambda$syncCache$69((String) o);
  }
}
