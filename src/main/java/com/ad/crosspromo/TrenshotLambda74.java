package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class TrenshotLambda74 implements Func1 {
  private final String key;

  private TrenshotLambda74(String key) {
    this.key = key;
  }

  public static Func1 create(String key) {
    return new TrenshotLambda74(key);
  }

  @Override
  public Object call(Object o) {
    // Input that is not a JSONObject makes the cast throw ClassCastException.
    return Trenshot._lambda$null$68(key, (JSONObject) o);
  }
}
