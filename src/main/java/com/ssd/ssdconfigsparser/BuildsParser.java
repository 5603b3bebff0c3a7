/*
 * Each getInstance call reads and parses the builds asset anew, with no caching, and answers for
 * the activity it was given. getInnerId throws JSONException when the package name is not a key,
 * and a non-string value is coerced, so a numeric id 42 is returned as "42".
 */
package com.ssd.ssdconfigsparser;

import android.app.Activity;

import com.ssd.utils.AssetsUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The builds file in assets (am_builds.txt) maps each package name to its inner id.
 */
public final class BuildsParser {
    private static final String BUILDS_FILE = "am_builds.txt";

    private final Activity activity;
    private final JSONObject builds;

    private BuildsParser(Activity activity, JSONObject builds) {
        this.activity = activity;
        this.builds = builds;
    }

    public static BuildsParser getInstance(Activity activity) throws IOException, JSONException {
        return new BuildsParser(activity, new JSONObject(AssetsUtils.getAllFileData(activity, BUILDS_FILE)));
    }

    public String getInnerId() throws JSONException {
        return builds.getString(activity.getPackageName());
    }
}
