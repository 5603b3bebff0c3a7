package com.ad.crosspromo;

import java.util.concurrent.Callable;

final class TrenshotLambda72 implements Callable {
  private final String name;

  private TrenshotLambda72(String name) {
    this.name = name;
  }

  public static Callable create(String name) {
    return new TrenshotLambda72(name);
  }

  @Override
  public Object call() throws Exception {
    // Any exception from the target reaches the caller of call.
    return Trenshot._lambda$null$76(name);
  }
}
