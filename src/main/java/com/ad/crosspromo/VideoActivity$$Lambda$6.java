/*
 * Builds a cache file path for a video entry from the captured activity's cache field, the entry's
 * "video_hash" and the extension of its "video_url".
 */
package com.ad.crosspromo;

import android.webkit.MimeTypeMap;

import org.json.JSONObject;

import rx.functions.Func1;

final /* synthetic */ class VideoActivity$$Lambda$6 implements Func1 {
    private final VideoActivity arg$1;

    private VideoActivity$$Lambda$6(VideoActivity videoActivity) {
        this.arg$1 = videoActivity;
    }

    public static Func1 lambdaFactory$(VideoActivity videoActivity) {
        return new VideoActivity$$Lambda$6(videoActivity);
    }

    public Object call(Object obj) {
        // For hash "abc" and a URL ending in "clip.mp4", this gives "<cache>/abc.mp4"; a URL with
        // no recognisable extension gives "", so the path ends in ".".
        return this.arg$1.cache.toString() + "/" + ((JSONObject) obj).optString("video_hash") + "." + MimeTypeMap.getFileExtensionFromUrl(((JSONObject) obj).optString("video_url"));
    }
}
