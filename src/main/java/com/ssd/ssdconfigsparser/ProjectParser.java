/*
 * Parses the project asset once and serves its settings from the cached JSONObject. The activity
 * passed to the first successful getInstance only supplies the assets; later calls return the same
 * parser whatever activity they pass.
 */
package com.ssd.ssdconfigsparser;

import android.app.Activity;

import com.ssd.utils.AssetsUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The project's settings in assets/am_project.txt; a getter throws when its key is absent.
 */
public final class ProjectParser {
    private static final String PROJECT_FILE = "am_project.txt";

    private static volatile ProjectParser instance;
    private final JSONObject project;

    private ProjectParser(JSONObject project) {
        this.project = project;
    }

    /**
     * Double-checked locking on a volatile field. If reading or parsing throws, instance stays
     * null and the next call tries again.
     */
    public static ProjectParser getInstance(Activity activity) throws IOException, JSONException {
        if (instance == null) {
            synchronized (ProjectParser.class) {
                if (instance == null) {
                    instance = new ProjectParser(new JSONObject(AssetsUtils.getAllFileData(activity, PROJECT_FILE)));
                }
            }
        }
        return instance;
    }

    public boolean getCrossAd() throws JSONException {
        // Android's getBoolean also accepts the strings "true" and "false" in any case; any other
        // value throws JSONException.
        return project.getBoolean("cross_ad");
    }

    public String getVerticalBannerPosition() throws JSONException {
        return project.getString("vertical_banner_position");
    }

    public String getHorizontalBannerPosition() throws JSONException {
        return project.getString("horizontal_banner_position");
    }

    public boolean getDisableAutoInterstitial() throws JSONException {
        return project.getBoolean("disable_auto_interstitial");
    }
}
