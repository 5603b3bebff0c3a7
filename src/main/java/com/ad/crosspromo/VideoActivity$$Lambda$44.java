/*
 * Func1 over a GroupedObservable keyed by Boolean, capturing a name string used in its error
 * message.
 */
package com.ad.crosspromo;

import rx.Observable;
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
        // A false key becomes an error Observable with the message "<name> not exist", a true key
        // returns the group unchanged, and a null key throws on unboxing.
        return !((Boolean) ((GroupedObservable) obj).getKey()) ? Observable.error(new Exception(this.arg$1 + " not exist")) : obj;
    }
}
