package com.selverio.basics.utils;

import android.content.Context;

/**
 * Unit conversion for layout sizes.
 */
public class Utils {

    /**
     * dp to whole pixels, rounded to the nearest.
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
