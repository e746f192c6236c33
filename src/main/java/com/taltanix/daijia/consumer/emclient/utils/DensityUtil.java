/*
 * Converts screen pixels to density-independent pixels.
 */
package com.taltanix.daijia.consumer.emclient.utils;

import android.content.Context;

public class DensityUtil {

    /**
     * Converts pixels to density-independent pixels.
     */
    public static int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest value: 75 px at density 2 gives 37.5 +
        // 0.5, which is 38.
        return (int) (px / density + 0.5f);
    }
}
