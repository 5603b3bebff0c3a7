package com.ad.crosspromo;

import rx.functions.Func1;
import rx.observables.GroupedObservable;

final /* synthetic */ class VideoActivity$$Lambda$44 implements Func1 {
    private final String arg$1;

    private VideoActivity$$Lambda$44(String str) {
        this.arg$1 = str;
    }

    public static Func1 lambdaFactory$(String str) {
        return new VideoActivity$$Lambda$44(str);
    }

    public Object call(Object obj) {
        return VideoActivity._lambda$check$62(this.arg$1, (GroupedObservable) obj);
    }
}
