/*
 * Builds a filled rectangle drawable whose four corners share one radius given in pixels;
 * ViewFactory adds a stroke to it for input fields.
 */
package com.wh.authsdk.utils;

import android.graphics.drawable.GradientDrawable;

public class DrawableUtil {

    public static GradientDrawable getRoundRectDrawable(int color, int cornerPx) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(cornerPx);
        return drawable;
    }
}
