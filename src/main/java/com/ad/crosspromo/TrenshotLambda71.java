package com.ad.crosspromo;

import rx.functions.Action1;

final class TrenshotLambda71 implements Action1 {
  private final Integer count;

  private TrenshotLambda71(Integer count) {
    this.count = count;
  }

  public static Action1 create(Integer count) {
    // A new instance is built per call, since each holds its own count.
    return new TrenshotLambda71(count);
  }

  @Override
  public void call(Object o) {
    Trenshot._lambda$null$83(count, (Long) o);
  }
}
