package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class TrenshotLambda73 implements Func1 {
  private final String key;

  private TrenshotLambda73(String key) {
    this.key = key;
  }

  public static Func1 create(String key) {
    // Not shared, because each instance keeps the key it was created with.
    return new TrenshotLambda73(key);
  }

  @Override
  public Object call(Object o) {
    return Trenshot._lambda$null$71(key, (JSONObject) o);
  }
}
