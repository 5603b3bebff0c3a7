package com.ad.crosspromo;

import org.json.JSONArray;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$4 implements Func1 {
    private static final VideoActivity$$Lambda$4 instance = new VideoActivity$$Lambda$4();

    private VideoActivity$$Lambda$4() {
    }

    public static Func1 lambdaFactory$() {
        return instance;
    }

    public Object call(Object obj) {
        return VideoActivity._lambda$onCreate$27((JSONArray) obj);
    }
}
