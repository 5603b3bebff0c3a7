package com.ad.crosspromo;

import org.json.JSONObject;

import rx.functions.Func1;

final class TrenshotLambda7 implements Func1 {
  private static final TrenshotLambda7 instance = new TrenshotLambda7();

  private TrenshotLambda7() {
  }

  public static Func1 create() {
    return instance;
  }

  @Override
  public Object call(Object o) {
    // Any item that is not a JSONObject throws ClassCastException here.
    return Trenshot._lambda$syncCache$67((JSONObject) o);
  }
}
