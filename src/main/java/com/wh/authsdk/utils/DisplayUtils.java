/*
 * Converts dp to whole pixels through a lazily created singleton, using either a Context's display
 * metrics or the system's. Both routes share one rounding rule.
 */
package com.wh.authsdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

public class DisplayUtils {

    private volatile static DisplayUtils mIns;

    public static DisplayUtils getIns() {
        if (mIns == null) {
            synchronized (DisplayUtils.class) {
                if (mIns == null) {
                    mIns = new DisplayUtils();
                }
            }
        }
        return mIns;
    }

    public int dip2px(Context context, float dp) {
        return dip2px(context.getResources().getDisplayMetrics(), dp);
    }

    /**
     * Uses the system display metrics, for callers without a Context.
     */
    public int dip2px(float dp) {
        return dip2px(Resources.getSystem().getDisplayMetrics(), dp);
    }

    private int dip2px(DisplayMetrics metrics, float dp) {
        // Adding 0.5 before truncating rounds positive values to the nearest pixel: 10 dp at
        // density 2.625 gives 26.25 + 0.5 = 26.75, so 26; 1 dp at 1.5 gives exactly 2.
        return (int) (dp * metrics.density + 0.5F);
    }
}
