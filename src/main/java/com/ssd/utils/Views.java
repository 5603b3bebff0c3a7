/*
 * Detaches a view from its ViewGroup parent. A null view, a view with no parent, or a parent that
 * is not a ViewGroup is left alone.
 */
package com.ssd.utils;

import android.view.View;
import android.view.ViewGroup;

public final class Views {

    private Views() {
    }

    public static void removeFromParent(View view) {
        if (view != null && view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
    }
}
