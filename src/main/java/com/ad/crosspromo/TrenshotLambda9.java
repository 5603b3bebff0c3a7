package com.ad.crosspromo;

import rx.functions.Action1;

final class TrenshotLambda9 implements Action1 {
  private static final TrenshotLambda9 instance = new TrenshotLambda9();

  private TrenshotLambda9() {
  }

  public static Action1 create() {
    // Stateless, so the single shared instance is returned on every call.
    return instance;
  }

  @Override
  public void call(Object o) {
    Trenshot._lambda$syncCache$70((String) o);
  }
}
