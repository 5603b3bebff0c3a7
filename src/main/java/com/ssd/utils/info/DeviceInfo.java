/*
 * Screen and device queries read from the current configuration, so width and orientation change
 * with rotation.
 */
package com.ssd.utils.info;

import android.content.Context;
import android.content.res.Configuration;
import android.provider.Settings;

public final class DeviceInfo {

    private DeviceInfo() {
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isTablet(Context context) {
        // Compares the screen-size bits, so large and xlarge screens count as tablets while small
        // and normal screens do not.
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static int getOrientation(Context context) {
        return context.getResources().getConfiguration().orientation;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
