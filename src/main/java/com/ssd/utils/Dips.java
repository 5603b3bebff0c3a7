/*
 * Converts between dips and pixels with the display density, rounding half up: at density 2.0, 10
 * dips give 20 px and 15 px give 8 dips (7.5 rounded).
 */
package com.ssd.utils;

import android.content.Context;

public final class Dips {

    private Dips() {
    }

    private static float density(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    public static int dipsToIntPixels(float dips, Context context) {
        return Math.round(dips * density(context));
    }

    public static int pixelsToIntDips(float pixels, Context context) {
        return Math.round(pixels / density(context));
    }
}
