/*
 * The position enums turn config strings into alignment choices, and addView(view, h, v) turns
 * those into RelativeLayout rules on fresh layout params.
 */
package com.ssd.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.Locale;

/**
 * A full-screen layer that places each view at a horizontal and a vertical position.
 */
public class Substrate extends RelativeLayout {

    public enum HPosition {
        LEFT, CENTER, RIGHT;

        /**
         * Matches the lowercase names ignoring case. Null or unknown text falls back to CENTER
         * (VPosition falls back to BOTTOM), so "Right" gives RIGHT and "middle" gives CENTER.
         */
        public static HPosition detectPosition(String position) {
            for (HPosition value : values()) {
                if (value.toString().equalsIgnoreCase(position)) return value;
            }
            return CENTER;
        }

        @Override
        public String toString() {
            // Locale.US keeps "right" spelled with a dotted i under locales such as Turkish, so
            // detectPosition still matches.
            return name().toLowerCase(Locale.US);
        }
    }

    public enum VPosition {
        TOP, CENTER, BOTTOM;

        public static VPosition detectPosition(String position) {
            for (VPosition value : values()) {
                if (value.toString().equalsIgnoreCase(position)) return value;
            }
            return BOTTOM;
        }

        @Override
        public String toString() {
            return name().toLowerCase(Locale.US);
        }
    }

    public Substrate(Context context) {
        super(context);
    }

    public void addView(View view, HPosition hPosition, VPosition vPosition) {
        ViewGroup.LayoutParams size = view.getLayoutParams();
        // Only the view's width and height carry over, and margins or rules in its old params are
        // dropped. A view with no params wraps its content.
        RelativeLayout.LayoutParams params = size == null ?
                new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT) :
                new RelativeLayout.LayoutParams(size.width, size.height);
        params.addRule(hPosition == HPosition.LEFT ? ALIGN_PARENT_LEFT :
                hPosition == HPosition.RIGHT ? ALIGN_PARENT_RIGHT : CENTER_HORIZONTAL);
        params.addRule(vPosition == VPosition.TOP ? ALIGN_PARENT_TOP :
                vPosition == VPosition.CENTER ? CENTER_VERTICAL : ALIGN_PARENT_BOTTOM);
        addView(view, params);
    }

    @Override
    public RelativeLayout.LayoutParams generateDefaultLayoutParams() {
        // ViewGroup.addView(child) uses this for a child that has no params, so such a child fills
        // the layer.
        return new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }
}
